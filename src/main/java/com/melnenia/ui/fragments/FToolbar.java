/*
 * Toolbar fragment with a header, an optional sub-header and a search icon. Clicking search posts
 * an OnSearchToolbarClicked event for any subscriber. activateView restyles the previous view and
 * the new one.
 */
package com.melnenia.ui.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.eventbus_events.toolbar.OnSearchToolbarClicked;
import com.melnenia.ui.R;
import com.melnenia.ui.fragments.Base.FBaseToolbar;

import de.greenrobot.event.EventBus;

public class FToolbar extends FBaseToolbar {
    protected TextView tvHeader;
    protected TextView tvSubHeader;
    protected ImageView ivSearch;

    private ToolbarBtn activeBtn = ToolbarBtn.MENU;

    public void onNewOrderBtnClicked() {
        if (activeBtn.equals(ToolbarBtn.NEW_ORDER)) {
        }
    }

    public void showSearch() {
        ivSearch.setVisibility(View.VISIBLE);
    }

    public void onSearchClicked() {
        EventBus.getDefault().post(new OnSearchToolbarClicked());
    }

    public void updateHeader(int res) {
        tvHeader.setText(res);
    }

    public void updateHeader(String str) {
        // Does nothing while tvHeader is not bound.
        if (tvHeader != null)
            tvHeader.setText(str);
    }

    public void updateSubHeader(String str) {
        tvSubHeader.setText(str);
        tvSubHeader.setVisibility(View.VISIBLE);
    }

    @Override
    protected void activateView(View view) {
        // updateView is called once while vPrev still holds the old view, with the grey menu icon
        // and grey text. It is called again after vPrev becomes the new view, with the black back
        // icon and black text. A null on either side skips that call.
        if (vPrev != null) {
            updateView(R.drawable.grey_black8_fix56, R.drawable.ic_menu_grey, greyTextColor);
        }

        vPrev = view;

        if (vPrev != null) {
            updateView(R.drawable.grey_black8_fix56, R.drawable.ic_back_black, blackTextColor);
        }
    }

    @Override
    protected void onInit() {
        // The sub-header starts hidden when empty; only updateSubHeader makes it visible again.
        if (TextUtils.isEmpty(tvSubHeader.getText().toString()))
            tvSubHeader.setVisibility(View.GONE);
    }
}
