/*
 * Fragment showing the delivery basket. It inflates delivery_basket unless the base onCreateView
 * supplies a view, then binds the goods list and the total and discount text views after the view
 * is created, and runs init(). internalFindViewById searches only the view kept in contentView_,
 * and onDestroyView drops that view and the bound widgets. hide, show and hideWaitingDialog are
 * queued onto the main thread, and FragmentBuilder_ creates instances with arguments.
 */
package com.melnenia.ui.activities.delivery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FDeliveryBasket_ extends FDeliveryBasket
    implements HasViews, OnViewChangedListener {

  /**
   * Root view of this fragment; it is null before onCreateView and after onDestroyView.
   */
  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration happens in onCreate, before any view exists, so this listener is already on the
    // fragment's notifier when onViewCreated notifies.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // With no root view there is nothing to search, so lookups return null rather than throwing.
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // A view returned by the base class takes precedence. attachToRoot is false because the
    // fragment manager adds the returned view to container itself.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.delivery_basket, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // The fields are cleared after super so the base teardown still sees the widgets. Afterwards
    // the fragment holds no reference to the destroyed hierarchy.
    super.onDestroyView();
    contentView_ = null;
    lvPurchasedGoods = null;
    tvTotal = null;
    tvDiscount = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding happens here, once the view exists, and repeats whenever the view is recreated, such
    // as when the fragment returns from the back stack.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    lvPurchasedGoods = (ListView) hasViews.internalFindViewById(R.id.lvPurchasedGoods);
    tvTotal = (TextView) hasViews.internalFindViewById(R.id.tvTotal);
    tvDiscount = (TextView) hasViews.internalFindViewById(R.id.tvDiscount);
    init();
  }

  @Override
  protected void hideWaitingDialog() {
    // Posted to the main thread, so it may be called from background work; the dialog closes after
    // this returns.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FDeliveryBasket_.super.hideWaitingDialog();
      }
    }, 0);
  }

  @Override
  public void hide() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FDeliveryBasket_.super.hide();
      }
    }, 0);
  }

  @Override
  public void show() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FDeliveryBasket_.super.show();
      }
    }, 0);
  }

  /**
   * build() creates the subclass, so the binding lifecycle applies, and attaches the argument
   * bundle collected by the builder.
   */
  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FDeliveryBasket> {

    @Override
    public FDeliveryBasket build() {
      FDeliveryBasket_ fragment_ = new FDeliveryBasket_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
