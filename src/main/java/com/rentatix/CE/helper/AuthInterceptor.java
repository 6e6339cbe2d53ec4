package com.rentatix.CE.helper;

import android.content.Context;

import com.rentatix.CE.helper.manager.TokenStorage;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs every request: with the SSO access token when one is stored (Bearer), else with the
 * username and password the component was built with (Basic). Without either the request goes
 * out unsigned.
 */
public class AuthInterceptor implements Interceptor {

    private final Context context;
    private final String username;
    private final String password;

    public AuthInterceptor(Context context, String username, String password) {
        this.context = context;
        this.username = username;
        this.password = password;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // The token is read on every request, so a refreshed token is used at once.
        String accessToken = TokenStorage.getAccessToken(context);
        if (accessToken != null) {
            builder.header("Authorization", "Bearer " + accessToken);
        } else if (username != null && !username.isEmpty()) {
            builder.header("Authorization", Credentials.basic(username, password == null ? "" : password));
        }
        return chain.proceed(builder.build());
    }
}
