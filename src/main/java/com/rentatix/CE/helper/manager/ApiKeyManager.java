/*
 * Lazily creates one shared holder for an API key string that starts out empty. fetchApiKey only
 * sends an asynchronous GET and hands the response to the caller's OkHttp callback, so storing a
 * key needs a separate setApiKey call.
 */
package com.rentatix.CE.helper.manager;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ApiKeyManager {

    private static ApiKeyManager instance;
    private String apiKey = "";

    private ApiKeyManager() {
    }

    /**
     * Synchronized so that two threads arriving first cannot each create an instance.
     */
    public static synchronized ApiKeyManager getInstance() {
        if (instance == null) {
            instance = new ApiKeyManager();
        }
        return instance;
    }

    public void fetchApiKey(Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://api.example/api-key")
                .build();

        client.newCall(request).enqueue(callback);
    }

    public void setApiKey(String key) {
        this.apiKey = key;
    }

    public String getApiKey() {
        return apiKey;
    }

}
