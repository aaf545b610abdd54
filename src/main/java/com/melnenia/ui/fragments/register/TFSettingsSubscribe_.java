/*
 * Extends TFSettingsSubscribe so that AndroidAnnotations can bind its view, wire its click handler
 * and run its initialisation. onCreate registers the fragment with its own notifier. onCreateView
 * supplies or inflates the layout, and onViewCreated fires the notifier, which calls onViewChanged
 * to bind tvStatus, attach the btnExtend handler and then run init(). hideWaitingDialog, hide and
 * show are re-posted to the UI thread. Instances come from builder(), which passes the arguments
 * bundle to the new fragment.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFSettingsSubscribe_
  extends TFSettingsSubscribe
  implements HasViews, OnViewChangedListener
{

  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static current notifier is swapped for this fragment's own, so registration in init_ and
    // during super.onCreate goes to it. The previous notifier is restored afterwards so an
    // enclosing component keeps its own.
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
    // Null before onCreateView and after onDestroyView, so a lookup outside the view's lifetime
    // yields null instead of throwing.
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // A view returned by the superclass takes precedence. The layout is inflated only when it
    // returns null, with attachToRoot false because the fragment manager attaches the view.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.t_f_settings_subscribe_layout, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Dropping the bound reference keeps the destroyed view hierarchy from being held by the
    // fragment. onViewChanged binds it again for the next view.
    tvStatus = null;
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
    // Runs once per created view. init() is called last so it sees tvStatus already bound, and the
    // click handler is attached only if the layout contains btnExtend.
    tvStatus = ((TextView) hasViews.internalFindViewById(R.id.tvStatus));
    View view_btnExtend = hasViews.internalFindViewById(R.id.btnExtend);
    if (view_btnExtend!= null) {
      view_btnExtend.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onExtendBtnClicked();
        }

      }
      );
    }
    init();
  }

  @Override
  protected void hideWaitingDialog() {
    // The superclass call is queued on the UI thread rather than run on the caller's thread, so
    // the caller does not wait for it.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TFSettingsSubscribe_.super.hideWaitingDialog();
      }
    }, 0);
  }

  @Override
  public void hide() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TFSettingsSubscribe_.super.hide();
      }
    }, 0);
  }

  @Override
  public void show() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TFSettingsSubscribe_.super.show();
      }
    }, 0);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, TFSettingsSubscribe>
  {


    @Override
    public TFSettingsSubscribe build() {
      TFSettingsSubscribe_ fragment_ = new TFSettingsSubscribe_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
