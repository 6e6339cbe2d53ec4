/*
 * Builds the shared OkHttpClient. Outgoing requests get a User-Agent, then sso and language
 * headers, then pass a BODY-level logger, and finally reach AuthInterceptor with this module's
 * username and password. On return, unauthorized responses either broadcast or log the user out.
 * Service-unavailable responses broadcast the server's error message synchronously.
 */
package com.rentatix.CE.dagger.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentatix.CE.AppController;
import com.rentatix.CE.components.login.activity.LoginActivity;
import com.rentatix.CE.components.login.model.AliasTypeId;
import com.rentatix.CE.dagger.scope.AppContextQualifier;
import com.rentatix.CE.dagger.scope.ApplicationScope;
import com.rentatix.CE.enums.ServerCodes;
import com.rentatix.CE.generics.activity.BaseActivity;
import com.rentatix.CE.helper.AuthInterceptor;
import com.rentatix.CE.helper.utils.Utility;

import dagger.Provides;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Provide all the network related objects
 */
@dagger.Module(includes = {AppContextModule.class})
public class NetworkModule {

    private final String username;
    private final String password;
    // Must be the AppController application, because the interceptor casts it to read the current
    // activity.
    private final Context mContext;

    public NetworkModule(String username, String password, Application context) {
        this.username = username;
        this.password = password;
        this.mContext = context;
    }

    @Provides
    @ApplicationScope
    public HttpLoggingInterceptor httploggingInterceptor() {
        // The flag is read for every message, so network logging switches on or off at runtime
        // without rebuilding the client. With the flag false, bodies are still formatted at BODY
        // level and only the output is dropped.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(message -> {
            if (AppController.getAppComponent().getSharedPreferences().getBoolean("networkLogsEnabled", false))
                Timber.i(message);
        });
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return httpLoggingInterceptor;
    }

    @Provides
    @ApplicationScope
    public Interceptor loggingInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                // A stored "device" language, in any letter case, is rewritten to "en" before the
                // language header reads the setting again.
                if (Utility.getSelectedLanguage().equalsIgnoreCase("device")) {
                    Utility.setSelectedLanguage("en");
                }
                Request original = chain.request();
                Request request = original.newBuilder()
                        .addHeader("sso", "true")
                        .addHeader("language", Utility.getSelectedLanguage())
                        .build();
                // The status checks below run after the rest of the chain, including
                // AuthInterceptor, has produced a response. Every branch returns that response
                // unchanged.
                Response response = chain.proceed(request);

                int aliasTypeId = Utility.GetAliasTypeId();
                Intent code503Intent = new Intent(BaseActivity.ACTION_HTTP_ERROR_CODE_503);
                Activity currentActivity = ((AppController) mContext).getCurrentActivity();

                // ZONAR alias users are checked first, so an unauthorized status for them only
                // broadcasts action "msg" with the code as the "error" extra. It never reaches the
                // logout branch below.
                if (response.code() == ServerCodes.UNAUTHORIZED.getCode() && aliasTypeId == AliasTypeId.ZONAR.getId()) {
                    Intent intent = new Intent("msg");
                    intent.putExtra("error", ("" + response.code()));
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else if (response.code() == ServerCodes.UNAUTHORIZED.getCode()) {
                    // Skipped on the login screen and for any URL containing "login", so a failed
                    // sign-in does not wipe the database and reopen login.
                    if (!(currentActivity instanceof LoginActivity) && !request.url().toString().contains("login")) {
                        Utility.deleteDbAndNavigateToLogin(mContext);
                    }
                } else if (response.code() == ServerCodes.SERVICE_UNAVAILABLE.getCode()) {

                    String errorMessage = "Service unavailable. Please try again later.";

                    try {
                        // peekBody copies the body without consuming it, so the caller can still
                        // read the response. A missing, non-JSON or field-less body leaves the
                        // default message in place.
                        String body = response.peekBody(Long.MAX_VALUE).string();
                        JSONObject json = new JSONObject(body);
                        errorMessage = json.optString("errorMessage", "Service unavailable. Please try again later.");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    code503Intent.putExtra(BaseActivity.EXTRA_ERROR_MESSAGE, errorMessage);
                    // Delivered on this thread before the response returns: a queued broadcast
                    // could reach the screen after the caller's posted result, which then reads no
                    // message.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(code503Intent);
                }


                return response;
            }
        };
    }

    @Provides
    @ApplicationScope
    public Cache cache(File cacheFile) {
        // 10 * 1000 * 1000 is 10,000,000 bytes, a little under 10 MiB (10,485,760 bytes).
        return new Cache(cacheFile, 10 * 1000 * 1000); //10MB Cache
    }

    @Provides
    @ApplicationScope
    public File cacheFile(@AppContextQualifier Application context) {
        // A fixed subfolder of the app's cache directory, which the system may clear under storage
        // pressure.
        return new File(context.getCacheDir(), "carrier_edge_cache");
    }

    @Provides
    @ApplicationScope
    public OkHttpClient okHttpClient(Interceptor loggingInterceptor,
                                     Cache cache, HttpLoggingInterceptor httpLoggingInterceptor) {
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {

                        Request.Builder requestBuilder = chain.request().newBuilder();
                        String currentUA = Utility.getUserAgentStringCEAPP();
                        // The header value is the app string with one leading space. Setting it
                        // here also stops OkHttp from adding its default User-Agent.
                        String customUserAgent = " " + currentUA;
                        requestBuilder.addHeader("User-Agent", customUserAgent);
                        return chain.proceed(requestBuilder.build());
                    }
                })
                .addInterceptor(loggingInterceptor)
                .addInterceptor(httpLoggingInterceptor)
                .addNetworkInterceptor(new AuthInterceptor(mContext, username, password)).build();
    }
}
