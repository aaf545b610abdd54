/*
 * Drives a Lifehub settings screen through the shared printer controller. A touch on the connect
 * button searches for Lifehubs. The host and devices the user picks are stored and sent to the hub
 * by config(). The screen then switches between a device picker, a status panel with a success or
 * error icon, and the connected or disconnected layouts. Every hub call goes through getLifeHub()
 * with a waiting-dialog listener, and each listener checks getLastPrintErrorCode() to choose its
 * success or error branch. Subclasses bind the views and supply preInit(). init() uses the views
 * without null checks beyond its context guard.
 */
package com.melnenia.ui.fragments.Base;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melnenia.controller.printer.devices.PrinterLifeHub;
import com.melnenia.controller.printer.devices.lifehub.DeviceInfo;
import com.melnenia.controller.printer.devices.lifehub.LifehubInfo;
import com.melnenia.controller.printer.devices.lifehub.LifehubSelectedDevices;
import com.melnenia.controller.printer.params.ConnectionParams;
import com.melnenia.entities.PrinterType;
import com.melnenia.eventbus_events.OnPrinterConnectionChangedEvent;
import com.melnenia.services.AccessUpdaterService;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.asynctasks.BaseWaitingTask;
import com.melnenia.utils.UiHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public abstract class FBaseSettingsLifeHub extends BaseFragment {

	protected LinearLayout llLifehubConnectionStatus,
			llLifehubDisconnected, llLifehubConnected;
	protected Button btnConnect;
	protected RadioButton rbtnScannerNo, rbtnScannerYes;
	protected ImageView ivLifehubConnectionStatus;
	protected TextView tvLifehubConnectionStatus, tvLifehubConnected,
			tvLifehubDevicesConnected;
	protected ViewSelectLifeHub llSelectLifehub;
	protected View vHighlight;
	/**
	 * Devices chosen in the picker; showSelectFoundLifehubs() clears it to null and the selected()
	 * callback sets it before config() reads it.
	 */
	private LifehubSelectedDevices lifehubSelectedDevices;

	/**
	 * Stores the choice before starting or stopping the scanner, and init() restores both radio
	 * buttons from that same stored flag.
	 */
	public void rbtnScannerYesCheckedChange(CompoundButton buttonView,
			boolean isChecked) {
		DataHelper.setLifehubScannerEnabled(context, isChecked);

		if (isChecked) {
			scannerController.tryStartScanner(context);
		} else {
			scannerController.stopScanner();
		}
	}

	/**
	 * The connectionType argument is read by the caller before this method sets the controller's
	 * connection type to 2, so ConnectionParams carries the earlier value. On success the picker
	 * opens with every found Lifehub, both selection flags true and both indexes -1. Any non-zero
	 * error code shows the error panel instead.
	 */
	private void connect(int connectionType, Map<String, String> params) {

		printerController.setPrinterType(context, PrinterType.LIFEHUB);
		printerController
				.setConnectionType(context, 2);

		ConnectionParams cParams;

		cParams = new ConnectionParams(connectionType, params);

		getLifeHub().connectPrinter(context, cParams,
				new BaseWaitingTask.Listener() {

					@Override
					public void finished() {
						if (getLifeHub().getLastPrintErrorCode() == 0)
							showSelectFoundLifehubs(
									getLifeHub().getFoundLifehubs(), true, -1,
									true, -1);
						else
							showErrorMessage("Не найдено ни одного Lifehub в подсети.");
					}
				}, R.string.printer_wait_dialog_header,
				R.string.lifehub_connection_wait_dialog_message);
	}

	/**
	 * On success it shows the status panel and refreshes the layouts. On failure it closes the
	 * picker, and the error text reads lifehubSelectedDevices.getPrinter().getName(), so a
	 * selection with a printer must be set before this runs.
	 */
	private void config() {
		getLifeHub().config(context, lifehubSelectedDevices,
				new BaseWaitingTask.Listener() {

					@Override
					public void finished() {
						if (getLifeHub().getLastPrintErrorCode() == 0) {
							showPrinterStatus();
							updateUI();
						} else {
							hideSelectFoundPrinters();
							showErrorMessage("Не удалось настроить принтер "
									+ lifehubSelectedDevices.getPrinter()
											.getName() + ".");
						}

					}
				}, R.string.printer_wait_dialog_header,
				R.string.printer_connection_wait_dialog_message);
	}

	public void onPrinterStatusOkBtnClick() {
		hidePrinterStatus();
	}

	/**
	 * Reopens the picker with only the current hub, keyed by its host, and preselects the stored
	 * printer and terminal. indexOf compares with DeviceInfo equality and gives -1 when the stored
	 * device is absent from the fresh list. For example, a stored printer no longer reported
	 * leaves isPrinterSelected true but its index -1.
	 */
	public void onSelectPrinterBtnClick() {

		getLifeHub().getDevices(context, new BaseWaitingTask.Listener() {
			@Override
			public void finished() {
				if (getLifeHub().getLastPrintErrorCode() == 0) {
					LifehubInfo lhi = getLifeHub().getFoundLifehubDevices();

					Map<String, LifehubInfo> lifehubs = new HashMap<String, LifehubInfo>();
					lifehubs.put(lhi.getHost(), lhi);

					DeviceInfo printer = getLifeHub().getSelectedPrinter(
							context);
					DeviceInfo terminal = getLifeHub().getSelectedTerminal(
							context);

					boolean isPrinterSelected = printer != null;
					boolean isTerminalSelected = terminal != null;

					int selectedPrinterIndex = lhi.getPrinters().indexOf(
							printer);
					int selectedTerminalIndex = lhi.getTerminals().indexOf(
							terminal);

					showSelectFoundLifehubs(lifehubs, isPrinterSelected,
							selectedPrinterIndex, isTerminalSelected,
							selectedTerminalIndex);
				} else {
					showErrorMessage("Не удалось соединиться с Lifehub.");

				}
			}

		}, R.string.printer_wait_dialog_header,
				R.string.lifehub_get_printers_wait_dialog_message);
	}

	/**
	 * After disconnecting it refreshes the layouts and posts OnPrinterConnectionChangedEvent,
	 * which FBaseToolbar uses to recompute its badge. It also stops the scanner.
	 */
	public void onDisconnectPrinterBtnClick() {
		getLifeHub().disconnectPrinter(
				context,
				new BaseWaitingTask.Listener() {
					@Override
					public void finished() {
						updateUI();
						EventBus.getDefault().post(new OnPrinterConnectionChangedEvent());
						scannerController.stopScanner();
					}
				}, R.string.printer_wait_dialog_header,
				R.string.printer_disconnection_wait_dialog_message);
	}

	private void updateUI() {
		updateOnConnectionChanged();
	}

	/**
	 * Only the connected/disconnected pair is switched here; the status panel and picker are
	 * handled by the show and hide methods.
	 */
	private void updateOnConnectionChanged() {
		if (getLifeHub().isDeviceConnected(context)) {
			llLifehubDisconnected.setVisibility(View.GONE);
			llLifehubConnected.setVisibility(View.VISIBLE);
		} else {
			llLifehubDisconnected.setVisibility(View.VISIBLE);
			llLifehubConnected.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns at once when no context is attached. The touch listener returns true for every
	 * event, so highlighting and connecting are handled entirely here.
	 */
	public void init() {
		if (context == null)
			return;

		btnConnect.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// highlight view
					highlightConnectBtn();
					break;
				}

				case MotionEvent.ACTION_UP: {
					unhightlightConnectBtn();

					// Connects only when the finger lifts inside the button, so dragging off
					// cancels the tap. The extra params map is empty.
					if (UiHelper.isInside(v, event))
						connect(printerController.getConnectionType(),
								new HashMap<String, String>());

					break;
				}

				case MotionEvent.ACTION_CANCEL: {
					// unhighlight view
					unhightlightConnectBtn();
					break;
				}
				}

				return true;
			}
		});

		// The radio buttons take the stored flag before preInit(). Then the layouts, header and
		// hidden picker set the starting state.
		boolean isScannerEnable = DataHelper.getLifehubScannerEnabled(context);

		rbtnScannerYes.setChecked(isScannerEnable);
		rbtnScannerNo.setChecked(!isScannerEnable);

		preInit();
		updateUI();
		updateConnectedPrinterHeader();
		hideSelectFoundPrinters();
	}

	protected abstract void preInit();

	private PrinterLifeHub getLifeHub() {
		return printerController.getLifehub();
	}

	/**
	 * Builds a hub line with its IP address, then one printer line and one terminal line. A device
	 * with no stored selection gets the not-connected wording. The icon is the only part chosen by
	 * isDeviceConnected. While connected, every header refresh also starts AccessUpdaterService.
	 */
	private void updateConnectedPrinterHeader() {
		boolean isLifeHubConnected = getLifeHub().isDeviceConnected(context);

		DeviceInfo printer = getLifeHub().getSelectedPrinter(context);
		DeviceInfo terminal = getLifeHub().getSelectedTerminal(context);

		String lifehubNumber = "Lifehub " + getLifeHub().getIPAddress(context);
		String printerTxt;
		String terminalTxt;

		if (printer != null)
			printerTxt = "Принтер " + printer.getName() + " подключен";
		else
			printerTxt = "Принтер не подключен";

		if (terminal != null)
			terminalTxt = "Терминал " + terminal.getName() + " подключен";
		else
			terminalTxt = "Терминал не подключен";

		String fullTxt = lifehubNumber + " подключен" + "\n" + printerTxt
				+ "\n" + terminalTxt;

		String devicesTxt = printerTxt + "\n" + terminalTxt;

		tvLifehubConnectionStatus.setText(fullTxt);
		ivLifehubConnectionStatus.setImageDrawable(ResourseUtils.getDrawable(
				context,
				isLifeHubConnected ? R.drawable.ic_success
						: R.drawable.ic_error));

		tvLifehubConnected.setText(lifehubNumber);
		tvLifehubDevicesConnected.setText(devicesTxt);

		if (isLifeHubConnected) {
			context.startService(new Intent(context, AccessUpdaterService.class));
		}
	}

	/**
	 * The status panel doubles as the error display. It shows the overlay and hides the connect
	 * button, and onPrinterStatusOkBtnClick() dismisses it.
	 */
	private void showErrorMessage(String message) {
		tvLifehubConnectionStatus.setText(message);

		ivLifehubConnectionStatus.setImageDrawable(ResourseUtils.getDrawable(
				context, R.drawable.ic_error));

		llLifehubConnectionStatus.setVisibility(View.VISIBLE);

		vHighlight.setVisibility(View.VISIBLE);

		btnConnect.setVisibility(View.GONE);
	}

	protected void unhightlightConnectBtn() {
		btnConnect.setBackgroundColor(ResourseUtils.getColor(context,
				R.color.blue_dark));
	}

	protected void highlightConnectBtn() {
		btnConnect.setBackgroundColor(ResourseUtils.getColor(context,
				R.color.blue_dark));
	}

	/**
	 * Column count handed to the picker; subclasses may override it.
	 */
	protected int printersColumnCount() {
		return 2;
	}

	/**
	 * Shows the overlay and the picker and drops any earlier selection. On selection it stores
	 * lsd, posts the connection event, records the host, tries to start the scanner, then runs
	 * config(). On cancel it restores the connect button, the header and the layouts.
	 */
	private void showSelectFoundLifehubs(Map<String, LifehubInfo> lifehubs,
			boolean isPrinterSelected, int selectedPrinterIndex,
			boolean isTerminalSelected, int selectedTerminalIndex) {
		vHighlight.setVisibility(View.VISIBLE);
		btnConnect.setVisibility(View.GONE);
		llSelectLifehub.setVisibility(View.VISIBLE);

		lifehubSelectedDevices = null;

		llSelectLifehub.update(lifehubs, isPrinterSelected,
				selectedPrinterIndex, isTerminalSelected, selectedTerminalIndex,
				printersColumnCount(), new ViewSelectLifeHub.FSelectLifeHubIntf() {

					@Override
					public void selected(LifehubSelectedDevices lsd) {
						lifehubSelectedDevices = lsd;

						//сообщаем принтеру адрес лайфхаба
						EventBus.getDefault().post(new OnPrinterConnectionChangedEvent());
						getLifeHub().selectLifehub(context, lsd.getHost());
						scannerController.tryStartScanner(context);
						config();
					}

					@Override
					public void cancel() {
						hideSelectFoundPrinters();
						updateConnectedPrinterHeader();
						updateUI();

					}

				});

	}

	private void hideSelectFoundPrinters() {
		vHighlight.setVisibility(View.GONE);
		btnConnect.setVisibility(View.VISIBLE);
		llSelectLifehub.setVisibility(View.GONE);
	}

	private void hidePrinterStatus() {
		vHighlight.setVisibility(View.GONE);
		btnConnect.setVisibility(View.VISIBLE);
		llLifehubConnectionStatus.setVisibility(View.GONE);
		updateConnectedPrinterHeader();
		updateUI();
	}

	/**
	 * The header is refreshed before the panel appears, so it lists the printer and terminal just
	 * configured.
	 */
	private void showPrinterStatus() {
		updateConnectedPrinterHeader();

		llLifehubConnectionStatus.setVisibility(View.VISIBLE);
		llLifehubDisconnected.setVisibility(View.GONE);

		vHighlight.setVisibility(View.VISIBLE);
		btnConnect.setVisibility(View.GONE);
		llSelectLifehub.setVisibility(View.GONE);

	}

	/**
	 * If no device is connected when the screen stops, the printer type is reset to NO and the
	 * connection type to 0, replacing what connect() set.
	 */
	@Override
	public void onStop() {
		if (!printerController.getPrinter().isDeviceConnected(context)) {
			printerController.setPrinterType(context, PrinterType.NO);
			printerController.setConnectionType(context,
					0);
		}

		super.onStop();
	}

}
