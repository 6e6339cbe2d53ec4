package com.rentatix.CE;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.rentatix.CE";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "prod";
    public static final int VERSION_CODE = 20036;
    public static final String VERSION_NAME = "2.12.4";
    // Fields from build type: release
    public static final String API_SERVICE_URL = "www.lms-portal.example";
    public static final String ServerName = "/ce/";
    // Fields from product flavor: prod
    public static final String AUTH_URL = "https://devops.lms-portal.example/auth/realms/lms-prod/protocol/openid-connect/auth";
    public static final String BUILD_VARIANT = "prod";
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String TOKEN_URL = "https://devops.lms-portal.example/auth/realms/lms-prod/protocol/openid-connect/token";
    public static final boolean USE_API_KEY = false;
}
