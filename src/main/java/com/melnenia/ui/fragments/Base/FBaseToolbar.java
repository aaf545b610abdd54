/*
 * Shared toolbar behavior for fragments. It tracks which toolbar button is active, switches
 * between the menu and back icons, and sends menu selections to the navigation controller or the
 * host activity. The three ToolbarBtn fields survive recreation through the instance-state bundle.
 * Between onStart and onStop the fragment listens on the EventBus for socket, printer and
 * subscription events, and each one recomputes the menu badge. Subclasses bind the views and set
 * their buttons in onInit(), which init() calls after the colors are loaded.
 */
package com.melnenia.ui.fragments.Base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.entities.Order;
import com.melnenia.eventbus_events.OnBackPressed;
import com.melnenia.eventbus_events.OnPrinterConnectionChangedEvent;
import com.melnenia.eventbus_events.chpu.OnFinishSocketConnecting;
import com.melnenia.eventbus_events.subscribe.OnSubscribeUpdateEvent;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.ListPaymentActivity_;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.activities.tablet.TJournalActivity_;
import com.melnenia.ui.view.ViewMenu;
import com.melnenia.utils.ActivityUtils;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.ResourseUtils;

import de.greenrobot.event.EventBus;

@SuppressWarnings("serial")
public abstract class FBaseToolbar extends BaseFragment {

	public enum ToolbarBtn {
			MENU, CATALOG, ORDER, NEW_ORDER, NONE
	}

	private static final String ACTIVE_BTN = "active_btn";
	private static final String HISTORY_BTN = "history_btn";
	private static final String LAST_SELECTED_BTN = "last_selected_btn";
	
	protected ViewMenu vmMenu;
	protected ImageView ivMenu, ivBack;
	protected TextView tvMenuNotify;
	protected FrameLayout flMenu;
	
	/**
	 * activeBtn drives toggleMenu(); historyBtn keeps the button that was active before the menu
	 * opened; lastSelectedBtn is only saved and restored here.
	 */
	protected ToolbarBtn lastSelectedBtn = ToolbarBtn.NONE;
	protected ToolbarBtn activeBtn = ToolbarBtn.NONE;
	protected ToolbarBtn historyBtn = ToolbarBtn.NONE;

	protected View vPrev;
	protected int greyTextColor, blackTextColor;

	/**
	 * Each value comes back as the Serializable written in onSaveInstanceState and is cast back to
	 * the enum.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			activeBtn = (ToolbarBtn) savedInstanceState.get(ACTIVE_BTN);
			historyBtn = (ToolbarBtn) savedInstanceState.get(HISTORY_BTN);
			lastSelectedBtn = (ToolbarBtn) savedInstanceState.get(LAST_SELECTED_BTN);
		}
	}
	
	public void onStart() {
		super.onStart();
		// Registering in onStart and unregistering in onStop limits event delivery to the started
		// period.
		EventBus.getDefault().register(this);
	}
	
	public void onStop() {
		EventBus.getDefault().unregister(this);		
		super.onStop();
	}

	public void onEvent(OnFinishSocketConnecting ev) {
		updateNotify();
	}
	
	public void onEvent(OnPrinterConnectionChangedEvent ev) {
		updateNotify();
	}
	
	public void onEvent(OnSubscribeUpdateEvent ev) {
		updateNotify();
	}
	
	/**
	 * The badge shows when cloud print is on and the socket is offline. Otherwise, and only with a
	 * fiscal printer connected, it shows when the access expiration divided by 86400 (integer
	 * division) is below 4. For example, 300000 gives 3 and shows the badge, while 345600 gives 4
	 * and hides it.
	 */
	protected void updateNotify() {
		
		boolean cloudPrintEnabled = Global.getCloudPrintEnabled(context);
		
		boolean needViewNotify = (cloudPrintEnabled && !socketController.isOnline());
		
		
		if (!needViewNotify && printerController.isFiscalPrinterConnected(context)) {
			long expiration = DataHelper.getAccessExpiration(context) / 86400L;
			needViewNotify = (expiration < 4);
		}

		// updateNotify runs from events as well as from init(), so the badge view may not be bound
		// yet.
		if (tvMenuNotify != null)
			tvMenuNotify.setVisibility(needViewNotify ? View.VISIBLE : View.GONE);
	}
	
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putSerializable(ACTIVE_BTN, activeBtn);
		savedInstanceState.putSerializable(HISTORY_BTN, historyBtn);
		savedInstanceState.putSerializable(LAST_SELECTED_BTN, lastSelectedBtn);
	}

	public void onBackClicked() {
		hideKeyboard();
		EventBus.getDefault().post(new OnBackPressed());
	}

	/**
	 * If the menu is already active, it clears the active button and the highlight. Otherwise it
	 * saves the previous button in historyBtn, marks MENU and highlights ivMenu. toggleMenu() then
	 * shows or hides the menu to match.
	 */
	public void onMenuClicked() {
		if (activeBtn != null && activeBtn.equals(ToolbarBtn.MENU)) {
			activeBtn = ToolbarBtn.NONE;
			activateView(null);
		} else {
			
			historyBtn = activeBtn;
			activeBtn = ToolbarBtn.MENU;
			activateView(ivMenu);
		}
		toggleMenu();
	}

	/**
	 * Only ivBack is checked as the sign that the views are bound.
	 */
	public void showMenuBtn() {
		if (ivBack == null)
			return;
		ivBack.setVisibility(View.GONE);
		ivMenu.setVisibility(View.VISIBLE);
		flMenu.setVisibility(View.VISIBLE);
	}
	
	public void showBackBtn() {
		if (ivBack == null)
			return;
		ivBack.setVisibility(View.VISIBLE);
		ivMenu.setVisibility(View.GONE);
		flMenu.setVisibility(View.GONE);
	}

	/**
	 * activeBtn must be non-null, and context must be a BaseFragmentActivity because the keyboard
	 * is hidden through it before the menu opens.
	 */
	protected void toggleMenu() {
		if (activeBtn.equals(ToolbarBtn.MENU)) {
			((BaseFragmentActivity)context).hideKeyboard();
			vmMenu.showMenu();
		}	else
			vmMenu.hideMenu();
			
	}

	
	/**
	 * Resets the previously highlighted view to the grey styles, then stores v and applies the
	 * active styles. Passing null only resets.
	 */
	protected void activateView(View v) {
		if (vPrev != null)
			//вернуть предыдущую view в нормальное состояние
			updateView(R.drawable.grey_toolbar_btn_drawable, R.drawable.ic_menu_grey, greyTextColor);
		
		vPrev = v;
		
		if (vPrev != null) {
			//изменить текущую view
			updateView(R.drawable.grey_toolbar_btn_active_drawable, R.drawable.ic_back_grey, blackTextColor);
		}
	}
	
	/**
	 * Works on vPrev, not on a parameter. An ImageView gets the icon and any other view is cast to
	 * Button for the text color, so activateView accepts only those two kinds.
	 */
	protected void updateView(int res, int icMenuId, int color) {
		ResourseUtils.updateDrawable(context, res, vPrev);
		if (vPrev instanceof ImageView) {
			((ImageView)vPrev).setImageDrawable(ResourseUtils.getDrawable(context, icMenuId));
			
		} else 
			((Button)vPrev).setTextColor(color);
	}
	
	/**
	 * Colors are loaded before onInit() so subclass code can use them, and ivBack stays hidden
	 * until showBackBtn(). The final toggleMenu() matches the menu to the restored activeBtn, so a
	 * MENU saved before recreation opens the menu again.
	 */
	public void init() {
		if (context == null)
			return;

		updateNotify();
		
		greyTextColor = ResourseUtils.getColor(context, R.color.grey_text);
		blackTextColor = ResourseUtils.getColor(context, R.color.black_text);

		ivBack.setVisibility(View.GONE);
		
		onInit();

		vmMenu.setIntf(new ViewMenu.FMenuIntf() {

			// Hiding from inside the menu goes through onMenuClicked(), so activeBtn and the
			// highlight reset with it.
			@Override
			public void onHideMenu() {
				onMenuClicked();
			}

			@Override
			public void onMenuSelected(int menuId) {				
				// Menu ids are string resource ids. New order marks a new payment and resets the
				// basket to an empty Order before notifying the activity. The payments list
				// finishes the current activity and then starts the tablet journal or the list
				// activity.
				switch(menuId) {					
					case R.string.menu_new_order: {
						Global.setNewPayment(true);
						basketController.updateBasket(new Order(), context);
						((BaseFragmentActivity)context).onNewPayment();
						break;
					}
					
					case R.string.menu_payments_list: {						
						((BaseFragmentActivity)context).finish();						
						ActivityUtils.startActivity(context, 
								(Global.isTablet(context) ? TJournalActivity_.class : ListPaymentActivity_.class));
						break;
					}

					case R.string.menu_logs: {						
						navigationController.navigateToLogs(context);
						break;
					}

					case R.string.menu_app_settings: {
						navigationController.navigateToAppSettings(context);
						break;
					}
					
					case R.string.menu_printer_settings: {
						navigationController.navigateToPrinterSettgings(context);
						break;
					}

					case R.string.menu_cloud_print: {
						navigationController.navigateToCloudPrintSettings(context);
						break;
					}
					
					case R.string.menu_feedback: {
						navigationController.navigateToFeedback(context);
						break;
					}

					case R.string.menu_subscribe: {
						navigationController.navigateToSubscription(context);
						break;
					}

					case R.string.menu_reports: {
						navigationController.navigateToReports(context);
						break;
					}

					case R.string.menu_select_terminal_type: {
						navigationController.navigateToSelectTerminal(context);
						break;
					}
					
					case R.string.menu_cash_printer_settings: {
						navigationController.navigateToCashPrinterSettings(context);
						break;
					}
					
					case R.string.menu_lifehub_settings: {
						navigationController.navigateToLifehubSettings(context);
						break;
					}
					
				}
				
			}

			@Override
			public void onExitClicked() {
				((BaseFragmentActivity)context).onBackPressed();
			}
		});
		
		toggleMenu();
	}

	//здесь устанавливаем кнопки
	protected abstract void onInit();

	public void hideAllBtns() {
		flMenu.setVisibility(View.GONE);
		ivMenu.setVisibility(View.GONE);
		ivBack.setVisibility(View.GONE);
	}

}
