/*
 * Refreshes the product catalog from the server and stores it in Realm, reporting progress over
 * the default EventBus. refreshCatalog posts a start event and builds a request tagged with the
 * platform and app version. On success it hands the categories, products and ingredients to
 * RealmHelper for an asynchronous write, and the outcome of that write posts OnFinishLoading. The
 * isInProgress flag, shared between refreshCatalog and the request callbacks, keeps a second
 * refresh from sending while one is in flight; getInitialCatalog reads back the products already
 * stored.
 */
package com.melnenia.controller;

import android.content.Context;
import android.content.pm.PackageManager;

import com.melnenia.eventbus_events.OnFinishLoading;
import com.melnenia.eventbus_events.OnStartLoading;
import com.melnenia.eventbus_events.auth.OnAuthFailed;
import com.melnenia.lib.retrofit.MelneniaRequest;
import com.melnenia.lib.retrofit.MelneniaResponse;
import com.melnenia.realm.controllers.RealmHelper;
import com.melnenia.realm.models.DBProduct;
import com.melnenia.rest.Catalog.CatalogCategoryDto;
import com.melnenia.rest.Catalog.CatalogItemDto;
import com.melnenia.rest.Catalog.CatalogRequestParams;
import com.melnenia.rest.Catalog.CatalogResponseData;
import com.melnenia.rest.MelneNiaAPI;
import com.melnenia.utils.DataHelper;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;

public class CatalogController {

    private Context context;
    private Realm realm;
    private MelneNiaAPI melneNiaAPI;

    /**
     * Set when a request is sent and cleared in each of the three request callbacks.
     */
    private boolean isInProgress = false;

    @Inject public CatalogController(Context context,
                                     Realm realm,
                                     MelneNiaAPI melneNiaAPI) {
        this.context = context;
        this.realm = realm;
        this.melneNiaAPI = melneNiaAPI;
    }

    public void refreshCatalog(final Context context) {
        // The start event is posted before the in-progress check, so a repeated call still posts
        // OnStartLoading but returns without sending a new request.
        EventBus.getDefault().post(new OnStartLoading());

        if (isInProgress) return;
        isInProgress = true;

        String versionName = null;

        // If the package lookup fails, the stack trace is printed and versionName stays null,
        // which is passed to the request params as is.
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        CatalogRequestParams requestParams = new CatalogRequestParams("android", versionName);

        MelneniaRequest<CatalogResponseData> melneniaRequest = new MelneniaRequest<>(
                new MelneniaRequest.GetCallIntf<CatalogResponseData>() {
                    @Override
                    public Call<MelneniaResponse<CatalogResponseData>> getCall(HashMap<String, Object> p) {
                        return melneNiaAPI.getCatalogue(p);
                    }
                },
                new MelneniaRequest.Callback<CatalogResponseData>() {
                    @Override
                    public void success(CatalogResponseData data) {
                        // The need-update flag is cleared as soon as the data arrives, before the
                        // database write finishes. isInProgress is cleared once the write has been
                        // started rather than when it completes, so a new refresh can begin while
                        // the write is still running.
                        DataHelper.setNeedUpdateCatalog(context, false);
                        updateDBCatalogAsync(data.getCategories(), data.getProducts(), data.getIngredients());
                        isInProgress = false;
                    }
                    @Override
                    public void error(int code, String message, CatalogResponseData data) {
                        EventBus.getDefault().post(new OnFinishLoading(false,
                                "Не удалось загрузить каталог."));
                        isInProgress = false;
                    }
                    @Override
                    public void authError(String message) {
                        // An auth failure posts OnAuthFailed instead of OnFinishLoading.
                        EventBus.getDefault().post(new OnAuthFailed());
                        isInProgress = false;
                    }
                },
                requestParams,
                context);

        melneniaRequest.send();
    }

    public boolean isInProgress() {
        return isInProgress;
    }

    private void updateDBCatalogAsync(List<CatalogCategoryDto> categories,
                                      List<CatalogItemDto> products,
                                      List<CatalogItemDto> ingredients) {
        RealmHelper.updateCatalogAsynch(realm,
                getImageServerIp(),
                categories,
                products,
                ingredients,
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        EventBus.getDefault().post(new OnFinishLoading(true, ""));
                    }
                },
                new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        // A failed Realm write reports failure with an empty message, unlike the
                        // request error path, which carries text.
                        EventBus.getDefault().post(new OnFinishLoading(false, ""));
                    }
                });
    }

    public List<DBProduct> getInitialCatalog(Context context) {
        return RealmHelper.getProducts(realm, null);
    }

    private String getImageServerIp(){
        return "images.example";
    }
}
