/*
 * Lets the user pick landscape or portrait orientation, stores the pick through DataHelper and
 * shows it by swapping the checkbox and tablet icons between plain and highlighted drawables. init
 * resets both options to plain and then highlights the stored value. Each orientation click writes
 * a new value only when it differs from the stored one, then calls updateUI, which unhighlights
 * the pick recorded in lastSelected before highlighting the new one. The four ImageView fields
 * must be assigned before init or a click runs. Close and apply both navigate to the start payment
 * screen.
 */
package com.melnenia.ui.appSettings;

import android.content.res.Configuration;
import android.widget.ImageView;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.ResourseUtils;

public class FAppSettings extends BaseFragment
{
    protected String TAG = FAppSettings.class.getSimpleName();

    /**
     * -1 means nothing is highlighted yet, so the first updateUI call skips deactivation.
     */
    private int lastSelected = -1;

    protected ImageView ivHorizontalOrientation;

    protected ImageView ivHorizontalOrientationSelector;

    protected ImageView ivVerticalOrientation;

    protected ImageView ivVerticalOrientationSelector;

    public void onHorizontalOrientationClicked()
    {
        // When the stored value already matches, the method does nothing: no write and no redraw.
        if (DataHelper.getOrientation(context) != Configuration.ORIENTATION_LANDSCAPE)
        {
            DataHelper.setOrientation(context, Configuration.ORIENTATION_LANDSCAPE);

            updateUI(Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    public void onCloseBtnClicked()
    {
        navigationController.navigateToStartPayment(context);
    }

    public void onVirticalOrientationClicked()
    {
        if (DataHelper.getOrientation(context) != Configuration.ORIENTATION_PORTRAIT)
        {
            DataHelper.setOrientation(context, Configuration.ORIENTATION_PORTRAIT);

            updateUI(Configuration.ORIENTATION_PORTRAIT);
        }
    }

    public void onApplyBtnClicked()
    {
        navigationController.navigateToStartPayment(context);
    }

    public void init()
    {
        // Returns early without a context, because both DataHelper and ResourseUtils need one.
        if (context == null)
            return;

        deactivateView(Configuration.ORIENTATION_LANDSCAPE);
        deactivateView(Configuration.ORIENTATION_PORTRAIT);
        // Example: if the stored value is ORIENTATION_PORTRAIT and lastSelected is still -1,
        // updateUI only highlights portrait and records it.
        updateUI(DataHelper.getOrientation(context));
    }

    private void updateUI(int selectedScreen)
    {
        if (lastSelected >= 0)
            deactivateView(lastSelected);

        lastSelected = selectedScreen;

        activateView(lastSelected);
    }

    protected void deactivateView(int view)
    {
        // Values other than the two orientation constants, such as ORIENTATION_UNDEFINED, match no
        // case and change nothing.
        switch (view)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
                updateView(ivHorizontalOrientationSelector, ivHorizontalOrientation, R.drawable.icon_checkbox_m, R.drawable.icon_tablet_landscape);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                updateView(ivVerticalOrientationSelector, ivVerticalOrientation, R.drawable.icon_checkbox_m, R.drawable.icon_tablet_portrait);
                break;
        }
    }

    protected void activateView(int view)
    {
        switch (view)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
                updateView(ivHorizontalOrientationSelector, ivHorizontalOrientation, R.drawable.icon_checkbox_h_m, R.drawable.icon_tablet_landscape_h);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                updateView(ivVerticalOrientationSelector, ivVerticalOrientation, R.drawable.icon_checkbox_h_m, R.drawable.icon_tablet_portrait_h);
                break;
        }
    }

    /**
     * selector gets secondDrawableId and titleImageView gets drawableId. Both views must be
     * non-null, or this throws.
     */
    protected void updateView(ImageView selector, ImageView titleImageView, int secondDrawableId, int drawableId)
    {
        selector.setImageDrawable(ResourseUtils.getDrawable(context, secondDrawableId));
        titleImageView.setImageDrawable(ResourseUtils.getDrawable(context, drawableId));
    }


}
