/*
 * Processing screen that shows a help message with a terminal icon above it, plus a cancel button
 * that can be hidden. A message or icon given before the views are bound is kept in a field and
 * applied by init.
 */
package com.melnenia.ui.view.RX750X;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnenia.lib.beans.TerminalType;
import com.melnenia.ui.R;
import com.melnenia.ui.view.BaseView;

public class VRX750xTerminalProcessing extends BaseView {
	public interface VRX750xTerminalProcessingIntf {
		void onCancelBtnClicked();
	}

	public void setIntf(VRX750xTerminalProcessingIntf intf) {
		this.intf = intf;
	}

	private VRX750xTerminalProcessingIntf intf;

	/**
	 * 0 means no message has been given, and init then leaves the text untouched.
	 */
	private int messageRes = 0;

	protected TextView tvHelp;

	protected Button btnCancel;

	private Drawable terminalDrawable;

	public void onCancelBtnClicked() {
		intf.onCancelBtnClicked();
	}

	public VRX750xTerminalProcessing(Context context) {
		super(context);
	}

	public VRX750xTerminalProcessing(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void updateMessage(int messageRes) {
		// Before binding only the resource id is stored, and init applies it.
		if (tvHelp != null) {
			tvHelp.setText(messageRes);
		}

		this.messageRes = messageRes;
	}

	public void updateTerminal(TerminalType terminalType) {
		// INGENICO_RP750X gets t_icon_pin_h, and any other type, null included, gets the other
		// icon; the drawable is kept for init.
		terminalDrawable = context.getResources().getDrawable((terminalType == TerminalType.INGENICO_RP750X) ? R.drawable.t_icon_pin_h : R.drawable.t_icon_dspread_qpos_h);
		if (tvHelp != null) {
			tvHelp.setCompoundDrawablesWithIntrinsicBounds(null, terminalDrawable, null, null);
		}
	}

	public void init() {
		if (context == null) {
			return;
		}
		// init expects tvHelp to be bound, as it is used here without a null check.
		if (messageRes != 0) {
			tvHelp.setText(messageRes);
		}

		if (terminalDrawable != null) {
			tvHelp.setCompoundDrawablesWithIntrinsicBounds(null, terminalDrawable, null, null);
		}

	}

	public void updateCancelBtn(boolean value) {
		// true hides the button and false shows it; btnCancel must already be bound.
		btnCancel.setVisibility(value ? View.GONE : View.VISIBLE);
	}

}
