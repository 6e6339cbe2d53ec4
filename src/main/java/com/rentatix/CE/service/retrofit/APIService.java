/*
 * Turns the raw String responses of the Retrofit API into model objects with Gson, one public
 * method per endpoint. Each method builds its request, runs it through safeAPICall and parses the
 * body into the matching model class. safeAPICall executes synchronously, and only when
 * NetworkHelper reports a connection, so callers must run these methods off the main thread. Some
 * methods build whole URLs from UrlConstants for the @Url endpoints, and getCarriersDetails also
 * stores the user and credentials in shared preferences and the local database.
 */
package com.rentatix.CE.service.retrofit;

import android.app.Application;
import android.util.Log;
import android.util.Pair;

import com.rentatix.CE.AppController;
import com.rentatix.CE.components.HomeScreen.model.HomeScreenData;
import com.rentatix.CE.components.HomeScreen.model.UpcomingEvent;
import com.rentatix.CE.components.ModuleDetails.model.EventModuleData;
import com.rentatix.CE.components.ModuleDetails.model.ModuleStartDetails;
import com.rentatix.CE.components.ModuleDetails.model.Moduledetails;
import com.rentatix.CE.components.ModuleDetails.model.ReviewContentData;
import com.rentatix.CE.components.Support.model.ProfileData;
import com.rentatix.CE.components.Support.model.RegistrationNotificationModel;
import com.rentatix.CE.components.Support.model.SaveProfileResponseModel;
import com.rentatix.CE.components.TakeTest.model.TakeTestData;
import com.rentatix.CE.components.TakeTest.model.TestResultData;
import com.rentatix.CE.dagger.scope.AppContextQualifier;
import com.rentatix.CE.dagger.scope.ApplicationScope;
import com.rentatix.CE.helper.NetworkHelper;
import com.rentatix.CE.helper.UrlConstants;
import com.rentatix.CE.helper.database.entity.User;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import okhttp3.HttpUrl;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

@ApplicationScope
public class APIService {

    private final Application application;
    private final API api;
    private final Gson gson;

    @Inject
    public APIService(@AppContextQualifier Application application, API api, Gson gson) {
        this.application = application;
        this.api = api;
        this.gson = gson;
    }

    /**
     * Fetches the carrier details as a User, stamps the given credentials on it and saves them;
     * the Pair holds the user and the HTTP status. Any exception, whether from reading the
     * credentials, the call, parsing or saving, is printed and becomes a null user paired with the
     * last code seen, which is 0 when no response arrived.
     */
    public Pair<User, Integer> getCarriersDetails(JSONObject credentials) throws Exception {
        int code = 0;
        try {
            String username = credentials.getString("username");
            String password = credentials.getString("password");
            Response<String> response = safeAPICall(api.getCarriersDetails());
            String jsonData = response.body();
            code = response.code();

            // Gson returns null for a null or empty body, in which case nothing is saved and the
            // Pair carries a null user with the real status code.
            User user = gson.fromJson(jsonData, User.class);
            if (user != null) {
                user.setUsername(username);
                user.setPassword(password);
                // The credentials are written both to shared preferences, under user_name and
                // password, and to the saved User row.
                AppController.getAppComponent().getSharedPreferences().edit().putString("user_name", username).putString("password", password).apply();
                AppController.getAppComponent().getCarrierEdgeDatabase().userDao().save(user);
            }
            return new Pair<>(user, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Pair<>(null, code);
    }


    public HomeScreenData getHomeScreenData() throws Exception {
        Response<String> response = safeAPICall(api.getHomeAPIData("app"));
        String jsonData = response.body();
        return gson.fromJson(jsonData, HomeScreenData.class);
    }

    public TakeTestData getTakeTestData(String courseId, boolean isStart) throws Exception {
        Response<String> response = safeAPICall(api.getTestAPIData(courseId, true));
        String jsonData = response.body();
        return gson.fromJson(jsonData, TakeTestData.class);
    }

    public TakeTestData getTakeTestDataResult(String courseId, boolean isStart, boolean simple) throws Exception {

        Response<String> response = safeAPICall(api.getTestAPIDataResult(courseId, "true"));
        String jsonData = response.body();
        return gson.fromJson(jsonData, TakeTestData.class);
    }

    /**
     * Picks the unauthenticated visitor endpoint or the signed-in one; both take the same
     * User-Agent header and JSON body and return the raw response text unparsed.
     */
    public String saveSupportData(String header, JSONObject requestParams, boolean isWithoutAuth) throws Exception {
        if (isWithoutAuth)
            return safeAPICall(api.sendSupportDataWithoutAuth(header, requestParams.toString())).body();
        else
            return safeAPICall(api.sendSupportData(header, requestParams.toString())).body();

    }

    /**
     * The map is posted as form fields that must already be encoded; see getResultData in API.
     */
    public TestResultData saveTestData(HashMap<String, Object> data) throws Exception {
        Response<String> response = safeAPICall(api.getResultData(data));
        String jsonData = response.body();
        return gson.fromJson(jsonData, TestResultData.class);
    }

    /**
     * Converts a query string such as userId=5&courseId=9&complete=false into a JSON body for the
     * course-result create call. Keys absent from the query are left out, since Android's
     * JSONObject.put removes a key when the value is null. If the URL cannot be parsed, an empty
     * object is sent.
     */
    public ModuleStartDetails getStartModuleData(String apiData) throws Exception {

        System.out.println("String APi Data : " + apiData);

        // Build a full URL only to parse the query parameters out of apiData
        String url = UrlConstants.getApiServiceUrl() + "/ce/ui/rivers/programs/createUCR.jsp?" + apiData;
        JSONObject jsonObject = new JSONObject();
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed != null) {
            String userName = parsed.queryParameter("username");
            String courseID = parsed.queryParameter("courseId");
            jsonObject.put("userId", parsed.queryParameter("userId"));
            jsonObject.put("courseId", parsed.queryParameter("courseId"));
            jsonObject.put("carrierId", parsed.queryParameter("carrierId"));
            jsonObject.put("complete", parsed.queryParameter("complete"));
            jsonObject.put("restart", parsed.queryParameter("restart"));
            jsonObject.put("bookmark", parsed.queryParameter("bookmark"));
            // languageSelected and lang travel together: lang is copied only when languageSelected
            // is present.
            if(parsed.queryParameter("languageSelected") != null) {
                jsonObject.put("languageSelected", parsed.queryParameter("languageSelected"));
                jsonObject.put("lang", parsed.queryParameter("lang"));
            }

            System.out.println("tokens    " + userName + courseID);

        }


        String jsonData = safeAPICall(api.getModuleStartDetailsAPI(jsonObject.toString())).body();
        return gson.fromJson(jsonData, ModuleStartDetails.class);

    }

    public Moduledetails getModuleDetailData(int moduleId) throws Exception {
        Response<String> response = safeAPICall(api.getModuleDetailsAPI(moduleId, 1));
        String jsonData = response.body();
        return gson.fromJson(jsonData, Moduledetails.class);
    }

    public ReviewContentData getReviewContentData(String params) throws Exception {

        // The review endpoint takes caller-built query parameters, so the full URL is assembled
        // here and passed through @Url; params must be a query string without the leading question
        // mark.
        String finalUrl = UrlConstants.getApiServiceUrl() + "/ce/rest_api/modules/review?" + params;
        Response<String> response = safeAPICall(api.getReviewContentDataAPI(finalUrl));
        String jsonData = response.body();
        return gson.fromJson(jsonData, ReviewContentData.class);
    }

    public EventModuleData getEventModuleData(String params) throws Exception {
        // Same URL assembly as getReviewContentData, for the event details endpoint.
        String finalUrl = UrlConstants.getApiServiceUrl() + "/ce/rest_api/events/details?" + params;
        Response<String> response = safeAPICall(api.getEventDataAPI(finalUrl));
        String jsonData = response.body();
        return gson.fromJson(jsonData, EventModuleData.class);
    }

    public String privacyApiData(String urls) throws Exception {
        return safeAPICall(api.getPrivacyApiData(urls)).body();
    }

    public ProfileData getProfileData() throws Exception {
        Response<String> response = safeAPICall(api.getProfileDataAPI("true"));
        String jsonData = response.body();
        return gson.fromJson(jsonData, ProfileData.class);
    }

    public ProfileData getProfileData(String userId) throws Exception {
        // Unlike the no-argument version, which sends simple=true, this one sends simple=false
        // along with the userId.
        Response<String> response = safeAPICall(api.getProfileDataAPI(false, userId));
        String jsonData = response.body();
        return gson.fromJson(jsonData, ProfileData.class);
    }

    public RegistrationNotificationModel getNotificationRegistration(JSONObject jsonObject)throws Exception
    {
        String responseData = safeAPICall(api.getNotificationRegisterAPI(jsonObject.toString())).body();
        return gson.fromJson(responseData, RegistrationNotificationModel.class);
    }

    // Executes the call only when a network connection is available, otherwise returns null
    private Response<String> safeAPICall(Call<String> call) throws Exception {
        if (NetworkHelper.haveNetworkConnection(application)) {
            // execute() blocks the calling thread and throws IOException on a network failure,
            // which propagates to the caller.
            return call.execute();
        }
        return null;

    }


    public SaveProfileResponseModel saveProfileJsonData(JSONObject jsonData) throws Exception {
        Response<String> response = safeAPICall(api.saveProfileDataAPI(jsonData.toString()));
        String responseData = response.body();
        return gson.fromJson(responseData, SaveProfileResponseModel.class);
    }

    /**
     * Parses the body as an array of events and keeps, in the order received, every event whose
     * type is not program; a null type is kept because the constant is the receiver of equals.
     */
    public List<UpcomingEvent> getUpcomingEventsData(String startDate,String endDate) throws Exception {
        List<UpcomingEvent> upcomingEvents=new ArrayList<>();
        Response<String> response = safeAPICall(api.getUpcomingEventsDataAPI(startDate,endDate));
        Log.e("DEBUG: Upcoming Events",response.body());
        String responseData = response.body();

        for(UpcomingEvent event:gson.fromJson(responseData, UpcomingEvent[].class)){
            /**
             * omitting program data from upcoming events from api end
             * */
            if(!"program".equals(event.getType())) {
                upcomingEvents.add(event);
            }
        }
        return upcomingEvents;
    }
}
