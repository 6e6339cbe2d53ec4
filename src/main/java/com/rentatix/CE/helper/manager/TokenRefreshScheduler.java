package com.rentatix.CE.helper.manager;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/** Schedules silent access-token refreshes. */
public class TokenRefreshScheduler {
    /**
     * Example: with expires_in 300, the next refresh runs after 240 s.
     */
    private static final long SAFETY_MARGIN_SEC = 60;   // schedule 1 min early

    private final ScheduledExecutorService scheduler;
    private final OAuthManager oauthManager;
    private final Context appCtx;
    /** The one refresh waiting to run; a newer schedule replaces it, so refresh chains never add up. */
    private ScheduledFuture<?> pending;

    private static volatile TokenRefreshScheduler instance;

    /**
     * volatile makes the finished instance visible to other threads. Once it exists, the ctx and
     * mgr of later calls are ignored.
     */
    public static TokenRefreshScheduler getInstance(Context ctx, OAuthManager mgr) {
        if (instance == null) {
            synchronized (TokenRefreshScheduler.class) {
                if (instance == null) {
                    instance = new TokenRefreshScheduler(ctx, mgr);
                }
            }
        }
        return instance;
    }

    public TokenRefreshScheduler(Context ctx, OAuthManager mgr) {
        this.appCtx = ctx.getApplicationContext();
        this.oauthManager = mgr;
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    public void start() {
        long expiryMs = TokenStorage.getExpiryTime(appCtx);
        // The delay is counted in whole seconds and clamped at 0. With no stored expiry (0) or one
        // already past, the refresh runs at once. Example: expiry 300 000 ms away gives (300000 -
        // 60000) / 1000 = 240 s.
        long delaySec = Math.max(
                (expiryMs - System.currentTimeMillis() - SAFETY_MARGIN_SEC * 1000L) / 1000L,
                0L
        );
        scheduleRefreshIn(delaySec);
    }

    private synchronized void scheduleRefreshIn(long delaySec) {
        // The task runs on the single executor thread, but the network reply and the rescheduling
        // happen on an OkHttp thread.
        if (pending != null) pending.cancel(false);
        pending = scheduler.schedule(() -> {
            String refreshToken = TokenStorage.getRefreshToken(appCtx);
            if (refreshToken == null) return; // no refresh token stored

            oauthManager.refreshAccessToken(refreshToken,
                    new OAuthManager.AuthCallback<JSONObject>() {
                        @Override public void onSuccess(JSONObject tokens) {
                            try {
                                String access  = tokens.getString("access_token");
                                // A server that issues no new refresh token keeps the old one valid.
                                String refresh = tokens.optString("refresh_token", refreshToken);
                                // If expires_in is 60 or less, the next delay is zero or negative
                                // and that refresh runs immediately.
                                long   expires = tokens.getLong("expires_in");   // sec

                                // Tokens are saved before rescheduling so the next run reads the
                                // new refresh token. A missing access token or expiry, or a failed
                                // save, skips both and ends the cycle.
                                TokenStorage.saveTokens(appCtx, access, refresh, expires);
                                // reschedule based on the new expiry
                                scheduleRefreshIn(expires - SAFETY_MARGIN_SEC);
                            } catch (Exception ignored) {}
                        }
                        // After an error nothing is rescheduled. Refreshing resumes only when
                        // start() is called again.
                        @Override public void onError(Exception e) { }
                    });
        }, delaySec, TimeUnit.SECONDS);
    }

    /** Stops any pending refresh; the next getInstance makes a new scheduler. */
    public void shutdown() {
        scheduler.shutdownNow();
        synchronized (TokenRefreshScheduler.class) {
            if (instance == this) instance = null;
        }
    }
}
