/*
 * Lets the user pick one of four payment terminal types, saving the choice through Global and
 * redrawing the selection. updateUI is the single switch point: it clears the highlight of the
 * previous type, stores the new type, shows or hides the linked-device notice for it, then
 * highlights the new type. The firmware button appears only for DSPREAD_QPOS. init also hides the
 * POS option when external POS is unavailable and, if a Lifehub terminal is connected, explains
 * how to switch it.
 */
package com.melnenia.ui.fragments.register;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.controller.printer.devices.lifehub.DeviceInfo;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.reader.utils.PinpadBluetoothDevice;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.ResourseUtils;

public class TFSettingsTerminalType
    extends BaseFragment
{

    protected ImageView ivDRD50;
    protected ImageView ivDRD50Selector;
    protected ImageView ivPinpad;
    protected ImageView ivPinpadSelector;
    protected ImageView ivDspreadPinpadSelector;
    protected ImageView ivDspreadPinpad;
    protected ImageView ivPos;
    protected ImageView ivPosSelector;
    protected FrameLayout flPos;
    protected TextView tvConnectedTerminalHelp;
    protected Button btnDisconnectTerminal;
    protected Button btnQposFirmware;
    /**
     * Type currently highlighted; null until the first updateUI, so nothing is deactivated then,
     * and the type whose link is removed on disconnect.
     */
    private TerminalType lastSelected;
    protected TextView tvLifehubTerminalInfo;
    protected FrameLayout flLifehubTerminalInfo;

    public void onFirmwareBtnClicked() {
        // navigationController and context come from BaseFragment.
        this.navigationController.navigateToQposLoadFirmwarePincode(this.context);
    }

    public void onDisconnectTerminalClicked() {
        // Removes the pairing for the highlighted type only; that type stays selected and
        // highlighted.
        MelneNiaApi.getInstance().pinPad().removeLinkedDevice(context, lastSelected);
        hideRemoveLinkedButton();
    }

    private void hideRemoveLinkedButton() {
        this.tvConnectedTerminalHelp.setVisibility(View.GONE);
        this.btnDisconnectTerminal.setVisibility(View.GONE);
    }

    private void showRemoveLinkedButton(PinpadBluetoothDevice selectedDevice) {
        this.tvConnectedTerminalHelp.setText(("Установлена связь с терминалом: "+selectedDevice.name));
        this.tvConnectedTerminalHelp.setVisibility(View.VISIBLE);
        this.btnDisconnectTerminal.setVisibility(View.VISIBLE);
    }

    public void onDRD50Clicked() {
        // A click on the type already stored in Global does nothing; after updateUI the stored
        // type equals lastSelected.
        if (!Global.getTerminalType(context).equals(TerminalType.DATECS_DRD50)) {
            updateUI(TerminalType.DATECS_DRD50);
        }
    }

    public void onPinpadClicked() {
        if (!Global.getTerminalType(context).equals(TerminalType.INGENICO_RP750X)) {
            updateUI(TerminalType.INGENICO_RP750X);
        }
    }

    public void onDspreadPinpadClicked() {
        if (!Global.getTerminalType(context).equals(TerminalType.DSPREAD_QPOS)) {
            updateUI(TerminalType.DSPREAD_QPOS);
        }
    }

    public void onPosClicked() {
        if (!Global.getTerminalType(context).equals(TerminalType.POS)) {
            updateUI(TerminalType.POS);
        }
    }

    /**
     * Runs with a context; order matters because updateUI at the end shows the disconnect notice
     * again if the stored type has a linked device.
     */
    public void init() {
        if (this.context == null) {
            return ;
        }
        hideRemoveLinkedButton();
        if (!Global.getExternalPosAvailable(this.context)) {
            flPos.setVisibility(View.GONE);
        }
        // printerController is inherited; the Lifehub panel becomes visible only with a non-null
        // terminal description, otherwise it keeps its layout visibility.
        if(printerController.getLifehub().isDeviceConnected(context)){
             DeviceInfo selectedTerminalInfo = printerController.getLifehub().getSelectedTerminal(context);
             if(selectedTerminalInfo != null) {
                 String text = "К кассе подключен через Lifehub терминал " +
                         selectedTerminalInfo.getName() +
                         ". Если вы хотите отключить этот терминал и выбрать другой, вам необходимо зайти в раздел меню \"Настройки Lifehub\" и отключить терминал.";

                 tvLifehubTerminalInfo.setText(text);
                 flLifehubTerminalInfo.setVisibility(View.VISIBLE);
             }
        }
        // Rewrites the already stored type to Global, which is needed to draw the initial
        // highlight and linked-device notice.
        updateUI(Global.getTerminalType(context));
    }

    private void updateUI(TerminalType selectedTerminal) {
        // Resets the previous icon before storing the new type so only one type looks selected.
        if (lastSelected != null)
            deactivateView(lastSelected);
        Global.setTerminalType(this.context, selectedTerminal);
        lastSelected = selectedTerminal;
        // The linked device is looked up for the newly stored type, so the notice always matches
        // the current selection.
        PinpadBluetoothDevice device = MelneNiaApi.getInstance().pinPad().getLinkedTerminal(context, lastSelected);
        if (device != null) {
            showRemoveLinkedButton(device);
        } else {
            hideRemoveLinkedButton();
        }
        activateView(selectedTerminal);
    }

    private void deactivateView(TerminalType selectedTerminal) {
        // Any TerminalType value other than these four leaves the icons unchanged.
        switch(selectedTerminal) {
            case DATECS_DRD50:
                updateView(this.ivDRD50Selector, this.ivDRD50, R.drawable.t_icon_checkbox, R.drawable.t_icon_drd);
                break;
            case INGENICO_RP750X:
                updateView(this.ivPinpadSelector, this.ivPinpad, R.drawable.t_icon_checkbox, R.drawable.t_icon_pin);
                break;
            case DSPREAD_QPOS:
                updateView(this.ivDspreadPinpadSelector, this.ivDspreadPinpad, R.drawable.t_icon_checkbox, R.drawable.t_icon_dspread_qpos);
                break;
            case POS:
                updateView(this.ivPosSelector, this.ivPos, R.drawable.t_icon_checkbox, R.drawable.t_icon_pos);
                break;
        }
    }

    private void activateView(TerminalType selectedTerminal) {
        // Hidden up front and shown only in the DSPREAD_QPOS case, so switching to another type
        // hides it again.
        btnQposFirmware.setVisibility(View.GONE);
        switch(selectedTerminal) {
            case DATECS_DRD50:
                updateView(this.ivDRD50Selector, this.ivDRD50, R.drawable.t_icon_checkbox_h, R.drawable.t_icon_drd_h);
                break;
            case INGENICO_RP750X:
                updateView(this.ivPinpadSelector, this.ivPinpad, R.drawable.t_icon_checkbox_h, R.drawable.t_icon_pin_h);
                break;
            case DSPREAD_QPOS:
                btnQposFirmware.setVisibility(View.VISIBLE);
                updateView(this.ivDspreadPinpadSelector, this.ivDspreadPinpad, R.drawable.t_icon_checkbox_h, R.drawable.t_icon_dspread_qpos_h);
                break;
            case POS:
                updateView(this.ivPosSelector, this.ivPos, R.drawable.t_icon_checkbox_h, R.drawable.t_icon_pos_h);
                break;
        }
    }

    /**
     * Sets both images from drawable ids; the activate path passes the "_h" drawables, the
     * deactivate path the plain ones.
     */
    private void updateView(ImageView ivSelector, ImageView ivIcon, int drawableSelectorId, int drawableIconId) {
        ivSelector.setImageDrawable(ResourseUtils.getDrawable(this.context, drawableSelectorId));
        ivIcon.setImageDrawable(ResourseUtils.getDrawable(this.context, drawableIconId));
    }

}
