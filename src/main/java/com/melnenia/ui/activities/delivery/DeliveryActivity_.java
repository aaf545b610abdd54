/*
 * Delivery screen activity with the same binding lifecycle: onCreate registers it on its own
 * notifier and inflates the delivery layout. onViewChanged then assigns the view container, the
 * payment buttons view and the toolbar fragment before calling init(). Besides dialogs, alerts,
 * view replacement, auth errors and session clearing, navigation to the order-number step and to
 * the basket is also queued onto the main thread through UiThreadExecutor. IntentBuilder_ launches
 * it from a Context or a Fragment.
 */
package com.melnenia.ui.activities.delivery;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.melnenia.lib.beans.Product;
import com.melnenia.ui.R;
import com.melnenia.ui.fragments.FToolbar;
import com.melnenia.ui.view.BaseView;
import com.melnenia.ui.view.ViewPaymentBtns;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeliveryActivity_ extends DeliveryActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Order matters here: this instance's notifier must be current when init_ registers the
    // listener. The old notifier goes back after super.onCreate, so nothing created later attaches
    // here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Code running inside super.onCreate sees the bound fields still unset; they are filled only
    // when this call triggers onViewChanged.
    setContentView(R.layout.delivery);
  }

  /**
   * Returns null for ids missing from the content view; the cast to the caller's T is unchecked.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * Any content change re-runs onViewChanged, which reassigns the fields and calls init() again.
   */
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    flViewContainer = (FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer);
    // If the layout holds another view type under this id, the cast throws here during binding.
    vPaymentBtns = (ViewPaymentBtns) hasViews.internalFindViewById(R.id.vPaymentBtns);
    // Null when no fragment with this id is attached by the inflated layout.
    fToolbar = (FToolbar) findSupportFragmentById(R.id.fToolbar);
    init();
  }

  private Fragment findSupportFragmentById(int id) {
    return getSupportFragmentManager().findFragmentById(id);
  }

  @Override
  protected void showWaitingDialog(final String title, final String text,final boolean isCancelable) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        DeliveryActivity_.super.showWaitingDialog(title, text,isCancelable);
      }
    }, 0);
  }

  @Override
  public void hideProgressDialog() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        DeliveryActivity_.super.hideProgressDialog();
      }
    }, 0);
  }

  @Override
  protected void replaceFrontView(final BaseView v) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        DeliveryActivity_.super.replaceFrontView(v);
      }
    }, 0);
  }

  @Override
  protected void authError() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        DeliveryActivity_.super.authError();
      }
    }, 0);
  }

  @Override
  protected void showAlert(final String content) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        DeliveryActivity_.super.showAlert(content);
      }
    }, 0);
  }

  @Override
  public void clearSession() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        DeliveryActivity_.super.clearSession();
      }
    }, 0);
  }

  /**
   * Queued on the main-thread handler, so a background callback may request navigation. The switch
   * happens after this method returns.
   */
  @Override
  protected void toOrderNumber() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        DeliveryActivity_.super.toOrderNumber();
      }
    }, 0);
  }

  @Override
  protected void toBasket(final List<Product> goods,final double discount) {
    // Only the list reference is captured, so changes made to the list before the posted task runs
    // are visible to the base method.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        DeliveryActivity_.super.toBasket(goods,discount);

      }
    }, 0);
  }

  /**
   * Extras set through the inherited ActivityIntentBuilder methods are carried in the intent used
   * below.
   */
  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, DeliveryActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), DeliveryActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launch routing works the same way: a fragment goes first, then an Activity with options;
      // otherwise a plain start with no result.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }
  }
}
