/*
 * Shows the stored description templates in a list. Tapping one writes it as the description of
 * the stored order, creating an order if none is stored, then returns to the start-payment screen.
 * The template list is loaded once in init(), and the click handler indexes into that same list,
 * so init() must run after lvTemplates is assigned.
 */
package com.melnenia.ui.activities.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnenia.lib.beans.Order;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.adapters.TemplatesAdapter;

import java.util.ArrayList;

public abstract class BaseListTemplatesActivity extends BaseFragmentActivity {

    private ArrayList<String> templates;
    protected ListView lvTemplates;
    private TemplatesAdapter adapter;

    public void init() {
        fToolbar.updateHeader(R.string.templates_activity_header);
        fToolbar.showBackBtn();

        lvTemplates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the list handed to the adapter, so the tapped row and the
                // saved text match.
                saveDesc(templates.get(i));
                close();
            }
        });
        // The returned list must be an ArrayList, otherwise this cast throws.
        templates = (ArrayList<String>) Global.getDescTemplates(context);
        adapter = new TemplatesAdapter(context, templates);
        lvTemplates.setAdapter(adapter);
    }

    private void saveDesc(String desk) {
        Order order;
        if (Global.getOrder(context) == null) {
            order = new Order();
        } else {
            order = Global.getOrder(context);
        }
        order.setDescription(desk);
        Global.setOrder(context, order);
    }

    private void close() {
        setResult(RESULT_OK);
        navigationController.navigateToStartPayment(context);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    @Override
    public void saveActivity() {

    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public void back() {
    }

    @Override
    public void save() {

    }
}
