/*
 * Retrofit interface declaring the server endpoints in two styles. Methods that return Call give
 * bare models for branch, company, calculator and rate lists. Methods that return
 * Observable<ApiResponse<...>> cover account, settings and exchange offer endpoints and are
 * handled by ApiSubscriber. Authenticated calls send the token in a "Token" header. Every endpoint
 * except the multipart updateUserInitialInfo declares no-cache and a JSON content type.
 */
package com.rentebex.rateam.api;

import com.rentebex.rateam.model.ApiResponse;
import com.rentebex.rateam.model.BranchDetailModel;
import com.rentebex.rateam.model.CbaModel;
import com.rentebex.rateam.model.CommentModel;
import com.rentebex.rateam.model.CompanyBranchesModel;
import com.rentebex.rateam.model.CompanyModel;
import com.rentebex.rateam.model.CurrencyExchangeModel;
import com.rentebex.rateam.model.DeviceInfo;
import com.rentebex.rateam.model.ExchangeAnnouncementResponse;
import com.rentebex.rateam.model.ExchangeOffer;
import com.rentebex.rateam.model.LanguageModel;
import com.rentebex.rateam.model.MixedPageInitialData;
import com.rentebex.rateam.model.OfferRating;
import com.rentebex.rateam.model.PhoneNumber;
import com.rentebex.rateam.model.ReasonTexts;
import com.rentebex.rateam.model.RegistrationRequest;
import com.rentebex.rateam.model.SearchBranch;
import com.rentebex.rateam.model.SmsCodeModel;
import com.rentebex.rateam.model.TokenPage;
import com.rentebex.rateam.model.UserProfile;
import com.rentebex.rateam.model.VersionCompatibility;
import com.rentebex.rateam.model.enums.PageEnum;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface RateApi {

    // Checks the app's build version with the server
    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    @GET("settings/checkVersion/ANDROID/{version}")
    Observable<ApiResponse<VersionCompatibility>> checkVersion(@Path("version") int version);

    /**
     * Each map entry becomes one query parameter on branches.ashx.
     */
    @GET("branches.ashx")
    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    Call<CompanyBranchesModel> getCompanyBranches(@QueryMap Map<String, Object> data);

    /**
     * Sends id, lang and exchangetype as query parameters, for example
     * details.ashx?id=5&lang=hy&exchangetype=1.
     */
    @GET("details.ashx")
    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    Call<BranchDetailModel> getCompanyDetails(@Query("id") String id, @Query("lang") String lang, @Query("exchangetype") int exchangeType);

    /**
     * Returns a bare list with no ApiResponse wrapper.
     */
    @GET("search.ashx")
    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    Call<List<SearchBranch>> searchBranches(@QueryMap Map<String, Object> data);

    @GET("api/Currencies.ashx")
    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    Call<List<CompanyModel>> getCompaniesList(@QueryMap Map<String, Object> data);

    /**
     * Passes type and lang as query parameters and returns the list directly.
     */
    @GET("api/rateslist.ashx")
    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    Call<List<BranchDetailModel>> getCalculatorList (@Query("type") int type, @Query("lang")String lang);

    @GET("cb.ashx")
    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    Call<List<CbaModel>> getCbaRates(@Query("lang") String language);

    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    @POST("user/sendRegistrationSms")
    Observable<ApiResponse<Object>> sendRegistrationSms(@Body PhoneNumber phoneNumberRequest);

    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    @POST("user/checkRegistrationSms")
    Observable<ApiResponse<Object>> checkRegistrationSms(@Body SmsCodeModel smsCode);

    /**
     * A successful response carries a TokenPage entity.
     */
    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    @POST("user/register")
    Observable<ApiResponse<TokenPage>> register(@Body RegistrationRequest registrationRequest);

    /**
     * Sends three text parts named firstName, lastName and email, plus one file part whose name is
     * set on the MultipartBody.Part itself. No JSON content type is declared, so the multipart
     * body supplies its own.
     */
    @Multipart
    @POST("user/updateInfo")
    Observable<ApiResponse<Object>> updateUserInitialInfo(@Header("Token") String token,
                                                          @Part("firstName") RequestBody firstName,
                                                          @Part("lastName") RequestBody lastName,
                                                          @Part("email") RequestBody email,
                                                          @Part MultipartBody.Part image);

    /**
     * ApiSubscriber casts this endpoint's entity to ExchangeAnnouncementResponse when it reports
     * INVALID_EXCHANGE_RATE_AMOUNT, to show the allowed range.
     */
    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    @POST("exchangeannouncement/create")
    Observable<ApiResponse<ExchangeAnnouncementResponse>> createExchangeAnnouncement(@Header("Token") String token, @Body CurrencyExchangeModel currencyExchangeModel);

    /**
     * The page enum is written into the path in its string form.
     */
    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    @GET("user/getInitialPageData/{page}")
    Observable<ApiResponse<MixedPageInitialData>> getInitialPageData(@Header("Token") String token,
                                                                     @Path("page") PageEnum pageEnum);

    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    @GET("exchangeoffer/getCustomerFixedOffer")
    Observable<ApiResponse<MixedPageInitialData>> getFixedOffer(@Header("Token") String token);

    /**
     * Returns the user's profile for the given token.
     */
    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    @GET("user/getInitialInfo")
    Observable<ApiResponse<UserProfile>> getUserInitialInfo(@Header("Token") String token);

    /**
     * Posts the DeviceInfo body under the user's token.
     */
    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    @POST("customerdevice/update")
    Observable<ApiResponse<Object>> updateDeviceInfo(@Header("Token") String token, @Body DeviceInfo deviceInfo);

    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    @GET("exchangeoffer/getListByCustomer")
    Observable<ApiResponse<ExchangeOffer>> getListByCustomer(@Header("Token") String token);

    /**
     * Reuses the announcement response model as the request body.
     */
    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    @POST("exchangeoffer/accept")
    Observable<ApiResponse<Object>> acceptOffer(@Header("Token") String token, @Body ExchangeAnnouncementResponse exchangeAnnouncementResponse);

    /**
     * Sends a LanguageModel body.
     */
    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    @POST("user/setSettings")
    Observable<ApiResponse<Object>> saveUserSettings(@Header("Token") String token, @Body LanguageModel language);

    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    @POST("exchangeoffer/cancelbycustomer")
    Observable<ApiResponse<Object>> cancelFixedOffer(@Header("Token") String token,@Body CommentModel comment);

    /**
     * The id string itself is the request body, passed through the Retrofit converter.
     */
    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    @POST("exchangeoffer/cancelListByCustomer")
    Observable<ApiResponse<Object>> cancelListOffer(@Header("Token") String token,@Body String id);

    /**
     * Reuses the announcement response model as the request body.
     */
    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    @POST("exchangeannouncement/cancel")
    Observable<ApiResponse<Object>> cancelExchangeAnnouncement(@Header("Token") String token,@Body ExchangeAnnouncementResponse exchangeAnnouncementResponse);

    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    @GET("ratereason/getReasons")
    Observable<ApiResponse<ReasonTexts>> getRateReasons(@Header("Token") String token);

    /**
     * Sends an OfferRating body.
     */
    @Headers({"Cache-Control: no-cache", "Content-Type: application/json"})
    @POST("exchangeoffer/finishByCustomer")
    Observable<ApiResponse<Object>> finishFixedOffer(@Header("Token") String token,@Body OfferRating offerRating);

}
