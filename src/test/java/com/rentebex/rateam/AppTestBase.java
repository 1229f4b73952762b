/*
 * Shared set-up of the app's tests: Robolectric hosts the app (RateApplication from the manifest),
 * the local replacement server from stubs/server runs on the port of the api_url setting for each
 * test, and helpers let the main looper run until the network answers.
 */
package com.rentebex.rateam;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.sun.net.httpserver.HttpServer;
import com.rentebex.rateam.model.UserProfile;
import com.rentebex.rateam.server.LocalServer;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.activity.BaseActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected LocalServer server;
    private HttpServer failingServer;

    @Before
    public void startServer() {
        String url = RuntimeEnvironment.getApplication().getString(R.string.api_url);
        server = LocalServer.start(Uri.parse(url).getPort());
    }

    @After
    public void stopServer() {
        // Runs what is still posted, such as ButterKnife re-enabling clicks for the next test.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        if (failingServer != null) {
            failingServer.stop(0);
        }
    }

    /** Stops the local server; from then on every request to its port is answered with the status alone. */
    protected void answerEveryRequestWith(int status) throws IOException {
        int port = server.port();
        server.stop();
        failingServer = HttpServer.create(new InetSocketAddress(port), 0);
        failingServer.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        failingServer.start();
    }

    /** Runs the main looper, with short sleeps for the network threads, until the condition holds. */
    protected static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                // not yet: the views may not exist
            }
        }
        fail("condition not met in time");
    }

    /** Runs the main looper, with short sleeps for the network threads, for the time given. */
    protected static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The loader that BaseActivity.showLoader lays over the activity's content. */
    protected static View loader(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** A user signed up on the server for the phone, with the token and profile stored as the app stores them. */
    protected String signIn(String phone) {
        String token = server.signUp(phone);
        Prefs.putString("pref_access_token", token);
        UserProfile profile = BaseActivity.getRateApi().getUserInitialInfo(token).toBlocking().first().getEntity();
        SessionManager.setUserInfo(profile);
        return token;
    }

    /** The texts of the shown views under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static String screenText(Activity activity) {
        return String.join(" | ", texts(activity.getWindow().getDecorView()));
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
