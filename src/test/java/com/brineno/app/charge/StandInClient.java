/*
 * Test helpers that talk to the local HTTP payment server and synchronise with the app's
 * background request threads. await and waitUp poll against deadlines and fail the test by
 * assertion. post is the one transport, and pay, reset and the settings switch are built on it.
 * verifyWithNoAnswer always resets the server in finally, so a failing assertion cannot leave
 * verify requests dropped for later tests.
 */
package com.brineno.app.charge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** A test's own calls to the stand-in in stubs/, and waits for the app's request threads. */
public final class StandInClient {
    /** The stand-in's errorMessage for an order that was not paid. */
    public static final String NOT_PAID = "\u067e\u0631\u062f\u0627\u062e\u062a \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f \u06cc\u0627 \u0644\u063a\u0648 \u0634\u062f.";

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private StandInClient() {
    }

    /** Runs the main looper until the condition holds; the app's requests run on their own threads. */
    public static void await(BooleanSupplier condition) {
        // A 30 s budget, measured from the first call.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling first means callbacks the request threads posted to the main looper have run
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The deadline is checked after the condition, so a condition that turns true at the
            // last moment still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The loop never joins the worker threads; sleeping 20 ms gives them time between
                // checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Wraps the interrupt so callers need not declare it.
                throw new RuntimeException(e);
            }
        }
    }

    public static void waitUp() {
        // A 60 s budget, longer than await's.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // A successful TCP connect is the whole check, and the socket is closed at once.
            try (Socket s = new Socket("127.0.0.1", 443)) {
                return;
            } catch (Exception e) {
                assertTrue("stand-in not up", System.currentTimeMillis() < end);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw new RuntimeException(ie);
                }
            }
        }
    }

    /** POSTs a form to http://api.example{path} and returns the body. */
    public static String post(String path, String form) {
        try {
            // Plain http to api.example; the path names the endpoint.
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.example" + path).openConnection();
            c.setRequestMethod("POST");
            // setDoOutput makes this a request with a body.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws on error status codes, which ends up as a RuntimeException
            // here.
            return read(c.getInputStream());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Marks an order paid at the gateway. */
    public static void pay(String hash) {
        // The form is empty; the order is named only by the hash in the path.
        post("/test/pay/" + hash, "");
    }

    public static void reset() {
        post("/test/reset", "");
    }

    /**
     * Returns RESULT_OK from the browser while the stand-in drops verify requests unanswered (a
     * transport failure), and waits for the screen's wait dialog, shown for the verify, to close.
     */
    public static void verifyWithNoAnswer(Activity screen, Intent browser, Supplier<Dialog> waitDialog) {
        // With verifyDown=true the server drops verify requests until reset.
        post("/test/settings", "verifyDown=true");
        try {
            // RESULT_OK without data is what a returning browser gives, and it starts the app's
            // verify.
            shadowOf(screen).receiveResult(browser, Activity.RESULT_OK, null);
            Dialog wait = waitDialog.get();
            // The dialog must be up before the wait begins, or waiting for it to close would pass
            // trivially.
            assertTrue(wait.isShowing());
            await(() -> !wait.isShowing());
        } finally {
            // Runs even when an assertion above fails, so later tests get normal verifies.
            reset();
        }
    }

    /** Plays the browser: opens the payment page and returns the gateway's redirect target. */
    public static String followPayment(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are not followed, so the 3xx and its Location header stay visible.
            c.setInstanceFollowRedirects(false);
            // Any 3xx passes; for example 302 / 100 == 3.
            assertTrue(c.getResponseCode() / 100 == 3);
            return c.getHeaderField("Location");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // transferTo reads to the end of the stream, and the body is decoded as UTF-8 whatever
        // charset the server declares.
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
