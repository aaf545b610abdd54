/*
 * Starts the catalogue load for the stored session and turns the task's answers into calls on a
 * listener interface. sendProcess builds the task with this wrapper as its answer receiver, then
 * adds session, OS and version before running it. The inherited error, success and auth-error
 * hooks forward to the listener.
 */
package com.melnenia.lib.rest.wrapper;

import android.content.Context;

import com.melnenia.lib.beans.Catalog;
import com.melnenia.lib.beans.CatalogResult;
import com.melnenia.lib.beans.Ingredient;
import com.melnenia.lib.beans.Product;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.asynctask.CatalogLoadAsyncTask;

import java.util.List;

public class CatalogLoadRestWrapper extends BaseRestWrapper{

	private CatalogLoadRestWrapperIntf intf;
	
	public interface CatalogLoadRestWrapperIntf {
		void onProcessReturned(List<Catalog> catalogList,
				List<Product> productList, List<Ingredient> ingredientList);

		void onProcessError(String error);

		void onAuthSuccess();

		void onAuthError(String error);
	}

	public CatalogLoadRestWrapper(Context context, String login,
			String password, CatalogLoadRestWrapperIntf intf) {
		super(context, login, password);
		this.intf = intf;
	}
	
	public void sendProcess() {
		// Passing this makes the wrapper receive the task's result through its onError, onSuccess
		// and onAuthError overrides.
		CatalogLoadAsyncTask task = new CatalogLoadAsyncTask(context, this);
		task.setSessionKey(Global.getSessionKey(context));
		addOsAndVersionToTask(task);
		executeTask(task);
	}

	@Override
	protected void onError(Object sender, int errCode, String errorMessage, Object obj) {
		intf.onProcessError(errorMessage);
	}

	@Override
	protected void onSuccess(Object sender, int errCode, Object obj) {
		 // The success payload is expected to be a CatalogResult. Its categories, products and
		 // ingredients are passed on as three separate lists, and errCode is not used.
		 CatalogResult arr = ((CatalogResult)obj);
		 intf.onProcessReturned(arr.getCategories(), arr.getProducts(), arr.getIngredients());
	}
	@Override
	protected void onAuthError(String errorMessage) {
		intf.onAuthError(errorMessage);
	}
}
