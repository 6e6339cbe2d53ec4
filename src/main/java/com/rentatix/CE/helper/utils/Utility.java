package com.rentatix.CE.helper.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.rentatix.CE.AppController;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.login.activity.LoginActivity;
import com.rentatix.CE.helper.BooleanCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Static helpers shared by the screens: saved settings (language, alias type, FCM token, user),
 * navigation to home and login, keyboard, WebView user agent and PDF links.
 */
public class Utility {

    private static final String KEY_SELECTED_LANGUAGE = "selected_language";
    private static final String KEY_ALIAS_TYPE_ID = "alias_type_id";
    private static final String KEY_FCM_TOKEN = "fcm_token";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_COOKIES_DATA = "cookies_data";
    /**
     * "device" keeps the system locale; LoginActivity resolves it to a supported language.
     */
    private static final String DEFAULT_LANGUAGE = "device";
    /**
     * Marks requests and pages as coming from the app.
     */
    private static final String CEAPP_AGENT = "  CEAPP";
    /**
     * Test and survey screens take their titles, labels and failed-submission texts from the
     * page strings the server sends with each test.
     */
    private static final boolean TITLE_FROM_API = true;
    private static final String PLAY_STORE_APPS = "play.google.com/store/apps";
    private static final String PLAY_STORE_ID = "?id=";
    private static final String ERG_DEVELOPER_PAGE = "https://play.google.com/store/apps/developer?id=PHMSA&hl=en_CA&gl=US";
    private static final String ERG_APP_DETAILS = "market://details?id=gov.nih.nlm.erg2012&hl=en_CA&gl=US";

    private static final OkHttpClient pdfClient = new OkHttpClient();

    /**
     * Receives the downloaded PDF, or null when the download failed.
     */
    public interface PdfDownloadCallback {
        void onDownloaded(File pdfFile);
    }

    private static SharedPreferences preferences() {
        return AppController.getAppComponent().getSharedPreferences();
    }

    /* ---------- saved settings ---------- */

    /**
     * @return the saved language code ("en", "fr", "es"), or "device" when none was chosen.
     */
    public static String getSelectedLanguage() {
        return preferences().getString(KEY_SELECTED_LANGUAGE, DEFAULT_LANGUAGE);
    }

    public static void setSelectedLanguage(String language) {
        preferences().edit().putString(KEY_SELECTED_LANGUAGE, language).apply();
    }

    /**
     * @return the saved alias type id (see AliasTypeId), or -1 when none is saved.
     */
    public static int GetAliasTypeId() {
        return preferences().getInt(KEY_ALIAS_TYPE_ID, -1);
    }

    public static void SaveAliasTypeId(int aliasTypeId) {
        preferences().edit().putInt(KEY_ALIAS_TYPE_ID, aliasTypeId).apply();
    }

    /**
     * @return the saved FCM registration token, or null when there is none.
     */
    public static String getFcmToken() {
        return preferences().getString(KEY_FCM_TOKEN, null);
    }

    /**
     * A null token removes the saved one.
     */
    public static void setFcmToken(String token) {
        preferences().edit().putString(KEY_FCM_TOKEN, token).apply();
    }

    /**
     * @return the username saved after the last successful sign-in.
     */
    public static String GetUserName() {
        return preferences().getString(KEY_USER_NAME, "");
    }

    /**
     * @return the user id saved from the profile when the home screen loads, or 0.
     */
    public static long GetUserId() {
        return preferences().getLong(KEY_USER_ID, 0);
    }

    public static boolean getTitleFromAPI() {
        return TITLE_FROM_API;
    }

    /* ---------- checks ---------- */

    public static boolean IsNotNullOrEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    public static boolean IsNotNullOrEmpty(Collection<?> values) {
        return values != null && !values.isEmpty();
    }

    /**
     * A count counts as empty when it is missing or not above 0.
     */
    public static boolean IsNotNullOrEmpty(Integer value) {
        return value != null && value > 0;
    }

    /**
     * @param params a query string such as "a=1&courseId=5"
     * @return the value of key, or null when the key is absent.
     */
    public static String getQueryParam(String params, String key) {
        if (params == null) return null;
        for (String pair : params.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0 && pair.substring(0, index).equals(key)) {
                return Uri.decode(pair.substring(index + 1));
            }
        }
        return null;
    }

    /* ---------- navigation ---------- */

    /**
     * Opens the home screen, closing the screens above it when it is already in the task.
     */
    public static void navigateToHomeScreen(Context context) {
        Intent intent = new Intent(context, HomeScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Deletes the stored user and cookies, then opens a fresh login task in manual mode (the
     * "error" extra). The database is touched on a worker thread, so this may be called from the
     * main thread or from an OkHttp thread alike.
     */
    public static void deleteDbAndNavigateToLogin(Context context) {
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            try {
                AppController.getAppComponent().getCarrierEdgeDatabase().userDao().deleteUsers();
                preferences().edit().putStringSet(KEY_COOKIES_DATA, null).apply();
            } catch (Exception e) {
                Timber.e(e);
            }
            Intent intent = new Intent(appContext, LoginActivity.class);
            intent.putExtra("error", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            appContext.startActivity(intent);
        }).start();
    }

    /**
     * Shows an alert with a Close button that goes back. With showLoginManually it also offers
     * "Login manually", which signs out and opens the login form.
     */
    public static void showingAlertWithButtons(String message, Activity activity, boolean showLoginManually) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setNegativeButton(R.string.close, (dialog, id) -> {
            dialog.cancel();
            activity.onBackPressed();
        });
        if (showLoginManually) {
            alertDialogBuilder.setPositiveButton(R.string.login_manually, (dialog, id) -> {
                dialog.cancel();
                deleteDbAndNavigateToLogin(activity);
            });
        }
        alertDialogBuilder.create().show();
    }

    /**
     * Hands Play Store app links to the Play Store app: the PHMSA developer page opens the ERG app
     * when Play services are there, and a link with "?id=" opens that app's details page.
     *
     * @return true when the url was a Play Store link and has been handed off.
     */
    public static boolean handleGooglePlayStoreLinks(Activity activity, String url) {
        if (url == null || !url.contains(PLAY_STORE_APPS)) return false;
        String storeUrl = url;
        if (url.equals(ERG_DEVELOPER_PAGE)
                && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
            storeUrl = ERG_APP_DETAILS;
        } else if (url.contains(PLAY_STORE_ID)) {
            storeUrl = "market://details?id=" + url.split("\\" + PLAY_STORE_ID, 2)[1];
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
        } catch (ActivityNotFoundException e) {
            Timber.e(e, e.getLocalizedMessage());
        }
        return true;
    }

    /* ---------- views ---------- */

    public static void showKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (inputMethodManager != null && view != null) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * @return value dp in pixels for these resources.
     */
    public static int convertIntToDp(Resources resources, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.getDisplayMetrics());
    }

    /**
     * Adds the app marker to the WebView's user agent.
     */
    public static void appendUserAgentCEAPP(WebView webView) {
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + CEAPP_AGENT);
    }

    /**
     * @return the user agent the REST calls send: the system agent plus the app marker.
     */
    public static String getUserAgentStringCEAPP() {
        String agent = System.getProperty("http.agent");
        return (agent == null ? "" : agent) + CEAPP_AGENT;
    }

    /* ---------- PDF links ---------- */

    /**
     * Tells on the main thread whether url is a PDF: by its path, else by the Content-Type of a
     * HEAD request. A failed request answers false.
     */
    public static void isPdf(Context context, String url, BooleanCallback callback) {
        new Thread(() -> {
            boolean result = hasPdfPath(url);
            if (!result) {
                Request request = new Request.Builder().url(url).head().build();
                try (Response response = pdfClient.newCall(request).execute()) {
                    String contentType = response.header("Content-Type");
                    result = contentType != null && contentType.toLowerCase(Locale.ROOT).contains("application/pdf");
                } catch (Exception e) {
                    Timber.e(e, e.getLocalizedMessage());
                }
            }
            boolean isPdf = result;
            ContextCompat.getMainExecutor(context).execute(() -> callback.onResult(isPdf));
        }).start();
    }

    private static boolean hasPdfPath(String url) {
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".pdf");
    }

    /**
     * Downloads url into the cache folder and hands the file over on the main thread, or null
     * when the download failed.
     */
    public static void downloadPdf(Context context, String url, PdfDownloadCallback callback) {
        new Thread(() -> {
            File pdfFile = null;
            Request request = new Request.Builder().url(url).build();
            try (Response response = pdfClient.newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    File file = File.createTempFile("document", ".pdf", context.getCacheDir());
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    pdfFile = file;
                } else {
                    Timber.e("PDF download failed with code " + response.code());
                }
            } catch (Exception e) {
                Timber.e(e, e.getLocalizedMessage());
            }
            File result = pdfFile;
            ContextCompat.getMainExecutor(context).execute(() -> callback.onDownloaded(result));
        }).start();
    }
}
