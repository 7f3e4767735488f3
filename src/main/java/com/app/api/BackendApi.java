/*
 * Declares the Retrofit endpoints of the backend. They cover login and device provisioning,
 * password, PIN and OTP flows, registration, customer and dashboard data, favorites, bookmarks,
 * EPG, channels and product redirect tokens. Retrofit builds the implementation from these
 * annotations, and each method returns an unexecuted Call that the caller runs with execute or
 * enqueue. Many fixed query parameters are written into the annotations, such as deviceType=STB,
 * vf=dash, visibilityRights=PREVIEW and detailed=true, and any @Query arguments are appended after
 * them. The @Url methods take a URL built by the caller and differ only in the model the JSON body
 * is converted into.
 */
package com.app.api;

import com.network.model.ContentRequest;
import com.network.model.DeviceInfo;
import com.network.model.LanguageUpdate;
import com.app.model.PartnerRequest;
import com.network.model.PasswordChange;
import com.network.model.PlaybackEvent;
import com.network.model.ProfileRequest;
import com.app.model.RegistrationRequest;
import com.network.model.SearchRequest;
import com.network.model.SubscriberInfo;
import com.network.model.AuthRequest;
import com.network.response.Account;
import com.network.response.AuthSession;
import com.network.response.ContentList;
import com.network.response.EpgProgram;
import com.network.response.Heartbeat;
import com.network.response.Product;
import com.network.response.StreamLinks;
import com.network.response.SubscriberDetails;
import com.network.response.account.AccountDetail;
import com.lanrorio.CarouselEntry;
import com.lanrorio.CarouselPage;
import com.lanrorio.CarouselPage2;
import com.lanrorio.ChannelGroup;
import com.lanrorio.ContentAsset;
import com.lanrorio.ContentPage;
import com.lanrorio.DashboardItem;
import com.lanrorio.Episode;
import com.lanrorio.LocalizedUrl;
import com.lanrorio.PagedContent;
import com.lanrorio.PinChangeRequest;
import com.lanrorio.PinCode;
import com.lanrorio.SeriesInfo;
import com.app.model.ProgramGuide;
import com.app.model.ScheduleItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface BackendApi {

    // ------------------ Authentication ------------------

    @POST("/sb/devices/autoprovision?deviceType=STB")
    Call<AuthSession> autoProvision(@Body DeviceInfo deviceInfo);

    /**
     * The response type is Object, so any body the converter can read is accepted;
     * AuthDataSource.follow ignores it and treats every HTTP response as success.
     */
    @POST("/sb/follow")
    Call<Object> follow(@Body DeviceInfo deviceInfo);

    @FormUrlEncoded
    @POST("/sb/login")
    Call<AccountDetail> login(@Query("tenantId") int tenantId, @Field("username") String userName, @Field("password") String password);

    /**
     * Token login reuses the login endpoint with loginType=token and deviceType=STB fixed in the
     * query, tenantId appended after them, and the token sent in the form field named username.
     */
    @FormUrlEncoded
    @POST("/sb/login?deviceType=STB&loginType=token")
    Call<AccountDetail> loginToken(@Query("tenantId") int tenantId, @Field("username") String token);

    @POST("/sb/resetCredentials/password")
    Call<Void> resetPassword(@Body PasswordChange passwordChange);

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @PUT("/sb/user/password")
    Call<Void> updatePassword(@Body PasswordChange passwordChange);

    /**
     * With a Void response the result of the PIN check can be read only from the HTTP status code.
     */
    @POST("/sb/user/pin/check")
    Call<Void> checkPin(@Body PinCode pinCode);

    @PUT("/sb/user/pin")
    Call<Void> updatePin(@Body PinChangeRequest pinChangeRequest);

    /**
     * This customer SMS OTP endpoint takes a SearchRequest, while the reset and registration SMS
     * OTP endpoints below take SubscriberInfo.
     */
    @POST("/sb/customer/sendSmsOtp")
    Call<Void> sendCustomerSmsOtp(@Body SearchRequest searchRequest);

    @POST("/sb/resetCredentials/sendEmailOtp")
    Call<Void> sendEmailOtp(@Body AuthRequest authRequest);

    @POST("/sb/resetCredentials/sendSmsOtp")
    Call<Void> sendResetSmsOtp(@Body SubscriberInfo subscriberInfo);

    @POST("/sb/resetCredentials/validate")
    Call<Void> validateResetCredentials(@Body ProfileRequest profileRequest);

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("/sb/registration/sendSmsOtp")
    Call<Void> sendSmsOtp(@Body SubscriberInfo subscriberInfo);

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("/sb/registration/validateSmsOtp")
    Call<Void> validateSmsOtp(@Body ProfileRequest profileRequest);

    /**
     * Retrofit appends both arguments as query values and leaves out any that is null.
     */
    @GET("/sb/msisdn")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<SubscriberDetails> getMsisdn(@Query("partnerName") String partnerName, @Query("country") String country);

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("/sb/registration/createAndAssignPartner")
    Call<AccountDetail> createAndAssignPartner(@Body PartnerRequest partnerRequest);

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST(" /sb/customer/validateResidenceBySmsOtp")
    Call<Void> validateResidenceBySmsOtp(@Body ProfileRequest profileRequest);

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("/sb/registration")
    Call<AccountDetail> register(@Body RegistrationRequest registrationRequest);

    /**
     * A plain GET with no parameters; the reply is parsed as a generic Object.
     */
    @GET("/sb/logout")
    Call<Object> logout();

    @Headers(value = {"Content-Type: application/json"})
    @GET
    Call<AccountDetail> getJsonByUrl(@Url String url);

    @GET
    Call<Episode> getByUrl(@Url String url);

    @GET
    Call<List<CarouselEntry>> getListByUrl(@Url String url);

    @GET
    Call<ContentAsset> getAssetByUrl(@Url String url);

    @GET
    Call<ContentList> getPlayerByUrl(@Url String url);

    @GET
    Call<PagedContent> getConfigByUrl(@Url String url);

    /**
     * The body is discarded, so only the success or failure of the request matters.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @GET("/sb/keepSessionAlive")
    Call<Void> keepSessionAlive();

    /**
     * country and tenantId are appended after the fixed filters, e.g. country=de and tenantId=3
     * end the URL with &visibilityRights=PREVIEW&country=de&tenantId=3.
     */
    @GET("/sb/dashboard/type/STB?deviceType=STB&detailed=true&vf=dash&visibilityRights=PREVIEW")
    Call<List<DashboardItem>> getDashboardItems(@Query("country") String country, @Query("tenantId") int tenantId);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's own path,
     * whereas slash-prefixed paths replace that path; the argument is sent as the name query
     * value.
     */
    @GET("sb/public/dictionary/name")
    Call<LocalizedUrl> getDictionaryName(@Query("name") String url);

    /**
     * Despite the get prefix, this is a POST that sends a playback event as JSON and reads the
     * reply as a Heartbeat.
     */
    @POST("/sb/tracking?deviceType=STB")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<Heartbeat> getTracking(@Body PlaybackEvent playbackEvent);

    @GET("/sb/customer")
    Call<Account> getCustomer();

    @Headers(value = {"Content-Type: application/json"})
    @GET
    Call<EpgProgram> getDeviceByUrl(@Url String url);

    @GET
    Call<SeriesInfo> getLinkByUrl(@Url String url);

    @GET
    Call<SeriesInfo> getStatusByUrl(@Url String url);

    /**
     * Favorite channel groups use one resource: GET lists them, POST creates one, PUT replaces one
     * by id and DELETE removes one by id, with the id placed in the path.
     */
    @DELETE("/sb/channel/favorite/{id}")
    Call<Void> deleteChannelFavorite(@Path("id") String id);

    @GET("/sb/channel/favorite?&detailed=true&vf=dash&visibilityRights=PREVIEW")
    Call<ArrayList<ChannelGroup>> getChannels();

    @POST("/sb/channel/favorite?&detailed=true&vf=dash&visibilityRights=PREVIEW")
    Call<Void> saveChannelFavorite(@Body ChannelGroup request);

    @PUT("/sb/channel/favorite/{id}")
    Call<Void> updateChannelFavorite(@Path("id") String id, @Body ChannelGroup request);

    /**
     * Page size is fixed at 20 in the annotation, and the caller steps page to walk the list, as
     * it does for getBookmarks.
     */
    @GET("/sb/asset/favorites?size=20&deviceType=STB&detailed=true")
    Call<List<ContentAsset>> getFavorites(@Query("page") int page);

    @GET("/sb/asset/bookmark?size=20&deviceType=STB&detailed=true")
    Call<List<ContentAsset>> getBookmarks(@Query("page") int page);

    /**
     * The season id is sent as f_metadata.tvSeasonId for VOD assets with size=20, and no page
     * parameter is sent.
     */
    @GET("/sb/videoContent/search?type=VOD_ASSET&size=20&vf=dash&visibilityRights=PREVIEW")
    Call<List<ContentAsset>> getSeasonVods(@Query("f_metadata.tvSeasonId") int id);

    /**
     * The times and channel ids are passed through as plain strings, so their format is up to the
     * caller.
     */
    @GET("/sb/epg/channels?&detailed=true&vf=dash&visibilityRights=PREVIEW")
    Call<ArrayList<ScheduleItem>> getEpgChannels(@Query("startTime") String startTime, @Query("endTime") String endTime, @Query("channelIds") String channelId);

    /**
     * This method and getRedirectTokenByCompany call the same endpoint; this one also sends
     * vodAssetId.
     */
    @GET("/sb/product/redirectToken")
    Call<StreamLinks> getRedirectToken(@Query("vodAssetId") int id, @Query("company") String company, @Query("country") String country);

    @GET("/sb/product/redirectToken")
    Call<StreamLinks> getRedirectTokenByCompany(@Query("company") String company, @Query("country") String country);

    @GET
    Call<ContentAsset> getItemByUrl(@Url String url);

    @GET
    Call<ScheduleItem> getBundleByUrl(@Url String url);

    /**
     * PATCH sends only the LanguageUpdate body as JSON for the user whose numeric id goes into the
     * path.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @PATCH("/sb/user/{userId}")
    Call<AccountDetail> updateUser(@Path("userId") long userId, @Body LanguageUpdate request);

    /**
     * The caller's string becomes one path segment, whereas addFavorites sends its assets in a
     * JSON body.
     */
    @DELETE("/sb/asset/favorites/{vodAssetIds}")
    @Headers("Content-Type: application/json")
    Call<Void> deleteFavorites(@Path("vodAssetIds") String assets);

    @POST("/sb/asset/favorites")
    @Headers("Content-Type: application/json")
    Call<Void> addFavorites(@Body ContentRequest contents);

    /**
     * getPublicAsset requests the same detailed view under /sb/public, the prefix the search
     * builders use when the user is not authenticated.
     */
    @GET("/sb/asset/{id}?deviceType=STB&detailed=true&vf=dash&visibilityRights=PREVIEW")
    Call<ContentAsset> getAsset(@Path("id") int id);

    @GET
    Call<CarouselPage> getSchemeByUrl(@Url String url);

    @GET
    Call<CarouselPage2> getVersionByUrl(@Url String url);

    @GET
    Call<ContentPage> getResourceByUrl(@Url String url);

    @GET("/sb/public/asset/{id}?deviceType=STB&detailed=true&vf=dash&visibilityRights=PREVIEW")
    Call<ContentAsset> getPublicAsset(@Path("id") int id);

    /**
     * Only this call sets Accept: application/json without Content-Type; the list is read as
     * ProgramGuide entries.
     */
    @GET("/sb/channel/all?&detailed=true&vf=dash&visibilityRights=PREVIEW")
    @Headers("Accept: application/json")
    Call<ArrayList<ProgramGuide>> getAllChannels();

    /**
     * The product id is a String here, while asset ids elsewhere are ints.
     */
    @GET("/sb/product/{id}")
    Call<Product> getProduct(@Path("id") String productId);
}
