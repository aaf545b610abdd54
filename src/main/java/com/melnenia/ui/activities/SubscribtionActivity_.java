/*
 * Wires the subscription layout's views and fragments into fields and click handlers, and moves
 * several base-class UI operations onto the main thread. onCreate makes this activity's own
 * notifier current while it registers itself, then inflates the layout. Each setContentView
 * overload then fires onViewChanged, which looks up the view container, the continue button and
 * three layout fragments and calls init(). Calls for dialogs, alerts, view swaps, auth errors and
 * session clearing are queued through UiThreadExecutor, so callers on any thread can use them.
 * IntentBuilder_ starts this activity from a Context or a Fragment.
 */
package com.melnenia.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.FBaseSelectTypeReader;
import com.melnenia.ui.fragments.FSettingsSubscribe;
import com.melnenia.ui.fragments.FToolbar;
import com.melnenia.ui.view.BaseView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubscribtionActivity_ extends SubscribtionActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Owned by this instance; only listeners registered while it is the static current notifier
   * receive its view-changed events.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The current notifier is swapped in before init_ so that registerOnViewChangedListener adds
    // this activity to its own notifier. The previous notifier is restored right after
    // super.onCreate, so objects created later do not attach here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflating goes through the overridden setContentView, which triggers onViewChanged. So the
    // bound fields and fragments are assigned only from here on, after super.onCreate has already
    // returned.
    setContentView(R.layout.subscription_layout);
  }

  /**
   * The cast is unchecked and T is chosen by the caller, so a mismatched id and type fails with
   * ClassCastException at the caller's assignment, not here.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * Every overload notifies after the content is set, so replacing the content view later rebinds
   * all fields against the new hierarchy.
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
    // A lookup returns null when the id is not in the current content, which is why the button is
    // null-checked before a listener is attached.
    flViewContainer = (FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer);
    View view_btnContinue = hasViews.internalFindViewById(R.id.btnContinue);
    if (view_btnContinue!=null) view_btnContinue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        oncontinueBtnClick();
      }
    });
    if (view_btnContinue!=null) view_btnContinue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        oncontinueBtnClick();
      }
    });
    // Layout-declared fragments are found by id through the support FragmentManager. They exist
    // once the layout containing their fragment tags has been inflated.
    fToolbar = (FToolbar) findSupportFragmentById(R.id.fToolbar);
    fSelectTypeReader = (FBaseSelectTypeReader) findSupportFragmentById(R.id.fSelectTypeReader);
    fSettingsSubscribe = (FSettingsSubscribe) findSupportFragmentById(R.id.fSettingsSubscribe);
    // init() runs only after all views and fragments above are assigned, so it can rely on them.
    init();
    init();
  }

  private Fragment findSupportFragmentById(int id) {
    return getSupportFragmentManager().findFragmentById(id);
  }

  @Override
  protected void showWaitingDialog(final String title, final String text,final boolean isCancelable) {
    // Posts the superclass call to the main-thread handler with no delay and an empty id. The
    // dialog therefore appears after this method returns, whichever thread called it.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SubscribtionActivity_.super.showWaitingDialog(title, text,isCancelable);
      }
    }, 0);
  }

  @Override
  public void hideProgressDialog() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SubscribtionActivity_.super.hideProgressDialog();
      }
    }, 0);
  }

  @Override
  protected void replaceFrontView(final BaseView v) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SubscribtionActivity_.super.replaceFrontView(v);
      }
    }, 0);
  }

  @Override
  protected void authError() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SubscribtionActivity_.super.authError();
      }
    }, 0);
  }

  @Override
  protected void showAlert(final String content) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SubscribtionActivity_.super.showAlert(content);
      }
    }, 0);
  }

  @Override
  public void clearSession() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SubscribtionActivity_.super.clearSession();
      }
    }, 0);
  }

  /**
   * The Intent targets SubscribtionActivity_, not the base class, so the binding and thread
   * routing above apply to the started activity.
   */
  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SubscribtionActivity_.class);
    }

    /**
     * Uses the fragment's host activity as the Intent context, and keeps the fragment so the
     * result can be routed back to it.
     */
    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), SubscribtionActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // With a fragment, the result arrives in that fragment's own onActivityResult. An Activity
      // context launches with the stored options bundle. Any other Context cannot receive results,
      // so the request code is dropped and a plain start is made.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      // The returned starter wraps the same context for follow-up settings such as transition
      // animations.
      return new PostActivityStarter(context);
    }
  }
}
