package com.rentatix.CE.helper;

import com.rentatix.CE.BuildConfig;

import okhttp3.HttpUrl;

/**
 * The server every URL of the app points at: the REST base, web pages, course pages and the
 * OAuth endpoints.
 */
public class UrlConstants {

    /**
     * System property that points the app at another server, e.g. "http://127.0.0.1:8080".
     */
    public static final String SERVER_URL_PROPERTY = "ce.server.url";

    /**
     * @return the server setting when the property is set, else "https://" + API_SERVICE_URL. It
     * never ends with "/", so callers append paths that start with one.
     */
    public static String getApiServiceUrl() {
        String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
        if (serverUrl == null || serverUrl.isEmpty()) {
            return "https://" + BuildConfig.API_SERVICE_URL;
        }
        return serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
    }

    /**
     * @return url unchanged when the property is not set; else url with its scheme, host and
     * port taken from the server setting (path and query kept).
     */
    public static String onConfiguredServer(String url) {
        String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
        if (serverUrl == null || serverUrl.isEmpty()) {
            return url;
        }
        HttpUrl server = HttpUrl.get(getApiServiceUrl());
        return HttpUrl.get(url).newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build()
                .toString();
    }
}
