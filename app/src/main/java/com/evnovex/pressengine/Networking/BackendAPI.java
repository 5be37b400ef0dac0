/*
 * Retrofit declarations for the content service. They cover the topic, category and ad-settings
 * lists, the user's followed topics, which are read and replaced with an Authorization header, and
 * articles fetched by a list of ids or by a single id. Each method returns a Call that the caller
 * must enqueue or execute.
 */
package com.evnovex.pressengine.Networking;

import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.FeedItems.AdSettingItem;
import com.evnovex.pressengine.Model.FeedItems.FeedItem;
import com.evnovex.pressengine.Model.Topics;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * The content service, relative to PrefsDebugModeManager.getBaseUrlPreference().
 */
interface BackendAPI {

    @GET
    Call<FeedItem> getAllFeedItems(@Header("Authorization") String authorization, @Url String url);

    @GET("api/v4/philly/topics")
    Call<List<Topics>> getTopics();

    @GET("api/v4/philly/user/topics")
    Call<List<String>> getCustomTopics(@Header("Authorization") String authorization);

    /**
     * Sends the complete list of topic keys in one request; the answer is returned raw.
     */
    @PUT("api/v4/philly/user/topics")
    Call<ResponseBody> putCustomTopics(@Header("Authorization") String authorization, @Body List<String> topics);

    @GET("api/v4/philly/categories")
    Call<List<CategoryItem>> getAllCategoryItems();

    @GET("api/v4/philly/ad_settings")
    Call<List<AdSettingItem>> getAdSetting();

    /**
     * The ids go in a BookmarkPost body, which is why this is a POST and not a GET.
     */
    @POST("api/v4/philly/articles")
    Call<FeedItem> retrieveFdItemsById(@Body BookmarkPost ids);

    /**
     * The id is placed into the path, so a missing id gives a malformed address.
     */
    @GET("api/v4/philly/article/{id}")
    Call<FeedItem> getSingleArticle(@Path("id") String id);
}
