/*
 * Shared loader that fetches categories, goods and modifiers through a REST wrapper and reports
 * results to the most recently set callback. start records the context and callback, and sends
 * only when the params differ from the pending ones. Every outcome clears params, so an identical
 * request is ignored while one is pending but sent again after it finishes.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.beans.Catalog;
import com.melnenia.lib.beans.Ingredient;
import com.melnenia.lib.beans.Product;
import com.melnenia.lib.rest.params.GetCatalogParams;
import com.melnenia.lib.rest.wrapper.CatalogLoadRestWrapper;

import java.util.List;

public class CatalogLoadModel {
  private static CatalogLoadModel instance;
  /**
   * Creates the instance lazily on first call without locking.
   */
  public static CatalogLoadModel getInstance() {
    if (instance == null) instance = new CatalogLoadModel();
    return (instance);
  }
  private CatalogLoadModel() {
  }

  private CatalogLoadCallback callback;
  private GetCatalogParams params;
  private Context context;
  private CatalogLoadRestWrapper wrapperCallback;


  /**
   * Built on first use with the context and credentials of that moment; later start calls do not
   * rebuild it, so new login or password values are not passed on.
   */
  private CatalogLoadRestWrapper getRestWrapper() {
    if (wrapperCallback == null) {
      wrapperCallback = new CatalogLoadRestWrapper(context, params.getLogin(), params.getPassword(), new CatalogLoadRestWrapper.CatalogLoadRestWrapperIntf() {
        @Override
        public void onProcessReturned(List<Catalog> categories, List<Product> goods, List<Ingredient> modifiers) {
          params = null;
          callback.onSuccess(categories, goods, modifiers);
        }

        @Override
        public void onAuthSuccess() {
          // Once authentication succeeds, the request goes out through the same in-progress check.
          sendRequest();
        }

        @Override
        public void onProcessError(String error) {
          params = null;
          callback.onError(error);
        }

        @Override
        public void onAuthError(String error) {
          params = null;
          callback.onAuthError(error);
        }
      });
    }
    return wrapperCallback;
  }

  public void start(Context context, CatalogLoadCallback callback, GetCatalogParams params){
    setContext(context);
    setCallback(callback);
    // Relies on GetCatalogParams.equals: when it matches the pending params, only the callback and
    // context are replaced and nothing is sent.
    if(this.params == null || !this.params.equals(params)) {
      this.params = params;
      sendRequest();
    }
  }

  private void sendRequest(){
    // While the wrapper reports a request in progress, nothing is sent and onSend is not called.
    if (!getRestWrapper().inProgress()) {
      getRestWrapper().sendProcess();
      callback.onSend();
    }
  }

  public void setCallback(CatalogLoadCallback callback) {
    this.callback = callback;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public interface CatalogLoadCallback {
    void onSuccess(List<Catalog> categories, List<Product> goods, List<Ingredient> modifiers);
    void onError(String error);
    void onAuthError(String error);
    void onSend();
  }
}
