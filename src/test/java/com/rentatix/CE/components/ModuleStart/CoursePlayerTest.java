/*
 * Tests cover the course player, ModuleStartActivity, which is reached through the details screen
 * and built from the Intent that screen starts. An ActivityController keeps the player's lifecycle
 * in the test's hands. The tests read the URL and Authorization header the player asked its
 * WebView to load, then repeat that request over HTTP to obtain the session cookie, which later
 * page fetches need. Links pulled from the fetched HTML are passed to the player's WebViewClient
 * and WebChromeClient callbacks to check paging, pop-ups, exits to Home, the test link and
 * re-signing after a 401. After each test, the provider state that sign-in reads is reset.
 */
package com.rentatix.CE.components.ModuleStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.ModuleDetails.ModuleFlowTestBase;
import com.rentatix.CE.components.ModuleDetails.activity.ModuleDetailsActivity;
import com.rentatix.CE.components.ModuleStart.activity.ModuleStartActivity;
import com.rentatix.CE.components.ModuleStart.activity.WebViewPageActivity;
import com.rentatix.CE.components.TakeTest.activity.TakeTestActivity;
import com.rentatix.CE.components.login.InCabSignInTest;
import com.rentatix.CE.components.login.activity.LoginActivity;
import com.rentatix.CE.helper.manager.TokenStorage;
import com.rentatix.CE.stubs.devices.DeviceProfileProvider;
import com.rentatix.CE.stubs.devices.DriverProvider;
import com.rentatix.CE.stubs.devices.IsaacSecurityProvider;
import com.rentatix.CE.stubs.lms.LmsServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 18: the course player. Robolectric's WebView loads nothing, so the test fetches what the
 * player asks for from the LMS stand-in and drives the player's WebView clients with those pages' URLs.
 */
public class CoursePlayerTest extends ModuleFlowTestBase {

    @After
    public void removeIsaacUser() {
        // These providers hold static state, so it is cleared after every test, whether or not
        // that test set any.
        IsaacSecurityProvider.clear();
        DeviceProfileProvider.setOrganizationProfile(null);
        DriverProvider.setDrivers();
    }

    @Test
    public void playerLoadsTheSignedCourseAndFollowsItsPageSignals() throws Exception {
        // Resuming Hours of Service in English plays courseId 101 from page 2, the page the driver
        // reached.
        ActivityController<ModuleStartActivity> controller = player(homeOfDriver(), "Hours of Service", "Resume Module", "English");
        ModuleStartActivity player = controller.get();
        WebView web = player.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        String base = server.getBaseUrl();
        String course = base + "/ce/runtime/run?courseId=101&page=2";
        // An HTTP Basic header is "Basic " followed by the Base64 of "user:password", built from
        // the same account that signed in.
        String auth = "Basic " + Base64.getEncoder().encodeToString("jsmith:Drive2024".getBytes(StandardCharsets.UTF_8));
        // The returned cookie carries the session the run request opened; course pages are fetched
        // with it below.
        String cookie = assertSignedRun(shadow, course, auth);

        // Once the signed page has loaded, the player goes on to the course itself.
        WebViewClient client = shadow.getWebViewClient();
        // Reporting the run page as finished makes the player load the course URL itself.
        client.onPageFinished(web, shadow.getLastLoadedUrl());
        assertEquals(course, shadow.getLastLoadedUrl());
        String page = fetch(course, "Cookie", cookie);
        // link returns the first href containing the part. A true result from
        // shouldOverrideUrlLoading means the player takes the navigation and loads the page
        // itself, as the next check shows.
        String nextPage = link(page, "page=3");
        assertTrue(client.shouldOverrideUrlLoading(web, nextPage));
        assertEquals(nextPage, shadow.getLastLoadedUrl());

        // A link the page opens in a new window shows in the pop-up screen.
        WebView popUp = openWindow(player, web);
        String pdf = link(page, ".pdf");
        // A PDF link inside the pop-up window is taken by the pop-up's client and opened in
        // WebViewPageActivity, with the address passed as the decodeURL extra.
        assertTrue(shadowOf(popUp).getWebViewClient().shouldOverrideUrlLoading(popUp, pdf));
        assertEquals(pdf, started(player, WebViewPageActivity.class).getStringExtra("decodeURL"));

        // The last page's Home link and the exit image go Home.
        String last = fetch(base + "/ce/runtime/run?courseId=101&page=4", "Cookie", cookie);
        client.shouldOverrideUrlLoading(web, link(last, "home.html"));
        Intent home = started(player, HomeScreenActivity.class);
        // assertEquals on the whole flag set proves that exactly these two flags are set, with no
        // others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        // Loading this exit image, not just following a link, also sends the player Home. started
        // consumes that Intent.
        client.onLoadResource(web, base + "/ce/images/exit_over.png");
        started(player, HomeScreenActivity.class);

        // Leaving the player goes Home; opening the pop-up or the test does not.
        controller.pause().stop();
        // This stop comes right after the player's own navigations and starts nothing.
        assertNull(shadowOf(player).peekNextStartedActivity());
        // A stop after a fresh resume with no navigation in between does start Home.
        controller.restart().resume().pause().stop();
        started(player, HomeScreenActivity.class);
        // The player is resumed again so the test link is checked on a running player.
        controller.restart().resume();

        // The test link opens the module's test and closes the player.
        assertTrue(client.shouldOverrideUrlLoading(web, link(last, "testTake.html?courseId=")));
        Intent test = started(player, TakeTestActivity.class);
        assertEquals("101", test.getStringExtra("course_id"));
        // When opened from the player, the test type is 1, where the details screen passed 2.
        assertEquals(1, test.getIntExtra("test_type", 0));
        // The player finishes itself after opening the test, so the stop that follows launches no
        // Home.
        assertTrue(player.isFinishing());
        controller.pause().stop();
        assertNull(shadowOf(player).peekNextStartedActivity());
    }

    @Test
    public void singleSignOnUsersPlayCoursesSignedWithTheirBearerToken() throws Exception {
        // With security info registered and the provider installed, launching the login screen
        // leads straight to Home without typing credentials.
        IsaacSecurityProvider.addSecurityInfo("jsmith", "isaac-pass", "D-17", 1, "northwind");
        Robolectric.setupContentProvider(IsaacSecurityProvider.class, IsaacSecurityProvider.AUTHORITY);
        LoginActivity login = launch().get();
        HomeScreenActivity home = next(login, HomeScreenActivity.class);
        waitForText(home, "Company Driver Handbook");
        ModuleStartActivity player = player(home, "Hours of Service", "Resume Module", "Español").get();
        // The access token is read only after sign-in has stored it. The run request must carry it
        // as "Bearer " plus the token, here for the Spanish course 103.
        String token = TokenStorage.getAccessToken(ApplicationProvider.getApplicationContext());
        assertSignedRun(shadowOf((WebView) player.findViewById(R.id.web_view)),
                server.getBaseUrl() + "/ce/runtime/run?courseId=103&page=2", "Bearer " + token);
    }

    @Test
    public void tabletDriversPlayerSignsInWithTheirAccountCodeWhateverItHolds() throws Exception {
        // The server accepts this password for driver 40781. The tablet profile holds the same
        // account code, and the driver is marked at the wheel.
        LmsServer.setPassword("40781", "NWF&22#31");
        InCabSignInTest.zonarTablet("NWF&22#31");
        InCabSignInTest.driverAtTheWheel(40781);
        HomeScreenActivity home = next(launch().get(), HomeScreenActivity.class);
        waitForText(home, "Hours of Service");
        ShadowWebView player = shadowOf((WebView) player(home, "Hours of Service", "Start Module", "English").get()
                .findViewById(R.id.web_view));
        waitUntil(() -> player.getLastLoadedUrl() != null);
        // The first load is the server's sign-in URL with the account code as cfid. The & and # in
        // the code appear percent-encoded as %26 and %23, so the whole value reaches the server.
        assertEquals(server.getBaseUrl() + "/ce/login/1/sso?usr=40781&cfid=NWF%2622%2331", player.getLastLoadedUrl());
        // Fetching that URL proves the server accepts the code exactly as the player sent it.
        assertTrue(fetch(player.getLastLoadedUrl(), "Accept", "text/html").contains("Signed in as 40781."));
    }

    @Test
    public void playerWithoutACourseAddressShowsTheUnavailablePanel() {
        homeOfDriver();
        // The Intent has no REDIRECT_URL extra. The player shows the error panel and asks its
        // WebView to load nothing.
        ModuleStartActivity player = Robolectric.buildActivity(ModuleStartActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), ModuleStartActivity.class)).setup().get();
        TextView message = player.findViewById(R.id.msg);
        assertTrue(message.isShown());
        assertEquals(player.getString(R.string.sorry_there_was_an_error), message.getText().toString());
        assertNull(shadowOf((WebView) player.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** A request of the page for url, with these headers. */
    private static WebResourceRequest request(String url, boolean mainFrame, Map<String, String> headers) {
        // A fixed GET request, not a redirect and with no gesture, whose URL, frame and headers
        // the test chooses.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
    }

    @Test
    public void pageRefusedForWantOfSignatureIsAskedForOnceMoreSigned() throws Exception {
        ModuleStartActivity player = player(homeOfDriver(), "Hours of Service", "Resume Module", "English").get();
        WebView web = player.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        waitUntil(() -> shadow.getLastLoadedUrl() != null);
        String auth = "Basic " + Base64.getEncoder().encodeToString("jsmith:Drive2024".getBytes(StandardCharsets.UTF_8));
        String page = server.getBaseUrl() + "/ce/runtime/run?courseId=101&page=3";
        // A 401 reply with an empty body, reused for every case below.
        WebResourceResponse refused = new WebResourceResponse("text/html", "UTF-8", 401, "Unauthorized",
                Collections.emptyMap(), new ByteArrayInputStream(new byte[0]));

        // A main-frame page refused while unsigned is loaded again with the Authorization header
        // the player signs with.
        shadow.getWebViewClient().onReceivedHttpError(web, request(page, true, Collections.emptyMap()), refused);
        assertEquals(page, shadow.getLastLoadedUrl());
        assertEquals(auth, shadow.getLastAdditionalHttpHeaders().get("Authorization"));

        // Refused although signed, or a picture of the page: nothing is loaded again.
        shadow.getWebViewClient().onReceivedHttpError(web,
                request(server.getBaseUrl() + "/ce/runtime/run?courseId=101&page=4", true, Collections.singletonMap("Authorization", auth)), refused);
        shadow.getWebViewClient().onReceivedHttpError(web, request(server.getBaseUrl() + "/ce/images/logo.png", false, Collections.emptyMap()), refused);
        assertEquals(page, shadow.getLastLoadedUrl());
    }

    /** Home -> module details -> its start option -> a language -> the course player, built as Android builds it. */
    static ActivityController<ModuleStartActivity> player(HomeScreenActivity home, String module, String option, String language) {
        ModuleDetailsActivity details = openModule(home, module);
        tapOption(details, option);
        // A null language skips the list, for courses that have only one language.
        if (language != null) tapLanguage(details, language);
        // setup runs create, start and resume, as Android would when the Intent is delivered.
        return Robolectric.buildActivity(ModuleStartActivity.class, started(details, ModuleStartActivity.class)).setup();
    }

    /** The player's first load: the run page for the course, signed; the stand-in accepts it and opens a session. */
    static String assertSignedRun(ShadowWebView shadow, String course, String auth) throws Exception {
        waitUntil(() -> shadow.getLastLoadedUrl() != null);
        // The run URL wraps the course address, URL-encoded, as its redirectURL parameter.
        String run = server.getBaseUrl() + "/ce/rest_api/course/run?redirectURL=" + URLEncoder.encode(course, "UTF-8");
        assertEquals(run, shadow.getLastLoadedUrl());
        assertEquals(auth, shadow.getLastAdditionalHttpHeaders().get("Authorization"));
        // The same request is repeated over HTTP with the same header. A 200 response proves the
        // server accepts the signature the player used.
        HttpURLConnection c = (HttpURLConnection) new URL(run).openConnection();
        c.setRequestProperty("Authorization", auth);
        assertEquals(200, c.getResponseCode());
        // Only the name=value pair before the first ';' is kept. For example, "SID=abc; Path=/"
        // yields "SID=abc", ready to send back as a Cookie header.
        return c.getHeaderField("Set-Cookie").split(";")[0];
    }

    /** What the page's window.open does: the player's chrome client makes the new window. */
    static WebView openWindow(android.app.Activity player, WebView web) {
        // WebView passes the new window back through a transport object carried in a Message, so
        // the test builds one the same way.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = transport;
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // The arguments say this is not a dialog and comes from a user gesture. A true result
        // means the chrome client accepted and set the transport's WebView, which is returned.
        assertTrue(chrome.onCreateWindow(web, false, true, message));
        return transport.getWebView();
    }

    /**
     * Fetches the URL with one request header and returns the body as UTF-8 text. A status other
     * than 200 fails the test.
     */
    static String fetch(String url, String header, String value) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty(header, value);
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    /** The first link of the page whose address contains part. */
    static String link(String html, String part) {
        // Only double-quoted href values are captured. The first one containing the part wins, and
        // the error message includes the HTML that was searched.
        Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        while (m.find()) {
            if (m.group(1).contains(part)) return m.group(1);
        }
        throw new AssertionError("no link with " + part + " in " + html);
    }
}
