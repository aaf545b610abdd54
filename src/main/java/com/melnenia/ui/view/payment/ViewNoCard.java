/*
 * Shows a message on the no-card screen. It uses the view_no_card_help_text string when the
 * message passed is null or empty.
 */
package com.melnenia.ui.view.payment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.BaseView;

public class ViewNoCard extends BaseView {

    protected TextView tvMessage;

    public ViewNoCard(Context context) {
        super(context);
    }

    public ViewNoCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateMessage(String message){
        // A call made before tvMessage is bound has no effect and is not remembered.
        if(tvMessage!=null){
            if(TextUtils.isEmpty(message)){
                tvMessage.setText(R.string.view_no_card_help_text);
            }else {
                tvMessage.setText(message);
            }
        }
    }
}
