package com.evnovex.pressengine.Networking;

import android.util.Log;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.PrefsDebugModeManager;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.Auth0Model.RefreshToken;
import com.evnovex.pressengine.Model.Auth0Model.TokenModel;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.FeedItems.FeedItem;
import com.evnovex.pressengine.Model.Topics;
import com.evnovex.pressengine.Model.UserAccount.SignUpAccountResponse;
import com.evnovex.pressengine.Model.dallasauth.LoginResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton that owns the HTTP client and the Retrofit services. initialize() must run before any
 * request, or the service fields are null.
 */
public class NetworkController {
    public static volatile NetworkController instance;

    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // When offline, "only-if-cached" with a max-stale of 60*60*24*28 = 2,419,200 seconds
            // (28 days) serves stored responses of up to four weeks old.
            if (!Utils.isInternetOn(PhillyApplication.getInstance())) {
                request = request.newBuilder()
                        .addHeader("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28)
                        .build();
            }
            Response originalResponse = chain.proceed(request);

            // Rewriting the response to max-age=0 makes cached entries stale at once, so online
            // requests revalidate while offline ones still use the max-stale allowance.
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, max-age=" + 0)
                    .build();
        }
    };
    private BackendAPI backendFeedServer;
    private Auth0API auth0Server;
    private DallasAuth0API dallasAuth0Server;

    private OkHttpClient okHttpClient;

    private Call<FeedItem> requestArticleCallBack;

    private NetworkController() {}

    /**
     * Creation happens under the class lock, so only one instance is ever made.
     */
    public static synchronized NetworkController getInstance() {
        NetworkController c = instance;
        if (c == null) {
            instance = new NetworkController();
        }
        return instance;
    }

    public void initialize() {
        PhillyApplication.eventBus.register(this);
        initNetworkDependencies(PhillyApplication.cacheLocation);
        initAuth0Retrofit();
        initDallasAuth0Retrofit();
    }

    /**
     * Requests articles feed for a specified CategoryItem. Request is for the url
     * set within the CategoryItem class.
     * <p>
     * This is an asynchronous request whose FeedItem is returned in the Callback.
     *
     * @param category which will be for feed returned
     * @param callback called once the request has either been a success of failure
     */
    void requestDataFeed(CategoryItem category, Callback<FeedItem> callback) {
        Call<FeedItem> getFeedItems;

        // The home feed sends the token-type and id-token authorization header only when the "see
        // my news" preference is on. Otherwise it sends an empty header.
        if (SharedPreferencesManager.getInstance().isHomeFeedSeeMyNews()) {
            getFeedItems = backendFeedServer.getAllFeedItems(SharedPreferencesManager.getInstance().getTokenType() + " " + SharedPreferencesManager.getInstance().getIdToken(), category.getUrl());
        } else {
            getFeedItems = backendFeedServer.getAllFeedItems("", category.getUrl());
        }

        getFeedItems.enqueue(callback);
    }

    /**
     * Requests the list of available topics.
     *
     * @param callback called with the topics
     */
    public void requestTopicItems(final Callback<List<Topics>> callback) {
        Call<List<Topics>> getFeedTopics;

        getFeedTopics = backendFeedServer.getTopics();

        getFeedTopics.enqueue(callback);
    }

    /**
     * Requests the topics the user has subscribed to.
     *
     * @param callback called with the topics
     */
    public void requestCustomTopics(final Callback<List<String>> callback) {
        Call<List<String>> getTopics;

        getTopics = backendFeedServer.getCustomTopics(SharedPreferencesManager.getInstance().getTokenType() + " " + SharedPreferencesManager.getInstance().getIdToken());

        getTopics.enqueue(callback);
    }

    /**
     * Subscribes the user to the given topics.
     *
     * @param topicsList topics to subscribe to
     * @param callback called with the server response
     */
    public void subscribeCustomTopics(List<String> topicsList, Callback<ResponseBody> callback) {
        Call<ResponseBody> callbackCall;

        callbackCall = backendFeedServer.putCustomTopics(SharedPreferencesManager.getInstance().getTokenType() + " " + SharedPreferencesManager.getInstance().getIdToken(), topicsList);

        callbackCall.enqueue(callback);
    }

    /**
     * Gets a list of all the Category items.
     */
    public void requestCategoryItems() {
        Call<List<CategoryItem>> categoriesCall = backendFeedServer.getAllCategoryItems();
        categoriesCall.enqueue(new CatFeedCallback());
    }

    /**
     * Get the ad settings.
     */
    public void requestAdSettingItems() {
        backendFeedServer.getAdSetting().enqueue(new AdSettingCallBack());
    }

    /**
     * Requests a list of Article Items that have been saved by the user.
     *
     * @param ids    List of IDs.
     * @param callback called asynchronously with the returned FeedItem.
     */
    void requestSavedItems(BookmarkPost ids, Callback<FeedItem> callback) {
        Call<FeedItem> getFeedItems = backendFeedServer.retrieveFdItemsById(ids);
        getFeedItems.enqueue(callback);
    }

    /**
     * Requests a single article by its ID.
     * <p>
     * This is an asynchronous request whose FeedItem is returned in the Callback.
     *
     * @param id       a specific article ID
     * @param callback called once the request has either been a success of failure
     */
    void requestArticleBody(String id, Callback<FeedItem> callback) {
        // Only the latest article call is kept, so cancelArticleRequest cancels just that one.
        requestArticleCallBack = backendFeedServer.getSingleArticle(id);
        requestArticleCallBack.enqueue(callback);
    }

    /**
     * Cancels the last article request, if any.
     */
    public void cancelArticleRequest() {
        if (requestArticleCallBack != null) {
            requestArticleCallBack.cancel();
        }
    }

    public void resetContent() {
        try {
            // This clears every cached response, including those the offline mode relies on.
            okHttpClient.cache().evictAll();
        } catch (IOException e) {
            Log.e("Philly", e.getLocalizedMessage());
        }
    }

    /**
     * Initializes all dependencies including okhttp, gson and retrofit.
     */
    public void initNetworkDependencies(File cacheLocation) {
        okHttpClient = buildOkHttpClient(cacheLocation);

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(FeedItem.class, new ResponseDeserializer());
        Gson gson = gsonBuilder.create();

        // The base URL is read once here, so changing the debug preference only takes effect after
        // this is called again.
        String baseUrl = PrefsDebugModeManager.getInstance().getBaseUrlPreference();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();

        backendFeedServer = retrofit.create(BackendAPI.class);
    }

    /**
     * The accounts service; its base URL is read once here, like the content service's.
     */
    private void initAuth0Retrofit() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PrefsDebugModeManager.getInstance().getAccountsBaseUrlPreference())
                .addConverterFactory(GsonConverterFactory.create())
                        .build();
        auth0Server = retrofit.create(Auth0API.class);
    }

    private void initDallasAuth0Retrofit() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PrefsDebugModeManager.getInstance().getSubscriberCheckBaseUrlPreference())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        dallasAuth0Server = retrofit.create(DallasAuth0API.class);
    }

    public void requestLogin(LoginPost loginPost, Callback<TokenModel> callback) {
        Call<TokenModel> login = auth0Server.login(loginPost);
        login.enqueue(callback);
    }

    public void requestRefreshToken(Callback<TokenModel> callback) {
        Call<TokenModel> refreshToken = auth0Server.refreshToken(new RefreshToken());
        refreshToken.enqueue(callback);
    }

    public Call<SignUpAccountResponse> requestSignUp(String email, String password) {
        SignUpPost signUpPost = new SignUpPost(email, password);
        return auth0Server.signUpAccount(signUpPost);
    }

    public void requestChangePassword(String email, Callback<ResponseBody> changePasswordCallback) {
        ChangePasswordPost changePasswordPost = new ChangePasswordPost(email);
        Call<ResponseBody> changePassword = auth0Server.changePassword(changePasswordPost);
        changePassword.enqueue(changePasswordCallback);

    }

    public Call<JsonObject> login(String username, String password) {
        LoginRequest loginRequest = new LoginRequest(username, password);
        return dallasAuth0Server.login(loginRequest);
    }

    public Call<LoginResponse> authorize(String accessToken) {
        AuthorizeRequest authorizeRequest = new AuthorizeRequest(accessToken);
        return dallasAuth0Server.authorize(authorizeRequest);
    }

    /**
     * Initialized Okhttp a http client which will be used by retrofit instances.
     *
     * @return the built Okhttp client with cache, readTimeout and connectTimeout set within this method.
     */
    private OkHttpClient buildOkHttpClient(File cacheLocation) {
        File okHttpCacheLocation = new File(cacheLocation.getAbsolutePath(), "okHttpResponseCache");

        //init the cache for the request
        //manual cache size to 10 MB
        Cache cache = new Cache(okHttpCacheLocation, 10485760);
        OkHttpClient clientRequest = new OkHttpClient.Builder()
                .addInterceptor(new ReqRetryPolicy())
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .cache(cache)
                .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .build();

        return clientRequest;
    }
}
