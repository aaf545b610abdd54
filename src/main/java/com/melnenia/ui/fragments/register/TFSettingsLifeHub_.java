/*
 * Extends TFSettingsLifeHub to bind its layout views, wire click and checked-change listeners, and
 * send show, hide and dialog dismissal to the main thread. onCreate registers this fragment with
 * its own notifier, and onCreateView keeps the root view. onViewCreated then fires that notifier,
 * whose callback onViewChanged looks up each view inside the root, attaches listeners and finally
 * calls init(). onDestroyView clears the root and every bound field. New instances come from
 * builder(), which hands the collected argument bundle to the fragment.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.fragments.Base.ViewSelectLifeHub;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFSettingsLifeHub_ extends TFSettingsLifeHub implements HasViews, OnViewChangedListener {

  /**
   * Root view from onCreateView. internalFindViewById searches only inside it, so lookups return
   * null before onCreateView and after onDestroyView.
   */
  private View contentView_;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static registration in init_ goes to whichever notifier is current, so this instance's
    // notifier is swapped in for the call and the previous one is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    View view = contentView_;
    if (view == null) {
      return null;
    }
    // The cast is unchecked, so an id whose view has another type fails with ClassCastException
    // where the caller casts the result.
    return ((T) view.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A layout from the superclass takes precedence; otherwise the default layout is inflated
    // without attaching it to container, because the fragment manager attaches the returned view
    // itself.
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.t_f_settings_lifehub_layout, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping every view reference lets the destroyed layout be released while the fragment
    // instance lives on, and the next onViewChanged rebinds all of them.
    contentView_ = null;
    rbtnScannerYes = null;
    rbtnScannerNo = null;
    vHighlight = null;
    llLifehubDisconnected = null;
    btnConnect = null;
    llLifehubConnected = null;
    tvLifehubConnected = null;
    tvLifehubDevicesConnected = null;
    llSelectLifehub = null;
    llLifehubConnectionStatus = null;
    tvLifehubConnectionStatus = null;
    ivLifehubConnectionStatus = null;
  }

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the superclass call and triggers onViewChanged on the listeners registered in
    // onCreate, here this fragment.
    onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
  }

  public static TFSettingsLifeHub_.FragmentBuilder_ builder() {
    return new TFSettingsLifeHub_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    rbtnScannerYes = ((RadioButton) hasViews.internalFindViewById(R.id.rbtnScannerYes));
    rbtnScannerNo = ((RadioButton) hasViews.internalFindViewById(R.id.rbtnScannerNo));
    vHighlight = ((View) hasViews.internalFindViewById(R.id.vHighlight));
    llLifehubDisconnected = ((LinearLayout) hasViews.internalFindViewById(R.id.llLifehubDisconnected));
    btnConnect = ((Button) hasViews.internalFindViewById(R.id.btnConnect));
    llLifehubConnected = ((LinearLayout) hasViews.internalFindViewById(R.id.llLifehubConnected));
    tvLifehubConnected = ((TextView) hasViews.internalFindViewById(R.id.tvLifehubConnected));
    tvLifehubDevicesConnected = ((TextView) hasViews.internalFindViewById(R.id.tvLifehubDevicesConnected));
    llSelectLifehub = ((ViewSelectLifeHub) hasViews.internalFindViewById(R.id.llSelectLifehub));
    llLifehubConnectionStatus = ((LinearLayout) hasViews.internalFindViewById(R.id.llLifehubConnectionStatus));
    tvLifehubConnectionStatus = ((TextView) hasViews.internalFindViewById(R.id.tvLifehubConnectionStatus));
    ivLifehubConnectionStatus = ((ImageView) hasViews.internalFindViewById(R.id.ivLifehubConnectionStatus));
    // These three buttons are only needed to attach listeners, so they stay local. A lookup
    // returns null when the layout lacks the id, and the checks below then skip wiring that
    // button.
    View view_lifehubConnectionStatusOk = hasViews.internalFindViewById(R.id.btnLifehubConnectionStatusOk);
    View view_changeDevices = hasViews.internalFindViewById(R.id.btnChangeDevices);
    View view_disconnect = hasViews.internalFindViewById(R.id.btnDisconnect);
    if (view_lifehubConnectionStatusOk!= null) {
      view_lifehubConnectionStatusOk.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          TFSettingsLifeHub_.this.onPrinterStatusOkBtnClick();
        }

      }
      );
    }
    if (view_changeDevices!= null) {
      view_changeDevices.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          TFSettingsLifeHub_.this.onSelectPrinterBtnClick();
        }

      }
      );
    }
    if (view_disconnect!= null) {
      view_disconnect.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          TFSettingsLifeHub_.this.onDisconnectPrinterBtnClick();
        }

      }
      );
    }
    // Only the yes button gets a listener, and the handler is called for both checking and
    // unchecking.
    if (rbtnScannerYes!= null) {
      rbtnScannerYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          TFSettingsLifeHub_.this.rbtnScannerYesCheckedChange(buttonView, isChecked);
        }

      }
      );
    }
    // init() runs last, so every field and listener above is already set when it starts.
    init();
  }

  @Override
  protected void hideWaitingDialog() {
    // Passes the superclass call to the main-thread executor with zero delay, so this method can
    // be called from a background thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TFSettingsLifeHub_.super.hideWaitingDialog();
      }

    }
    , 0);

  }

  @Override
  public void hide() {
    // Same main-thread dispatch as hideWaitingDialog.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TFSettingsLifeHub_.super.hide();
      }

    }
    , 0);

  }

  @Override
  public void show() {
    // Same main-thread dispatch as hideWaitingDialog.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TFSettingsLifeHub_.super.show();
      }

    }
    , 0);

  }

  public static class FragmentBuilder_
      extends FragmentBuilder<TFSettingsLifeHub_.FragmentBuilder_, TFSettingsLifeHub>
  {


    @Override
    public TFSettingsLifeHub build() {
      // Builds this subclass rather than the base class so the view binding above applies, and
      // attaches the argument bundle gathered by the builder.
      TFSettingsLifeHub_ fragment_ = new TFSettingsLifeHub_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
