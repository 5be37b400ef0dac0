/*
 * Retrofit callback for the ad settings request. A successful answer with a body is handed to the
 * shared AdSettingModelController, where feed builders such as FeedListPresenter read it. Any
 * other outcome is only logged.
 */
package com.evnovex.pressengine.Networking;

import android.util.Log;

import com.evnovex.pressengine.Model.AdSettingModelController;
import com.evnovex.pressengine.Model.FeedItems.AdSettingItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the ad slots of the feed, once they arrive, in the AdSettingModelController.
 */
public class AdSettingCallBack implements Callback<List<AdSettingItem>> {

    @Override
    public void onResponse(Call<List<AdSettingItem>> call, Response<List<AdSettingItem>> response) {
        // A successful code can still come with a null body, so both checks must pass before the
        // list is handed on.
        if (response.isSuccessful() && response.body() != null) {
            AdSettingModelController.getInstance().setAdSettingItems(response.body());
        } else {
            Log.e("Philly", "Ad settings not received: " + response.code());
        }
    }

    @Override
    public void onFailure(Call<List<AdSettingItem>> call, Throwable t) {
        // Network and conversion errors end here, and the controller is not called.
        Log.e("Philly", "Ad settings not received: " + t.getLocalizedMessage());
    }
}
