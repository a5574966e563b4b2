package com.tordedor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.tordedor.Response.GetList.ProfileData;
import com.tordedor.SupportClass.Singletonclass.Listget;
import com.tordedor.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh stand-in server and a fresh cache, signed in as user 1 unless a
 * test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ApiServer server;
    /** Replies that a test serves itself in place of the stand-in's answer: endpoint to HTTP code and body. */
    private final Map<String, String[]> served = new HashMap<>();

    @Before
    public void startServer() throws IOException {
        server = new ApiServer(ApiServer.DEFAULT_PORT) {
            @Override
            public Response serve(IHTTPSession session) {
                String[] reply = served.get(session.getUri().replaceAll("^/+|/+$", ""));
                if (reply == null) return super.serve(session);
                try {
                    session.parseBody(new HashMap<>());
                } catch (Exception ignored) { }
                int http = Integer.parseInt(reply[0]);
                Response.IStatus status = new Response.IStatus() {
                    @Override public String getDescription() { return http + " Served by the test"; }
                    @Override public int getRequestStatus() { return http; }
                };
                return newFixedLengthResponse(status, "application/json", reply[1]);
            }
        };
        server.start();
        signIn("1");
        // the app keeps these statics for the process; start each test as a fresh app would
        MainActivity.submitvalue = "non";
        Listget cache = Listget.getInstance();
        cache.setBanknamelist(new ArrayList<>());
        cache.setBankdetails(new ArrayList<>());
        cache.setCarddetails(new ArrayList<>());
        cache.setInsurancedetails(new ArrayList<>());
        cache.setProfiledata(new ProfileData());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** From now on the endpoint answers with this HTTP code and a JSON body with this status and message. */
    protected void serve(String endpoint, int http, String status, String message) {
        served.put(endpoint, new String[] {String.valueOf(http),
                "{\"status\":\"" + status + "\",\"message\":\"" + message + "\"}"});
    }

    protected static void signIn(String uid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Prefrence", Context.MODE_PRIVATE)
                .edit().putString("u_id", uid).commit();
    }

    /** Runs the main looper until the condition holds, for ten seconds at the most. */
    protected static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        fail("timed out waiting for the app");
    }

    /** Runs the main looper for half a second, for the checks that something did not happen. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    /**
     * A finger's tap at the middle of a list row (the lists react to touch events, not clicks),
     * a second after anything before it, so that two taps never make a double tap.
     */
    protected static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the screen during which its focused field loses focus and no other view takes it. */
    protected static void tapLosingFocus(Activity screen, int field) {
        shadowOf(screen).setCurrentFocus(screen.findViewById(field));
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(screen).setCurrentFocus(null);
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
