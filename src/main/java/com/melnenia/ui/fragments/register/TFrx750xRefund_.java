/*
 * Wraps TFrx750xRefund with the same view lifecycle as the payment wrapper. onCreate registers
 * with a private notifier, and onCreateView takes the superclass view or inflates
 * t_f_rx750x_payment_layout. onViewCreated then triggers onViewChanged, which binds
 * flViewContainer and runs init(). The refund screen therefore uses the same layout resource as
 * the payment screen. Dialog, visibility and replaceView calls are deferred to the UI thread.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melnenia.ui.R;
import com.melnenia.ui.view.BaseView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFrx750xRefund_
  extends TFrx750xRefund
  implements HasViews, OnViewChangedListener
{

  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration must happen while this notifier is current, which is why init_ sits between the
    // swap and the restore.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings({
      "unchecked",
      "TypeParameterUnusedInFormals"
  })
  @Override
  public<T extends View> T internalFindViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // The layout is inflated only when the superclass supplies no view. Passing container with
      // attachToRoot false gives layout params without attaching the view.
      contentView_ = inflater.inflate(R.layout.t_f_rx750x_payment_layout, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // The field points into the destroyed view, so it is cleared along with contentView_.
    flViewContainer = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A fresh view arrives after each onCreateView, so the container is looked up again each time
    // before init() runs.
    flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
    init();
  }

  @Override
  protected void hideWaitingDialog() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TFrx750xRefund_.super.hideWaitingDialog();
      }
    }, 0);
  }

  @Override
  public void hide() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TFrx750xRefund_.super.hide();
      }
    }, 0);
  }

  @Override
  public void show() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TFrx750xRefund_.super.show();
      }
    }, 0);
  }

  @Override
  protected void replaceView(final BaseView view) {
    // The call is posted rather than run directly. A caller that replaces the view and then reads
    // the container may still see the old child.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TFrx750xRefund_.super.replaceView(view);
      }
    }, 0);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, TFrx750xRefund>
  {


    @Override
    public TFrx750xRefund build() {
      // The arguments are set before the fragment is returned, so they are in place before the
      // fragment manager creates it.
      TFrx750xRefund_ fragment_ = new TFrx750xRefund_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
