/*
 * Gives each test class the shared server through a BeforeClass step, plus helpers that drive the
 * app as a remote would: pumping the main looper until asynchronous results land, following a
 * started intent into a set-up activity, and clicking by id. The app's HTTP traffic is routed
 * through the JVM-wide http.proxyHost and http.proxyPort properties, so whichever server owns that
 * port answers the app. withServiceAnswering briefly swaps the port to a throwaway server and
 * always puts the shared one back.
 */
package com.valnerex.fabaov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCloseGuard;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.SharedStandIn;
import standin.StandInServer;

/**
 * Runs the app's tests against the stand-in server, which it starts once and sets as the HTTP
 * proxy before the first application is created.
 */
@RunWith(StandInRunner.class)
public abstract class StandInTestCase {
    /**
     * The same instance in every test class, since SharedStandIn caches the first server it makes.
     */
    protected static StandInServer server;
    /** The HTTP methods of the requests that withServiceAnswering's server answered. */
    protected static final List<String> answeredMethods = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void startStandIn() throws Exception {
        // The first call creates and starts the server and sets the proxy properties; later calls
        // return that server unchanged.
        server = SharedStandIn.get();
    }

    /** Runs the main looper until the condition holds, as the app's responses arrive on it. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 seconds from the first check. It is tested inside the loop, so a
        // condition that never holds fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Runs the main looper's queued work, where the app's results are delivered. The 10 ms
            // sleep then gives background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity that from started last, created and resumed as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started intent from the shadow. If nothing was started, getComponent
        // fails with a NullPointerException rather than a clean assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() creates, starts, resumes and shows the activity with that same intent, so the
        // caller gets it already on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** MainActivity as a TV box starts it: recommendations loaded, driven by the D-pad. */
    protected static MainActivity startMain() {
        // The application object loads the recommended audios itself; waiting for all five keeps
        // MainActivity from being built before they arrive.
        waitFor(() -> app().recommendAudios.size() == 5);
        // Leaving touch mode lets requestFocus and D-pad keys move the focus, as on a TV box.
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks the view with that id in the activity's window. */
    protected static void click(Activity activity, int id) {
        // performClick returns false when no click listener ran, so this also asserts that the
        // view has one.
        assertTrue(activity.findViewById(id).performClick());
    }

    /**
     * Points the proxy setting, for one action, at a server that answers every request with this
     * status and body, as a failing or refusing service would.
     */
    protected static void withServiceAnswering(int status, String body, Runnable action) throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress before
        // the proxy is pointed at it.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            answeredMethods.add(exchange.getRequestMethod());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Sends the UTF-8 byte count. An empty body gives 0, which HttpServer treats as a
            // chunked response rather than as no body.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        failing.start();
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
        try {
            action.run();
        } finally {
            // Restored in finally so that a failing action can't leave later tests sending
            // requests to the stopped server.
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
            failing.stop(0);
        }
    }

    /** Fails if a database cursor that the app opened was left open. */
    protected static void assertCursorsClosed() {
        // ShadowCloseGuard gathers reports of objects that were never closed. Only reports that
        // mention Cursor fail here; other leaks pass.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
        }
    }

    protected static MyApplication app() {
        return (MyApplication) org.robolectric.RuntimeEnvironment.getApplication();
    }
}
