/*
 * Maps each TerminalType to its pair of selector and device images and switches that pair between
 * plain and highlighted drawables, while choosing a type is left to FBaseSelectTypeReader.
 * deactivateView applies the plain drawables; activateView applies the _h drawables and also
 * controls btnQposFirmware.
 */
package com.melnenia.ui.activities.tablet.fragments;

import android.view.View;

import com.melnenia.lib.beans.TerminalType;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.FBaseSelectTypeReader;

public class TFSelectTypeReader extends FBaseSelectTypeReader {

    protected String TAG = TFSelectTypeReader.class.getSimpleName();

    @Override
    protected void deactivateView(TerminalType type) {
        // Only the four listed types change any image; other values leave every view untouched,
        // and a null type throws NullPointerException at the switch.
        switch (type){

            case DATECS_DRD50: {
                updateView(ivDRD50Selector, ivDRD50, R.drawable.t_icon_checkbox, R.drawable.t_icon_drd);
                break;
            }

            case INGENICO_RP750X: {
                updateView(ivPinpadSelector, ivPinpad, R.drawable.t_icon_checkbox, R.drawable.t_icon_pin);
                break;
            }

            case DSPREAD_QPOS: {
                updateView(ivDspreadPinpadSelector, ivDspreadPinpad,
                        R.drawable.t_icon_checkbox, R.drawable.t_icon_dspread_qpos);
                break;
            }

            case POS: {
                updateView(ivPosSelector, ivPos, R.drawable.t_icon_checkbox, R.drawable.t_icon_pos);
                break;
            }
        }
    }

    @Override
    protected void activateView(TerminalType type) {

        // Hidden first for every type so that only the DSPREAD_QPOS case below leaves the firmware
        // button visible; activating any other reader hides it again.
        btnQposFirmware.setVisibility(View.GONE);

        switch (type){
            case DATECS_DRD50: {
                updateView(ivDRD50Selector, ivDRD50, R.drawable.t_icon_checkbox_h, R.drawable.t_icon_drd_h);
                break;
            }
            case INGENICO_RP750X: {
                updateView(ivPinpadSelector, ivPinpad, R.drawable.t_icon_checkbox_h, R.drawable.t_icon_pin_h);
                break;
            }

            case DSPREAD_QPOS: {
                btnQposFirmware.setVisibility(View.VISIBLE);
                updateView(ivDspreadPinpadSelector, ivDspreadPinpad,
                        R.drawable.t_icon_checkbox_h, R.drawable.t_icon_dspread_qpos_h);
                break;
            }

            case POS: {
                updateView(ivPosSelector, ivPos, R.drawable.t_icon_checkbox_h, R.drawable.t_icon_pos_h);
                break;
            }
        }
    }
}
