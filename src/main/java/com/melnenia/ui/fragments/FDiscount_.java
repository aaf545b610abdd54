package com.melnenia.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.TextViewRuble;
import com.melnenia.ui.view.ViewWhiteKeyboard;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that gives the discount screen its view layer: it inflates the discount layout, binds
 * the five view fields, attaches the click handlers and runs show, hide and hideWaitingDialog
 * through UiThreadExecutor. onCreate registers the fragment with its own notifier, and
 * onViewCreated fires it, which calls onViewChanged. That method finds the views, wires the
 * percent, ruble, cancel, remove and add buttons, then calls init() so the keyboard and buttons
 * show the basket's current discount. onDestroyView clears the view references, and builder()
 * produces instances of this subclass with the collected arguments.
 */
public final class FDiscount_ extends FDiscount implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap limits the registration in init_ to this fragment's notifier; the previous notifier
    // is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }


  @Override
  public <T extends View> T internalFindViewById(int id) {
    // With no root view, because it is not yet inflated or already destroyed, every lookup yields
    // null, and onViewChanged then attaches no listener to that view.
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view returned by the parent class is kept; otherwise the discount layout is inflated
    // without attaching it to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.f_discount_layout, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // All bound view references are dropped together with the root view, so a later rebinding
    // starts from a fresh layout.
    contentView_ = null;
    ivRub = null;
    ivPercent = null;
    tvDiscountAmount = null;
    btnRemoveDiscount = null;
    vKeyboard = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FDiscount_.FragmentBuilder_ builder() {
    return new FDiscount_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    ivRub = ((ImageView) hasViews.internalFindViewById(R.id.ivRub));
    ivPercent = ((ImageView) hasViews.internalFindViewById(R.id.ivPercent));
    tvDiscountAmount = ((TextViewRuble) hasViews.internalFindViewById(R.id.tvDiscountAmount));
    btnRemoveDiscount = ((Button) hasViews.internalFindViewById(R.id.btnRemoveDiscount));
    vKeyboard = ((ViewWhiteKeyboard) hasViews.internalFindViewById(R.id.vKeyboard));
    // The cancel and add buttons are only looked up to receive a listener and are not kept in
    // fields.
    View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
    View view_btnAddDiscount = hasViews.internalFindViewById(R.id.btnAddDiscount);
    if (ivPercent != null) {
      ivPercent.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FDiscount_.this.onPercentBtnClick();
        }

      });
    }
    if (ivRub != null) {
      ivRub.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FDiscount_.this.onRubBtnClick();
        }

      });
    }
    if (view_btnCancel != null) {
      view_btnCancel.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FDiscount_.this.onCancelBtnClick();
        }

      });
    }
    if (btnRemoveDiscount != null) {
      btnRemoveDiscount.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FDiscount_.this.onRemoveDiscountBtnClick();
        }

      });
    }
    if (view_btnAddDiscount != null) {
      view_btnAddDiscount.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FDiscount_.this.onAddDiscountBtnClick();
        }

      });
    }
    // init() runs only after the views are bound, because it uses vKeyboard, ivPercent and ivRub
    // directly.
    init();
  }

  @Override
  protected void hideWaitingDialog() {
    // The parent call is queued on the main thread with no delay, whichever thread calls this
    // method.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        FDiscount_.super.hideWaitingDialog();
      }

    }, 0L);
  }

  @Override
  public void hide() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        FDiscount_.super.hide();
      }

    }, 0L);
  }

  @Override
  public void show() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        FDiscount_.super.show();
      }

    }, 0L);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FDiscount_.FragmentBuilder_, FDiscount> {


    @Override
    public FDiscount build() {
      // The builder always creates this subclass, because only it binds the views that FDiscount
      // uses, and passes on the collected arguments.
      FDiscount_ fragment_ = new FDiscount_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
