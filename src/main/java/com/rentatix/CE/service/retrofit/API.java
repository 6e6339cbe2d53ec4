/*
 * Declares the Retrofit endpoints the app calls. Each one returns the raw response body as a
 * String inside a Call that the caller executes. Paths are relative to the base URL set on the
 * Retrofit instance, except the @Url methods, which take a whole URL built by the caller. JSON
 * bodies arrive already serialized, and the methods that need it set Content-Type through
 * @Headers.
 */
package com.rentatix.CE.service.retrofit;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface API {

    @Headers({"Content-Type: application/json", "API-VERSION: V2"})
    @POST("rest_api/users/save")
    Call<String> saveProfileDataAPI(@Body String jsonData);

    /**
     * The argument is the full request URL; an absolute URL here replaces the configured base URL.
     */
    @GET
    Call<String> getPrivacyApiData(@Url String urls);

    @GET("rest_api/carriers/details")
    Call<String> getCarriersDetails();

    @GET("rest_api/users/details")
    @Headers("Content-Type: application/json")
    Call<String> getProfileDataAPI(@Query("simple") String simple);

    @GET("rest_api/modules/details")
    Call<String> getModuleDetailsAPI(@Query("id") int id, @Query("includeExtendedDetails") int includeExtendedDetails);

    @GET
    Call<String> getReviewContentDataAPI(@Url String urls);


    @GET
    Call<String> getEventDataAPI(@Url String urls);

    /**
     * This overload of the same endpoint adds a userId and sends simple as a Boolean, so a caller
     * can fetch the details of a given user.
     */
    @GET("rest_api/users/details")
    @Headers("Content-Type: application/json")
    Call<String> getProfileDataAPI(@Query("simple") Boolean simple, @Query("userId") String userId);


    @Headers("Content-Type: application/json")
    @POST("rest_api/noauth/visitor/sendEmail")
    Call<String> sendSupportDataWithoutAuth(@Header("User-Agent") String header, @Body String jsonData);

    @Headers("Content-Type: application/json")
    @POST("rest_api/users/sendEmail")
    Call<String> sendSupportData(@Header("User-Agent") String header, @Body String jsonData);

    @Headers("Content-Type: application/json")
    @POST("rest_api/userCourseResult/create")
    Call<String> getModuleStartDetailsAPI(@Body String jsonData);

    @Headers("Content-Type: application/json")
    @POST("rest_api/users/registerNotification")
    Call<String> getNotificationRegisterAPI(@Body String jsonData);

    @GET("rest_api/users/curriculum")
    Call<String> getHomeAPIData(@Query("interfaceName") String interfaceName);

    /**
     * Shares its path with getTestAPIDataResult below; the two differ only in sending startTest or
     * simple as the second query parameter.
     */
    @GET("rest_api/assessments/details")
    Call<String> getTestAPIData(@Query("courseId") String courseId, @Query("startTest") boolean startTest);

    @GET("rest_api/assessments/details")
    Call<String> getTestAPIDataResult(@Query("courseId") String courseId, @Query("simple") String startTest);

    /**
     * encoded = true makes Retrofit send the map's names and values as given, so they must already
     * be URL encoded.
     */
    @FormUrlEncoded
    @POST("rest_api/assessments/submit")
    Call<String> getResultData(@FieldMap(encoded = true) HashMap<String, Object> data);

    @GET("rest_api/events")
    @Headers("Content-Type: application/json")
    Call<String> getUpcomingEventsDataAPI(@Query("start") String start,@Query("end") String end);


}
