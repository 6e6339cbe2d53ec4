/*
 * Tests TokenRefreshScheduler on its own with TokenEndpoint, an OAuthManager subclass that counts
 * refresh calls and answers with a fixed reply or not at all. Tokens are saved with TokenStorage,
 * the scheduler is started, and the count of refresh calls shows how many refresh chains run. One
 * test starts the scheduler twice while the first refresh waits and expects one chain; the other
 * answers without a refresh_token and expects the old refresh token to be kept while refreshes go
 * on. Each test shuts the scheduler down.
 */
package com.rentatix.CE.helper.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.rentatix.CE.AppTestBase;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

/** Rules under job 5's silent token refresh: one refresh chain, and replies without a new refresh token. */
public class TokenRefreshSchedulerTest extends AppTestBase {

    private final Context app = ApplicationProvider.getApplicationContext();

    /** The token endpoint's side of a refresh: counts the refreshes and answers each with a reply, or not at all. */
    private static class TokenEndpoint extends OAuthManager {
        /**
         * Counted on every call, before the reply check, so calls that get no answer count too.
         */
        final AtomicInteger refreshes = new AtomicInteger();
        private final String reply;

        TokenEndpoint(String reply) {
            this.reply = reply;
        }

        @Override
        public void refreshAccessToken(String refreshToken, AuthCallback<JSONObject> callback) {
            refreshes.incrementAndGet();
            // With no reply the callback is never called, so that refresh neither succeeds nor
            // fails.
            if (reply == null) return;
            try {
                // The reply string is parsed again on each call; a malformed one fails the test
                // through the AssertionError below.
                callback.onSuccess(new JSONObject(reply));
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void startingAgainWhileARefreshWaitsKeepsOneRefreshChain() throws Exception {
        // Tokens that expire in 62 s: the refresh waits 1 s.
        TokenStorage.saveTokens(app, "access-1", "refresh-1", 62);
        TokenEndpoint endpoint = new TokenEndpoint(null);
        TokenRefreshScheduler scheduler = new TokenRefreshScheduler(app, endpoint);
        // The second start comes while the first refresh is still waiting its 1 s.
        scheduler.start();
        scheduler.start();
        waitUntil(() -> endpoint.refreshes.get() > 0);
        // One more second would let a second chain, due at about the same time, fire as well; the
        // count must still be 1.
        Thread.sleep(1000);
        assertEquals(1, endpoint.refreshes.get());
        scheduler.shutdown();
    }

    @Test
    public void replyWithoutANewRefreshTokenKeepsTheOldOneAndGoesOnRefreshing() {
        // A 60 s lifetime with the refresh one minute early gives 60 − 60 = 0 s of waiting, so the
        // first refresh comes at once.
        TokenStorage.saveTokens(app, "access-1", "refresh-1", 60);
        // The reply has no refresh_token, and its 61 s lifetime schedules the next refresh 1 s
        // later.
        TokenEndpoint endpoint = new TokenEndpoint("{\"access_token\":\"access-2\",\"expires_in\":61,\"token_type\":\"Bearer\"}");
        TokenRefreshScheduler scheduler = new TokenRefreshScheduler(app, endpoint);
        scheduler.start();
        // A second refresh shows the chain went on after a reply without a new refresh token.
        waitUntil(() -> endpoint.refreshes.get() >= 2);
        scheduler.shutdown();
        assertEquals("access-2", TokenStorage.getAccessToken(app));
        assertEquals("refresh-1", TokenStorage.getRefreshToken(app));
    }
}
