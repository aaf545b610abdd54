/*
 * Concrete subclass of FIARefund that binds its views, wires the cancel button and runs selected
 * methods on the main thread. onCreate registers this fragment with its own OnViewChangedNotifier.
 * Once onCreateView has produced a view, onViewCreated notifies the notifier, which makes
 * onViewChanged look up the views and then call init, so init sees bound views. onDestroyView
 * drops the view references again, and instances are made through builder().
 */
package com.melnenia.ui.activities.iamobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FIARefund_
  extends FIARefund
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this fragment's notifier so the registration in init_ goes to it, then restores the
    // previous notifier so other components are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id) {
    // Returns null before the view exists or after it is destroyed.
    return ((contentView_ == null)?null:contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Uses a view from the superclass if it supplies one, otherwise inflates the refund layout
    // without attaching it to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.f_mobile_payment_refund, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulling the references lets replaceFrontView and similar checks see that the view is gone.
    contentView_ = null;
    tvHeader = null;
    tvAmount = null;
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

  public static FIARefund_.FragmentBuilder_ builder() {
    return new FIARefund_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    tvHeader = ((TextView) hasViews.findViewById(R.id.tvHeader));
    tvAmount = ((TextView) hasViews.findViewById(R.id.tvAmount));
    flViewContainer = ((FrameLayout) hasViews.findViewById(R.id.flViewContainer));
    // The cancel listener is set only if the layout contains the button.
    View view_btnTopCancel = hasViews.findViewById(R.id.btnTopCancel);
    if (view_btnTopCancel!= null) {
      view_btnTopCancel.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FIARefund_.this.onCancelBtnClicked();
        }

      }
      );
    }
    // init runs here, after every view field has been assigned.
    init();
  }

  @Override
  protected void hideWaitingDialog() {
    // Posts the superclass call to the main thread with no delay, so it can be called from any
    // thread; hide, show and toWaitingRefund work the same way.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        FIARefund_.super.hideWaitingDialog();
      }

    }, 0L);
  }

  @Override
  public void hide() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        FIARefund_.super.hide();
      }

    }, 0L);
  }

  @Override
  public void show() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        FIARefund_.super.show();
      }

    }, 0L);
  }

  @Override
  protected void toWaitingRefund() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        FIARefund_.super.toWaitingRefund();
      }

    }, 0L);
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<FIARefund_.FragmentBuilder_, FIARefund>
  {


    @Override
    public FIARefund build() {
      // The builder's collected arguments are attached to the new fragment.
      FIARefund_ fragment_ = new FIARefund_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
