/*
 * Test helpers for the app's jobs. api starts a seeded local REST server and writes its URLs into
 * the app's static fields. waitFor turns the Robolectric main looper until a condition holds,
 * since server answers are posted from other threads. click and signIn each end by running the
 * looper, so their effects are visible before the next step. next and signIn both take the next
 * started intent off the activity's queue.
 */
package com.ralreren.camera;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.letv.loginsdk.activity.LetvLoginActivity;
import com.ralreren.camera.api.ApiRequest;
import com.ralreren.camera.util.S3Uploader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

/** What the job tests share: the REST replacement, signing in through the login stand-in, waiting. */
public final class Jobs {

    private Jobs() {
    }

    /** Starts a seeded REST replacement on a free port and points the app at it and at its object store. */
    public static ApiServer api() {
        // Port 0 gives a free port, and seed fills the server with the data the tests expect.
        ApiServer server = ApiServer.start(0).seed();
        // These are static fields, so the last server started by api() is the one the app talks
        // to.
        ApiRequest.API_BASE_URL = server.baseUrl();
        S3Uploader.ENDPOINT = server.storeHost();
        return server;
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // A zero step runs only tasks already due and never moves the clock; the limit is 20
        // seconds of real time. A final idle runs what the last answer posted.
        waitFor(condition, Duration.ZERO, 20000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, failing after timeoutMillis of real time; each turn lets the
     * clock run by step too (zero: it stands), for what is delayed on the clock.
     */
    public static void waitFor(BooleanSupplier condition, Duration step, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked first, so one already true returns without turning the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            if (step.isZero()) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(step);
            }
            try {
                // Sleeping 10 ms gives server threads time to post their answers before the next
                // turn.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps the view and lets the main looper run (butterknife's listeners take one tap per looper turn). */
    public static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in as the user through the login screen the activity opened (the login SDK stand-in). */
    public static void signIn(Activity from, String user) {
        // Takes the next started intent and builds the login screen from it. The activity is
        // expected to have just opened that screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        LetvLoginActivity login = Robolectric.buildActivity(LetvLoginActivity.class, intent).setup().get();
        login.name.setText(user);
        // The fixed password, with the given user name, is what the login screen accepts here.
        login.password.setText("secret");
        login.button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class name of the next activity the given one started, or null. */
    public static String next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
