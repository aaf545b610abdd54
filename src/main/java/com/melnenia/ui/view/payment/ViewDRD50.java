/*
 * Shows a message on the card reader screen. When the given message is null or empty it falls back
 * to the view_drd50_reader_connect_help_text string.
 */
package com.melnenia.ui.view.payment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.BaseView;

public class ViewDRD50 extends BaseView {

    protected TextView tvMessage;

    public ViewDRD50(Context context) {
        super(context);
    }

    public ViewDRD50(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateMessage(String message){
        // Does nothing until tvMessage is bound; a message passed earlier is dropped, not
        // remembered.
        if(tvMessage!=null){
            if(TextUtils.isEmpty(message)){
                tvMessage.setText(R.string.view_drd50_reader_connect_help_text);
            }else {
                tvMessage.setText(message);
            }
        }
    }
}
