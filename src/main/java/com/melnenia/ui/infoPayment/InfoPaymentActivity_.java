/*
 * Extends InfoPaymentActivity so that it sets the info_payment layout, binds its views and child
 * fragments, and keeps UI calls on the main thread. onCreate registers the activity with its own
 * notifier, and setContentView then fires it. onViewChanged looks up flViewContainer and
 * vPaymentBtns, sets the llMainFrame click handler, finds the fToolbar and fFreePosition
 * fragments, and calls init(). Six methods, showWaitingDialog through clearSession, are re-posted
 * to the UI thread. IntentBuilder_ starts the activity from a Context or a Fragment.
 */
package com.melnenia.ui.infoPayment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melnenia.ui.R;
import com.melnenia.ui.fragments.FToolbar;
import com.melnenia.ui.view.BaseView;
import com.melnenia.ui.view.ViewPaymentBtns;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InfoPaymentActivity_
  extends InfoPaymentActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration in init_ and in super.onCreate goes to this activity's notifier while it is
    // current. The previous notifier comes back before any views exist.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout last is what triggers binding, so init() runs only after the superclass
    // onCreate has finished and the layout exists.
    setContentView(R.layout.info_payment);
  }

  @SuppressWarnings({
      "unchecked",
      "TypeParameterUnusedInFormals"
  })
  @Override
  public<T extends View> T internalFindViewById(int id) {
    // Searches the activity's content view. An id that is not in the layout gives null.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView overload notifies. A later call with another layout therefore rebinds
    // every field and runs init() again.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams p) {
    super.setContentView(view, p);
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
    flViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flViewContainer));
    vPaymentBtns = ((ViewPaymentBtns) hasViews.internalFindViewById(R.id.vPaymentBtns));
    View view_llMainFrame = hasViews.internalFindViewById(R.id.llMainFrame);
    if (view_llMainFrame!= null) {
      view_llMainFrame.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onClickMainFrame();
        }

      }
      );
    }
    // Child fragments declared in the layout are found through the support FragmentManager once
    // the layout is set. Either field is null if its id is absent.
    fToolbar = ((FToolbar) findSupportFragmentById(R.id.fToolbar));
    fFreePosition = ((FFreePosition) findSupportFragmentById(R.id.fFreePosition));
    init();
  }

  private Fragment findSupportFragmentById(int id) {
    FragmentManager fm = getSupportFragmentManager();
    return fm.findFragmentById(id);
  }

  @Override
  protected void showWaitingDialog(final String title, final String msg, final boolean isCancel) {
    // The parameters are final so the queued runnable can read them after this method has
    // returned.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        InfoPaymentActivity_.super.showWaitingDialog(title, msg, isCancel);
      }
    }, 0);
  }

  @Override
  public void hideProgressDialog() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        InfoPaymentActivity_.super.hideProgressDialog();
      }
    }, 0);
  }

  @Override
  protected void replaceFrontView(final BaseView view) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        InfoPaymentActivity_.super.replaceFrontView(view);
      }
    }, 0);
  }

  @Override
  protected void authError() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        InfoPaymentActivity_.super.authError();
      }
    }, 0);
  }

  @Override
  protected void showAlert(final String errMsg) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        InfoPaymentActivity_.super.showAlert(errMsg);
      }
    }, 0);
  }

  @Override
  public void clearSession() {
    // Clearing the session is also deferred to the UI thread, so code after this call must not
    // assume it has already happened.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        InfoPaymentActivity_.super.clearSession();
      }
    }, 0);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_>
  {

    /**
     * Set only by the Fragment constructor. When present, startForResult launches through the
     * fragment so that the result returns to that fragment.
     */
    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, InfoPaymentActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's host activity becomes the builder's context, so the fragment must be
      // attached when the builder is created.
      super(fragment.getActivity(), InfoPaymentActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment starts the activity with the request code but passes no options. An Activity
      // context uses ActivityCompat and also passes lastOptions. Any other context can only start
      // it plainly, so requestCode is ignored there. In every case a PostActivityStarter for the
      // context is returned.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          Activity activity = ((Activity) context);
          ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

  }

}
