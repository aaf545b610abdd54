/*
 * Fragment for entering a delivery order number. It inflates delivery_order_number unless the base
 * class returns a view. After view creation it binds the number field, a highlight line, the
 * continue button and the barcode image, hooks the button to btnContinueClick and the image to
 * ivBarcodeClick, and calls init(). Bound fields live from onViewCreated until onDestroyView
 * clears them with the root view. hide, show and hideWaitingDialog are posted to the main thread,
 * and FragmentBuilder_ builds instances carrying arguments.
 */
package com.melnenia.ui.activities.delivery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FDeliveryOrderNumber_ extends FDeliveryOrderNumber
    implements HasViews, OnViewChangedListener {

  /**
   * Null outside the span between onCreateView and onDestroyView, which makes every lookup in that
   * state return null.
   */
  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier swap around init_ puts this fragment on its own notifier, which onViewCreated
    // later fires.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Inflated with attachToRoot false because the container receives the returned view from the
    // fragment manager.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.delivery_order_number, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // After teardown all four widget fields are null, so code running later must not assume they
    // are bound.
    super.onDestroyView();
    contentView_ = null;
    etOrderNumber = null;
    vOrderNumberHighlightBottomLine = null;
    btnContinue = null;
    ivBarcode = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Notifying here binds the widgets and attaches the click listeners each time a new view
    // hierarchy is created.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    etOrderNumber = (EditText) hasViews.internalFindViewById(R.id.etOrderNumber);
    // Kept as a plain View with no cast, so any view type under that id is accepted.
    vOrderNumberHighlightBottomLine = hasViews.internalFindViewById(R.id.vOrderNumberHighlightBottomLine);
    btnContinue = (Button) hasViews.internalFindViewById(R.id.btnContinue);
    ivBarcode = (ImageView) hasViews.internalFindViewById(R.id.ivBarcode);
    // Listeners are attached only when the view exists in the layout; a missing button or image
    // simply leaves its click handler unset.
    if (btnContinue != null) {
      btnContinue.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FDeliveryOrderNumber_.this.btnContinueClick();
        }
      });
    }
    if (ivBarcode != null) {
      ivBarcode.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FDeliveryOrderNumber_.this.ivBarcodeClick();
        }
      });
    }
    // init() runs after both listeners are in place and all four fields are assigned.
    init();
  }

  @Override
  protected void hideWaitingDialog() {
    // Queued on the main-thread handler, so callers on any thread can close the dialog; it closes
    // after this method returns.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FDeliveryOrderNumber_.super.hideWaitingDialog();
      }
    }, 0);
  }

  @Override
  public void hide() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FDeliveryOrderNumber_.super.hide();
      }
    }, 0);
  }

  @Override
  public void show() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FDeliveryOrderNumber_.super.show();
      }
    }, 0);
  }

  /**
   * Creates the subclass so the binding and listener setup apply, and passes along the builder's
   * argument bundle.
   */
  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FDeliveryOrderNumber> {

    @Override
    public FDeliveryOrderNumber build() {
      FDeliveryOrderNumber_ fragment_ = new FDeliveryOrderNumber_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
