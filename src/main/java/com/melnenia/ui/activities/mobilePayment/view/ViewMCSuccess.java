/*
 * Success screen whose header text and continue action both come from a ViewMCSuccessIntf
 * callback. The continue button calls close on that callback without a null check, so setIntf must
 * come before any click.
 */
package com.melnenia.ui.activities.mobilePayment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.BaseView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_mc_success)
public class ViewMCSuccess extends BaseView {
	
	   protected String TAG = ViewMCSuccess.class.getSimpleName();
	   
	   @ViewById
	   protected TextView tvHeader;
	    
	    /**
	     * Supplies the header text and the close action; null until setIntf.
	     */
	    private ViewMCSuccessIntf intf;
	    
	    public ViewMCSuccess(Context context) {
	        super(context);
	    }

	    public ViewMCSuccess(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	    
	    /**
	     * The header text is read when the views are bound and when intf is set, whichever
	     * happens with both present; later changes to text() are not shown.
	     */
	    @AfterViews
	    protected void init() {
	        if (intf != null) {
	            tvHeader.setText(intf.text());
	        }
	    }

	    @Click(R.id.btnContinue)
	    public void btnContinueClick() {
	        intf.close();
	    }

	    public void setIntf(ViewMCSuccessIntf intf) {
	        this.intf = intf;
	        // Before the views are bound, tvHeader is null and the text is left for init to apply.
	        if (tvHeader != null && intf != null) {
	            tvHeader.setText(intf.text());
	        }
	    }

	    public interface ViewMCSuccessIntf {
	        void close();

	        String text();
	    }
}
