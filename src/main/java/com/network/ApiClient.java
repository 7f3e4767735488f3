/*
 * Builds one OkHttp client and one Retrofit instance against AppConfig.baseUrl, and hands out
 * service proxies through createService. Every request passes through an interceptor that adds
 * version query parameters and no-cache headers and copies the first stored cookie into the static
 * sessionCookie. It then makes up to three attempts, repeating on a 401 or an exception. When a
 * 401 remains, the interceptor clears cookies and logs in again with the stored tenant id and
 * token. It reports through the retryCount LiveData: null after success, a growing count after
 * each failed relogin. Cookies persist in shared preferences through PersistentCookieJar.
 */
package com.network;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.util.Consumer;
import androidx.lifecycle.MutableLiveData;

import com.AppConfig;
import com.TVPlayApplication;
import com.app.auth.AuthDataSource;
import com.app.util.Logger;
import com.app.util.NetworkUtils;
import com.app.util.Preferences;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Static, so every instance shares it. It holds the name=value part of the first cookie stored
     * for baseUrl, is refreshed whenever a request finds such a cookie, and stays null until one
     * exists.
     */
    public static String sessionCookie;
    private TVPlayApplication application;
    /**
     * MutableLiveData.setValue may only run on the main thread, so the interceptor posts every
     * update to the main looper.
     */
    private MutableLiveData<Integer> retryCount = new MutableLiveData<>();
    private Retrofit retrofit;
    private SharedPrefsCookiePersistor cookiePersistor;
    /**
     * Built on the first getHttpClient call and reused after that; if SSL setup throws, it stays
     * null and the next call tries to build it again.
     */
    private OkHttpClient httpClient;

    /**
     * Builds the HTTP client and Retrofit at once, so application must be usable here: the package
     * manager and the cookie store are both read through it during construction.
     */
    public ApiClient(TVPlayApplication application) {
        this.application = application;
        initRetrofit();
    }

    /**
     * Appends detailed, vf=dash and visibilityRights=PREVIEW unless the URL already contains
     * "&vf=dash", and returns an empty string for null. For example, "a/b" becomes
     * "a/b?&detailed=true&vf=dash&visibilityRights=PREVIEW", and "a/b?x=1" gets the same
     * parameters after "&". A result already contains "&vf=dash", so calling this again changes
     * nothing.
     */
    public static String withPreviewParams(String url) {

        if (url == null) {
            return "";
        }

        if (!url.contains("&vf=dash")) {
            if (!url.contains("?")) {
                url += "?&detailed=true&vf=dash&visibilityRights=PREVIEW";
            } else {
                url += "&detailed=true&vf=dash&visibilityRights=PREVIEW";
            }
        }

        return url;
    }

    /**
     * Adds deviceType=STB and the tenant id only when the URL has no query yet, then applies the
     * preview parameters in either case. For example, "a/b" with tenant 7 becomes
     * "a/b?deviceType=STB&tenantId=7&detailed=true&vf=dash&visibilityRights=PREVIEW". Unlike
     * withPreviewParams, url must be non-null, since contains is called on it first.
     */
    public static String withDeviceParams(String url, int tenantId){
        if (!url.contains("?")) {
            url += "?deviceType=STB&tenantId="+ tenantId;
            return withPreviewParams(url);
        }
        return withPreviewParams(url);
    }

    /**
     * The interceptor reaches the cookie jar only at request time, through getHttpClient(). By
     * then httpClient has been assigned, so it does not matter that builder.cookieJar runs after
     * the interceptor is added. If creating or initialising the SSL context throws, the error is
     * printed and null is returned.
     */
    private OkHttpClient getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), getCookiePersistor());

            try {
                SSLContext sslContext = SSLContext.getInstance("SSL");

                try {
                    // Null trust managers fall back to the platform's default certificate checks
                    sslContext.init(null, null, new SecureRandom());
                    final SSLSocketFactory sSLSocketFactory = sslContext.getSocketFactory();
                    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                    interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

                    // Falls back to "default" when the package lookup fails; the value ends up in
                    // the aid query parameter on every request.
                    String versionName = "default";
                    PackageInfo pInfo = null;
                    try {
                        pInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (pInfo != null)
                         versionName = pInfo.versionName;

                    // Connects and reads time out after 15 seconds and writes after 30.
                    // retryOnConnectionFailure lets OkHttp retry some connection failures inside
                    // each call the interceptor makes to chain.proceed.
                    builder.followRedirects(true);
                    builder.sslSocketFactory(sSLSocketFactory);
                    builder.connectTimeout(15, TimeUnit.SECONDS);
                    builder.readTimeout(15, TimeUnit.SECONDS);
                    builder.writeTimeout(30, TimeUnit.SECONDS);
                    builder.followSslRedirects(true);
                    builder.retryOnConnectionFailure(true);

                    // Copied into a final local because versionName is reassigned, and the
                    // anonymous interceptor can capture only effectively final variables.
                    final String appId = versionName;

                    builder.addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(final Chain chain) throws IOException {
                            Request originalRequest = chain.request();
                            HttpUrl originalHttpUrl = originalRequest.url();

                            HttpUrl url;
                            // mdwVer=3.0 is added only when the URL text lacks "mdwVer", but aid
                            // is always appended. Because addQueryParameter appends, a URL that
                            // already has an aid gets a second one. With version 1.2 the added
                            // value is aid=as_1.2.
                            if (!originalHttpUrl.toString().contains("mdwVer")) {
                                HttpUrl.Builder httpUrlBuilder = originalHttpUrl.newBuilder()
                                .addQueryParameter("mdwVer", "3.0")
                                .addQueryParameter("aid", "as_" + appId);
                                url = httpUrlBuilder.build();
                            } else {
                                HttpUrl.Builder httpUrlBuilder = originalHttpUrl.newBuilder()
                                    .addQueryParameter("aid", "as_" + appId);
                                url = httpUrlBuilder.build();
                            }

                            Request.Builder requestBuilder = originalRequest.newBuilder();
                            // addHeader keeps both values, so the request carries two
                            // Cache-Control headers, no-cache and no-store, instead of the second
                            // replacing the first.
                            requestBuilder.addHeader("Cache-Control", "no-cache");
                            requestBuilder.addHeader("Cache-Control", "no-store");
                            requestBuilder.url(url);

                            Request request = requestBuilder.build();

                            // Reads the cookies the jar would send to AppConfig.baseUrl, not to
                            // this request's URL. Cookie.toString puts name=value before the first
                            // ';', so the split keeps just that pair. If no cookie matches,
                            // sessionCookie keeps its previous value.
                            List<Cookie> sessionCookies = ((PersistentCookieJar) getHttpClient().cookieJar()).loadForRequest(HttpUrl.get(AppConfig.baseUrl));
                            if (sessionCookies != null && sessionCookies.size() > 0) {
                                String cookie = sessionCookies.get(0).toString();
                                String[] temp = cookie.split(";");
                                sessionCookie = temp[0];
                            }

                            // Requests whose lower-cased URL contains sb/login or sb/user/ are
                            // sent once and returned as they are, skipping the retry loop, the
                            // relogin and the retryCount update.
                            if (request != null && (request.url().toString().toLowerCase().contains("sb/login")
                                || request.url().toString().toLowerCase().contains("sb/user/"))){
                                return chain.proceed(request);
                            }

                            // An attempt succeeds on any response other than 401, including error
                            // codes such as 500, and an exception counts as an attempt without a
                            // response. For example, 401, 401, 401 ends with responseOK false and
                            // the last 401 kept. An exception followed by a 200 ends after two
                            // attempts, and three exceptions leave response null.
                            boolean responseOK = false;
                            int tryCount = 0;
                            Response response = null;
                            while (!responseOK && tryCount < 3) {
                                try {
                                    // Closing the previous response releases its connection before
                                    // the chain is asked to proceed again.
                                    if (response != null) {
                                        response.close();
                                        response = null;
                                    }
                                    response = chain.proceed(request);

                                    responseOK = response != null && response.code() != 401;
                                } catch (Exception e) {
                                    Log.d("intercept", "Request is not successful - " + tryCount);
                                } finally {
                                    tryCount++;
                                }
                            }

                            // A null response means all three attempts threw. In that case
                            // NetworkUtils.waitForNetwork is called and the request is sent once
                            // more outside the loop, and any exception from that call reaches the
                            // caller.
                            if (response != null) {
                                int responseCode = response.code() ;
                                // A final 401 starts a relogin but still returns the 401 response;
                                // the request is not sent again after login. Integer.parseInt
                                // throws NumberFormatException out of intercept if the stored
                                // tenant id is not a number.
                                if (!responseOK && responseCode == 401) {
                                    final int tenantId = Integer.parseInt(Preferences.getTenantId());
                                    final String token = Preferences.getAutoProvisionToken();

                                    //Clear the session cookie before call relogin service
                                    ApiClient.this.clearSession();
                                    // Both callbacks post to the main looper, because setValue
                                    // must run on the main thread and the interceptor may run on
                                    // another thread.
                                    AuthDataSource auth = new AuthDataSource();
                                    auth.loginWithToken(tenantId, token, new Consumer<retrofit2.Response>() {
                                        @Override
                                        public void accept(retrofit2.Response apiResponse) {
                                            apiResponse.body();
                                            new Handler(Looper.getMainLooper()).post(() -> {
                                                ApiClient.this.retryCount.setValue(null);
                                            });
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            // Only a non-null message is logged; the failure is
                                            // counted in either case.
                                            if(throwable != null && throwable.getMessage() != null)
                                                Logger.logInfo("ServiceManager", throwable.getMessage());
                                            new Handler(Looper.getMainLooper()).post(() -> {
                                                ApiClient.this.incrementRetryCount();
                                            });
                                        }
                                    });
                                } else {
                                    // Any other outcome, a success or a non-401 error, resets the
                                    // counter to null on the main thread.
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        ApiClient.this.retryCount.setValue(null);
                                    });
                                }
                                return response;
                            } else {
                                NetworkUtils.waitForNetwork(application);
                                return chain.proceed(request);
                            }
                        }
                    });

                    builder.cookieJar(cookieJar);

                    httpClient = builder.build();

                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

        }

        return httpClient;
    }

    /**
     * Created once and reused, so the cookie jar and any later cookie access share one
     * SharedPreferences-backed store.
     */
    private SharedPrefsCookiePersistor getCookiePersistor() {
        if (cookiePersistor == null) {
            cookiePersistor = new SharedPrefsCookiePersistor(application);
        }

        return cookiePersistor;
    }

    /**
     * Calls getHttpClient, so the client is built during construction, and Gson converts request
     * and response bodies. Retrofit rejects a base URL whose path does not end in '/', so
     * AppConfig.baseUrl must meet that rule.
     */
    private void initRetrofit() {

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppConfig.baseUrl);
        builder.client(getHttpClient());
        builder.addConverterFactory(GsonConverterFactory.create());
        // Callbacks run on the main thread, as Retrofit runs them on Android.
        builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);

        retrofit = builder.build();
    }

    /**
     * Every proxy shares the one client and its interceptor, so all calls get the same query
     * parameters, retry and relogin handling.
     */
    public <T> T createService(Class<T> clazz) {

        return retrofit.create(clazz);
    }

    /**
     * Clears cookies through both jar calls, so later requests carry none until a new login stores
     * one. The static sessionCookie string keeps its last value until a later request finds a new
     * cookie.
     */
    public void clearSession(){
        ((PersistentCookieJar) getHttpClient().cookieJar()).clear();
        ((PersistentCookieJar) getHttpClient().cookieJar()).clearSession();
    }

    /**
     * Observers see null after a success or a reset, and a count that grows with each failed
     * relogin.
     */
    public MutableLiveData<Integer> getRetryCount() {
        return retryCount;
    }

    /**
     * Treats null as 0 and adds one, so after a reset the first failure gives 1 and the next gives
     * 2. It uses setValue, so it must run on the main thread; the interceptor's failure callback
     * ensures this by posting.
     */
    public void incrementRetryCount(){
        Integer cnt = retryCount.getValue();
        if (cnt == null){
            cnt = 0;
        }
        cnt++;
        retryCount.setValue(cnt);
    }
}
