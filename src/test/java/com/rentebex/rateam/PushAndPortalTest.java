/*
 * Tests of the exchange points portal and of the push messages and push token, with
 * the services started by Robolectric's service controller as the host starts them.
 */
package com.rentebex.rateam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.pixplicity.easyprefs.library.Prefs;
import com.rentebex.rateam.cloud_messaging.MyFirebaseInstanceIDService;
import com.rentebex.rateam.cloud_messaging.MyFirebaseMessagingService;
import com.rentebex.rateam.model.enums.PageEnum;
import com.rentebex.rateam.utils.AppStateTracker;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.activity.HomeActivity;
import com.rentebex.rateam.views.activity.IntroActivity;
import com.rentebex.rateam.views.activity.ManageExchangePointsActivity;
import com.rentebex.rateam.views.activity.TransactionCanceledByExchangeActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PushAndPortalTest extends AppTestBase {

    @Test
    public void portalLoadsInTheWebViewAndTheLoaderHidesWhenLoaded() {
        // setup() takes the portal through create, start and resume. By then the web view has been
        // asked for the portal URL, and the loader overlay is still showing.
        ManageExchangePointsActivity portal = Robolectric.buildActivity(ManageExchangePointsActivity.class).setup().get();
        WebView webView = portal.findViewById(R.id.manageExchangePointsWebView);
        assertEquals("https://portal.exchange-service.example", shadowOf(webView).getLastLoadedUrl());
        View loader = loader(portal);
        assertTrue(((FrameLayout) loader).getChildAt(0) instanceof ProgressBar);
        assertEquals(View.VISIBLE, loader.getVisibility());
        // The shadow web view records URLs without loading pages, so the client's onPageFinished
        // is called by hand. That call is what hides the loader.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, loader.getVisibility());
        // A link opens in the portal.
        String link = "https://portal.exchange-service.example/points/7";
        // A true result means the client handled the link itself. Here it loads the link into the
        // same web view, as the last loaded URL then shows.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(link)));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        // Recreated from a saved state, the portal keeps its settings and client, and its loader hides.
        ManageExchangePointsActivity recreated = Robolectric.buildActivity(ManageExchangePointsActivity.class).setup(new Bundle()).get();
        WebView restored = recreated.findViewById(R.id.manageExchangePointsWebView);
        assertTrue(restored.getSettings().getJavaScriptEnabled());
        shadowOf(restored).getWebViewClient().onPageFinished(restored, link);
        assertEquals(View.GONE, loader(recreated).getVisibility());

        // Home is built with the tutorial preference off and moved to page index 3, where the
        // manage exchange points button is clicked.
        Prefs.putBoolean("pref_app_is_show_tutorial", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.getViewPager().setCurrentItem(3);
        idleUntil(() -> home.findViewById(R.id.manageExchangePointsButton).performClick());
        // The button does not reuse the embedded web view. It starts an activity whose intent data
        // is a separate portal address, read here from the next started intent.
        Intent tab = nextStarted(home);
        assertEquals("https://portal.example", tab.getDataString());
    }

    /**
     * Minimal request for shouldOverrideUrlLoading: a main-frame GET with a user gesture, no
     * redirect and no headers, so the client sees an ordinary tap on a link.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * Each message gets a freshly built and created service, as the host would start it. The body
     * argument is the notification body, and null makes the message data only.
     */
    private static void push(Map<String, String> data, String body) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
            .onMessageReceived(new RemoteMessage("sender", data, body));
    }

    /**
     * The message text embeds the type, so a notification's text shows which event produced it.
     */
    private static Map<String, String> event(String type) {
        Map<String, String> data = new HashMap<>();
        data.put("eventType", type);
        data.put("message", "text of " + type);
        return data;
    }

    /**
     * Reads what is posted under the id from the shadow notification manager. The tests treat null
     * as nothing posted under that id.
     */
    private static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /**
     * String.valueOf turns a missing EXTRA_TEXT into the string "null" instead of throwing, so a
     * failed assertion prints it.
     */
    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Resets AppStateTracker's private startedActivities counter to 0 by reflection, dropping
     * counts left by earlier activities. It then starts IntroActivity so the app counts as in the
     * foreground. Stopping the returned controller is what later moves the app to the background.
     */
    private static ActivityController<IntroActivity> foreground() throws Exception {
        Field started = AppStateTracker.class.getDeclaredField("startedActivities");
        started.setAccessible(true);
        started.set(AppStateTracker.getInstance(), 0);
        return Robolectric.buildActivity(IntroActivity.class).setup();
    }

    /**
     * Pops the next started activity. Null means nothing was started since the last pop.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pushOpensItsScreenInTheForegroundNotifiesInTheBackgroundAndANewTokenIsSent() throws Exception {
        signIn("91234567");
        ActivityController<IntroActivity> intro = foreground();
        // In the foreground, an event sets the signed-in user's page and starts Home at once, with
        // no notification needed.
        push(event("OFFER_RESULTS_READY"), null);
        assertEquals(PageEnum.OFFERS, SessionManager.getUserInfo().getPage());
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        // Once Intro is paused and stopped, an event still sets the page. It starts no screen and
        // instead posts its message under notification id 3.
        intro.pause().stop();
        push(event("OFFER_FINISHED_BY_ORGANIZATION"), null);
        assertEquals(PageEnum.RATING, SessionManager.getUserInfo().getPage());
        assertNull(started());
        assertEquals("text of OFFER_FINISHED_BY_ORGANIZATION", text(notification(3)));

        // A device has an ANDROID_ID; Robolectric's has none until it is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2b7e4a61");
        // A token refresh must store the token under pref_fcm_reg_id and upload it as a device's
        // deviceUniqueId. idleUntil waits for that upload to reach the local server.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        String pushToken = FirebaseInstanceId.getInstance().getToken();
        assertEquals(pushToken, Prefs.getString("pref_fcm_reg_id", null));
        idleUntil(() -> server.deviceInfos().stream().anyMatch(device -> pushToken.equals(device.deviceUniqueId)));
    }

    @Test
    public void eachEventSetsItsPageAndPlainMessagesOnlyNotify() throws Exception {
        signIn("91234567");
        // The controller is dropped, so the app stays in the foreground for the whole test.
        foreground();
        String[] events = {"OFFER_TIME_OUT", "OFFER_CANCELED_BY_ORGANIZATION", "OFFER_FINISHED_BY_ORGANIZATION",
            "OFFER_RESULTS_READY", "OFFER_NOTIFY_30_MINUTES", "OFFER_NOTIFY_15_MINUTES", "OFFER_NOTIFY_5_MINUTES"};
        PageEnum[] pages = {PageEnum.RATING, PageEnum.DEFAULT, PageEnum.RATING, PageEnum.OFFERS,
            PageEnum.FIXEDOFFER, PageEnum.FIXEDOFFER, PageEnum.FIXEDOFFER};
        // events[i] pairs with pages[i], and the event name is the assertion message. Only index
        // 1, the cancel by organization, opens TransactionCanceledByExchangeActivity; every other
        // event opens Home.
        for (int i = 0; i < events.length; i++) {
            push(event(events[i]), null);
            assertEquals(events[i], pages[i], SessionManager.getUserInfo().getPage());
            Class<? extends Activity> screen = i == 1 ? TransactionCanceledByExchangeActivity.class : HomeActivity.class;
            assertEquals(events[i], screen.getName(), started().getComponent().getClassName());
        }
        // A map with mp_message and no eventType only notifies, under id 0, and starts no screen.
        push(Collections.singletonMap("mp_message", "Rates are up"), null);
        assertEquals("Rates are up", text(notification(0)));
        assertNull(started());
        // An unknown or missing event type leaves a plain message.
        push(event("OFFER_UNKNOWN"), null);
        assertEquals("text of OFFER_UNKNOWN", text(notification(0)));
        push(Collections.singletonMap("message", "No event"), null);
        assertEquals("No event", text(notification(0)));
        assertNull(started());
        // With an empty data map, the notification body becomes the plain message text.
        push(Collections.emptyMap(), "A notification body");
        assertEquals("A notification body", text(notification(0)));
        // Empty data and a null body leave notification 0 showing the previous body.
        push(Collections.emptyMap(), null);
        assertEquals("A notification body", text(notification(0)));

        // Removing the stored user info signs the user out. An event then starts no screen, posts
        // nothing under id 1 and creates no user info, while plain messages still notify.
        Prefs.remove("pref_user_info");
        push(event("OFFER_TIME_OUT"), null);
        assertNull(started());
        assertNull(notification(1));
        assertNull(SessionManager.getUserInfo());
        push(Collections.singletonMap("mp_message", "Hello"), null);
        assertEquals("Hello", text(notification(0)));
    }
}
