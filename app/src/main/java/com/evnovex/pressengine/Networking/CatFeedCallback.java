/*
 * Retrofit callback for the category list. A successful answer with a body is posted on the app's
 * Otto bus as a CategoryResponseEvent, so every subscriber registered at that moment receives it.
 * Error codes and failures are only logged and nothing is posted, so subscribers hear nothing in
 * that case.
 */
package com.evnovex.pressengine.Networking;

import android.util.Log;

import com.evnovex.pressengine.Events.CategoryResponseEvent;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.CategoryItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts the category list, once it arrives, as a CategoryResponseEvent on the bus.
 */
public class CatFeedCallback implements Callback<List<CategoryItem>> {

    @Override
    public void onResponse(Call<List<CategoryItem>> call, Response<List<CategoryItem>> response) {
        if (response.isSuccessful() && response.body() != null) {
            // Otto delivers on the posting thread at the moment of the post; a subscriber that
            // registers later does not get this list.
            PhillyApplication.eventBus.post(new CategoryResponseEvent(response.body()));
        } else {
            Log.e("Philly", "Categories not received: " + response.code());
        }
    }

    @Override
    public void onFailure(Call<List<CategoryItem>> call, Throwable t) {
        Log.e("Philly", "Categories not received: " + t.getLocalizedMessage());
    }
}
