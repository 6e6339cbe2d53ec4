/*
 * Runs an OAuth 2.0 authorization-code flow with PKCE against an OpenID Connect server without a
 * browser. It sends the authorization GET itself, reads the code from the redirect, swaps that
 * code for tokens and later refreshes them. Callers make one verifier with generateCodeVerifier,
 * pass it to requestAuthorizationCode, then pass the same verifier with the returned code to
 * exchangeAuthorizationCode. The three network calls are asynchronous, share one OkHttpClient that
 * does not follow redirects, and report through AuthCallback on an OkHttp worker thread rather
 * than the caller's thread.
 */
package com.rentatix.CE.helper.manager;

import android.net.Uri;
import android.util.Base64;

import com.rentatix.CE.helper.UrlConstants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthManager {

    private static final String AUTH_URL = UrlConstants.onConfiguredServer("https://auth.example/auth/realms/lms-prod/protocol/openid-connect/auth");
    private static final String TOKEN_URL = UrlConstants.onConfiguredServer("https://auth.example/auth/realms/lms-prod/protocol/openid-connect/token");
    private static final String CLIENT_ID = "sso-alias";

    /**
     * The authorization GET and the token POST both send this exact value, and the exchange
     * depends on the two matching.
     */
    private static final String REDIRECT_URI = UrlConstants.getApiServiceUrl() + "/ce/";
    private static final String SCOPE = "openid";

    private final OkHttpClient http = new OkHttpClient.Builder()
            .followRedirects(false) // IMPORTANT: we want to inspect the Location header
            .build();

    /* ------------------------------------------------------------------ */
    /* PKCE helpers                                                       */
    /* ------------------------------------------------------------------ */

    public String generateCodeVerifier() {
        // 64 random bytes encode to 86 URL-safe Base64 characters with no padding or line breaks.
        byte[] bytes = new byte[64];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public String generateCodeChallenge(String verifier) {
        try {
            // The challenge is the unpadded URL-safe Base64 of the SHA-256 of the verifier's ASCII
            // bytes, which is what "S256" in the authorization request names; the 32-byte hash
            // gives 43 characters.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            // Wraps the checked exception so callers need no try block; a null verifier also ends
            // up here.
            throw new RuntimeException("Unable to generate code challenge", e);
        }
    }

    /* ------------------------------------------------------------------ */
    /* 1) Authorization Code request (GET /auth ...) -> extract code      */
    /* ------------------------------------------------------------------ */

    /**
     * Start the OAuth flow without opening a browser.
     * We do a GET to /auth?... (with your query params), receive 302,
     * and parse ?code=... from the 302 Location header (e.g., https://{REDIRECT_URI}/?code=KC_CODE...).
     *
     * After success(code), call exchangeAuthorizationCode(code, verifier, ...).
     */
    public void requestAuthorizationCode(
            String carrierAlias,
            String userAlias,
            int aliasTypeId,
            String codeVerifier,
            final AuthCallback<String> callback
    ) {
        // Only the challenge is sent now; the raw verifier stays with the caller until the token
        // exchange.
        String codeChallenge = generateCodeChallenge(codeVerifier);

        // addQueryParameter percent-encodes each value, so aliases containing spaces or symbols
        // are encoded instead of breaking the query.
        HttpUrl url = HttpUrl.parse(AUTH_URL).newBuilder()
                .addQueryParameter("response_type", "code")
                .addQueryParameter("client_id", CLIENT_ID)
                .addQueryParameter("redirect_uri", REDIRECT_URI)
                .addQueryParameter("scope", SCOPE)
                .addQueryParameter("code_challenge", codeChallenge)
                .addQueryParameter("code_challenge_method", "S256")
                .addQueryParameter("carrierAlias", carrierAlias)
                .addQueryParameter("userAlias", userAlias)
                .addQueryParameter("aliasTypeId", String.valueOf(aliasTypeId))
                .build();

        Request req = new Request.Builder()
                .url(url)
                .get()
                .build();

        http.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Keycloak should 302 to your REDIRECT_URI with ?code=KC_CODE...
                if (response.isRedirect()) {
                    // Only a redirect whose Location header has a code parameter counts as
                    // success; for example, a Location ending in "/ce/?code=abc" yields "abc".
                    String location = response.header("Location");
                    if (location != null) {
                        Uri uri = Uri.parse(location);
                        String code = uri.getQueryParameter("code");
                        if (code != null) {
                            callback.onSuccess(code);
                            return;
                        }
                    }
                }
                // A 200 login page, a redirect that carries an error instead of a code, and any
                // other status all end here, with the status number in the message.
                callback.onError(new IOException("Auth code not found; status=" + response.code()));
            }
        });
    }

    /* ------------------------------------------------------------------ */
    /* 2) Token exchange (POST /token with authorization_code)            */
    /* ------------------------------------------------------------------ */

    public void exchangeAuthorizationCode(
            String authCode,
            String codeVerifier,
            final AuthCallback<JSONObject> callback
    ) {
        // Sent as form-encoded fields; redirect_uri and client_id must be the values used when the
        // code was requested.
        FormBody body = new FormBody.Builder()
                .add("grant_type", "authorization_code")
                .add("code", authCode)
                .add("redirect_uri", REDIRECT_URI)
                .add("client_id", CLIENT_ID)
                .add("code_verifier", codeVerifier)
                .build();

        Request req = new Request.Builder()
                .url(TOKEN_URL)
                .post(body)
                .build();

        http.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                // The whole body is read as text before the status is checked, so a failed
                // exchange can report the server's message.
                String bodyStr = resp.body().string();
                if (resp.isSuccessful()) {
                    try {
                        // A 2xx body that is not a JSON object goes to onError as a JSONException
                        // instead of onSuccess.
                        callback.onSuccess(new JSONObject(bodyStr));
                    } catch (JSONException e) {
                        callback.onError(e);
                    }
                } else {
                    callback.onError(new IOException("Token exchange failed: " + bodyStr));
                }
            }
        });
    }

    /* ------------------------------------------------------------------ */
    /* 3) Refresh flow                                                    */
    /* ------------------------------------------------------------------ */

    public void refreshAccessToken(String refreshToken, final AuthCallback<JSONObject> callback) {
        // No code_verifier or redirect_uri is sent here; the refresh token together with the
        // client id is the whole grant.
        FormBody body = new FormBody.Builder()
                .add("grant_type", "refresh_token")
                .add("refresh_token", refreshToken)
                .add("client_id", CLIENT_ID)
                .build();

        Request req = new Request.Builder()
                .url(TOKEN_URL)
                .post(body)
                .build();

        http.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                // Same handling as the token exchange: a 2xx JSON body goes to onSuccess, and
                // anything else goes to onError with the body text.
                String bodyStr = resp.body().string();
                if (resp.isSuccessful()) {
                    try {
                        callback.onSuccess(new JSONObject(bodyStr));
                    } catch (JSONException e) {
                        callback.onError(e);
                    }
                } else {
                    callback.onError(new IOException("Refresh failed: " + bodyStr));
                }
            }
        });
    }

    /* ------------------------------------------------------------------ */
    /* Callback helper                                                    */
    /* ------------------------------------------------------------------ */

    public interface AuthCallback<T> {
        /**
         * Receives the authorization code from requestAuthorizationCode, or the parsed token
         * response from the two token calls.
         */
        void onSuccess(T result);

        /**
         * Receives the network IOException, a JSONException, or an IOException built from the
         * status or the response body.
         */
        void onError(Exception e);
    }
}
