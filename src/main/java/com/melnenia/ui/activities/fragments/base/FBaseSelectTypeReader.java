/*
 * Lets the user pick one of four terminal types, stores the choice in Global and highlights its
 * tile. Each click handler calls updateUI only when the tapped type differs from the stored one.
 * updateUI un-highlights lastSelected, saves and records the new type, shows the unlink button
 * only if the pin pad API reports a linked device for that type, and then highlights the new tile.
 * init must run after the views and controllers are assigned; it also shows a notice when a
 * Lifehub terminal is connected.
 */
package com.melnenia.ui.activities.fragments.base;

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
import com.melnenia.utils.ResourseUtils;

public abstract class FBaseSelectTypeReader extends BaseFragment {

    //
    ////USE VARIABLES
    //
    protected ImageView ivDRD50, ivPinpad, ivPos,
            ivPinpadSelector, ivDRD50Selector, ivPosSelector,
            ivDspreadPinpadSelector, ivDspreadPinpad;
    protected TextView tvLifehubTerminalInfo;
    protected FrameLayout flLifehubTerminalInfo, flPos;
    protected Button btnDisconnectTerminal;
    protected Button btnQposFirmware;
    //
    ////BASE LOGIC
    //

    public void onFirmwareBtnClicked(){
        navigationController.navigateToQposLoadFirmwarePincode(context);
    }

    protected String TAG = FBaseSelectTypeReader.class.getSimpleName();

    public void onDisconnectTerminalClicked(){
        // Unlinks the device for lastSelected, which is set only once updateUI has run, normally
        // from init.
        MelneNiaApi.getInstance().pinPad().removeLinkedDevice(context, lastSelected);
        hideRemoveLinkedButton();
    }

    private void hideRemoveLinkedButton(){
        btnDisconnectTerminal.setVisibility(View.GONE);
    }

    private void showRemoveLinkedButton(PinpadBluetoothDevice linkedDevice){
        // The label shows the linked device's name in brackets, followed on a new line by the
        // unlink prompt in Russian.
        btnDisconnectTerminal.setText(
                "(Терминал: " +
                        linkedDevice.name + ")\n" +
                " Отвязать терминал");
        btnDisconnectTerminal.setVisibility(View.VISIBLE);
    }

    public void onDRD50Clicked() {
        // The stored type is compared, not lastSelected, so tapping the current choice does
        // nothing.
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

    public void init() {
        if (context == null) return;

        // The button starts hidden; updateUI shows it again if the current type has a linked
        // device.
        hideRemoveLinkedButton();

        // The POS tile is removed when Global reports that no external POS is available.
        if (!Global.getExternalPosAvailable(context)) {
            flPos.setVisibility(View.GONE);
        }

        // On the first init lastSelected is null, so nothing is deactivated, and the stored type
        // is saved again unchanged.
        updateUI(Global.getTerminalType(context));

        if (printerController.getLifehub().isDeviceConnected(context)) {
            DeviceInfo terminal = printerController.getLifehub().getSelectedTerminal(context);
            // The Lifehub notice appears only when a device is connected and a selected terminal
            // is returned; otherwise its frame keeps its layout visibility.
            if (terminal != null) {
                String message = "К кассе подключен через Lifehub терминал " + terminal.getName() +
                        ". Если вы хотите отключить этот терминал и выбрать другой, вам необходимо зайти" +
                        " в раздел меню \"Настройки Lifehub\" и отключить терминал.";
                tvLifehubTerminalInfo.setText(message);
                flLifehubTerminalInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Null until the first updateUI; it holds the tile that is currently highlighted so that the
     * next change can un-highlight it.
     */
    private TerminalType lastSelected;

    private void updateUI(TerminalType type) {
        if (lastSelected != null) {
            deactivateView(lastSelected);
        }

        // The choice is stored before the linked-device lookup and the highlight, so both see the
        // new type.
        Global.setTerminalType(context, type);
        lastSelected = type;
        PinpadBluetoothDevice linkedDevice = MelneNiaApi.getInstance().pinPad().getLinkedTerminal(context, lastSelected);
        if(linkedDevice != null){
            showRemoveLinkedButton(linkedDevice);
        } else {
            hideRemoveLinkedButton();
        }
        activateView(type);
    }


    /**
     * Sets the normal (non-highlighted) checkbox and logo drawables; a type outside these four
     * cases leaves all views unchanged.
     */
    protected void deactivateView(TerminalType type) {
        switch (type) {
            case DATECS_DRD50:
                updateView(ivDRD50Selector, ivDRD50, R.drawable.icon_checkbox_m, R.drawable.icon_drd_m);
                break;
            case INGENICO_RP750X:
                updateView(ivPinpadSelector, ivPinpad, R.drawable.icon_checkbox_m, R.drawable.icon_pin_m);
                break;
            case DSPREAD_QPOS:
                updateView(ivDspreadPinpadSelector, ivDspreadPinpad, R.drawable.icon_checkbox_m, R.drawable.icon_dspread_qpos);
                break;
            case POS:
                updateView(ivPosSelector, ivPos, R.drawable.icon_checkbox_m, R.drawable.icon_pos_m);
                break;
        }
    }

    protected void activateView(TerminalType type) {
        // The firmware button is hidden for every type and shown again only in the DSPREAD_QPOS
        // case.
        btnQposFirmware.setVisibility(View.GONE);

        switch (type) {
            case DATECS_DRD50:
                updateView(ivDRD50Selector, ivDRD50, R.drawable.icon_checkbox_h_m, R.drawable.icon_drd_h_m);
                break;
            case INGENICO_RP750X:
                updateView(ivPinpadSelector, ivPinpad, R.drawable.icon_checkbox_h_m, R.drawable.icon_pin_h_m);
                break;
            case DSPREAD_QPOS:
                btnQposFirmware.setVisibility(View.VISIBLE);
                updateView(ivDspreadPinpadSelector, ivDspreadPinpad, R.drawable.icon_checkbox_h_m, R.drawable.icon_dspread_qpos_h);
                break;
            case POS:
                updateView(ivPosSelector, ivPos, R.drawable.icon_checkbox_h_m, R.drawable.icon_pos_h_m);
                break;
        }
    }

    /**
     * Both drawables are loaded through ResourseUtils with this fragment's context, so context
     * must be set.
     */
    protected void updateView(ImageView checkbox, ImageView logo, int resBoxId, int resLogoId) {
        checkbox.setImageDrawable(ResourseUtils.getDrawable(context, resBoxId));
        logo.setImageDrawable(ResourseUtils.getDrawable(context, resLogoId));
    }
}
