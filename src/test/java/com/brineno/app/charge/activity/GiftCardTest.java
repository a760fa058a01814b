/*
 * Robolectric tests for buying gift cards: the tile screen, the details screen with its card
 * spinner and gateway choice, payment through Zarinpal or a Mellat redirect, the unpaid and
 * failed-verify paths, the catalogue's retry and no-internet states, and the purchase report.
 * setUp waits until G.giftCards is filled and saves a profile. details() then takes each test from
 * a tile to a ready details screen, and the shared PinTest helpers drive the browser, the payment
 * and the receipt dialog. Tests that change G fields or server settings put them back in finally
 * blocks.
 */
package com.brineno.app.charge.activity;

import static com.brineno.app.charge.activity.PinTest.browse;
import static com.brineno.app.charge.activity.PinTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.StandInClient;
import com.brineno.app.res_1054.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftCardTest {

    @Before
    public void setUp() {
        StandInClient.waitUp();
        // GiftCardActivity shows its tiles from the start-up catalogue; with G.giftCards null it
        // sits in please-wait (see missingCatalogueRetriesThenShowsErrorAndNoInternet).
        StandInClient.await(() -> G.giftCards != null);
        PinTest.profile("09121234567", "a@b.cd");
    }

    /** Lets the start-up init reply land before a test takes the catalogue away. */
    static void settle() {
        // t is read from the wall clock, so the wait lasts about 1.5 s however often await checks
        // its condition.
        long t = System.currentTimeMillis();
        StandInClient.await(() -> System.currentTimeMillis() - t > 1500);
    }

    static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs the tasks that fall due, so
        // delayed retries and spinner callbacks fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the tile's details screen, picks the spinner's second card and the gateway. */
    static GiftCardDetailsActivity details(int tile, int gateway, String price) {
        GiftCardActivity a = Robolectric.buildActivity(GiftCardActivity.class).setup().get();
        // The catalogue must give exactly four tiles: btn1 to btn4 shown and btn5 not.
        for (int b : new int[]{R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4})
            assertEquals(View.VISIBLE, a.findViewById(b).getVisibility());
        assertTrue(a.findViewById(R.id.btn5).getVisibility() != View.VISIBLE);
        a.findViewById(tile).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GiftCardDetailsActivity.class.getName(), next.getComponent().getClassName());
        GiftCardDetailsActivity d = Robolectric.buildActivity(GiftCardDetailsActivity.class, next).setup().get();
        // Gift cards never offer USSD.
        assertEquals(View.GONE, d.findViewById(R.id.BankUSSD).getVisibility());
        ((Spinner) d.findViewById(R.id.spinner)).setSelection(1);
        // The spinner applies the selection through a posted callback, hence the 100 ms idle
        // before the price is read. btn1 to btn3 show 1,565,000 here; btn4 shows 1,255,000.
        idle(100);
        assertEquals(price, ((TextView) d.findViewById(R.id.txtAmount)).getText().toString());
        // gateway can be a view that picks nothing, such as R.id.scrollView, as
        // firstGatewayHiddenWhenOfflineIsNotPreselected passes.
        d.findViewById(gateway).performClick();
        return d;
    }

    /** The gift-card receipt: its kind and tracking code, no PIN row, and its `pin` row. */
    static void checkReceipt(Dialog d, String kind) {
        assertEquals(View.GONE, d.findViewById(R.id.layoutPin).getVisibility());
        // For GC-GooglePlay-25, split("-")[2] is "25", the face value the operator text must
        // contain. A kind with fewer than three dash parts would throw here.
        assertTrue(text(d, R.id.TextOperator).contains(kind.split("-")[2]));
        // PinTest.row gives the stored purchase behind this receipt; column 0 must equal kind.
        // try-with-resources closes the cursor even when the assertion fails.
        try (Cursor c = PinTest.row(d)) {
            assertEquals(kind, c.getString(0));
        }
    }

    @Test
    public void zarinpalBuysTheChosenCard() {
        GiftCardDetailsActivity d = details(R.id.btn1, R.id.BankZarinpal, "1,565,000");
        Dialog receipt = PinTest.payAndVerify(d, browse(d, R.id.ButtonSubmit));
        assertFalse(d.waitDialog.isShowing());
        checkReceipt(receipt, "GC-GooglePlay-25");
    }

    @Test
    public void mellatReturnsThroughTheRedirect() {
        GiftCardDetailsActivity d = details(R.id.btn2, R.id.BankMellat, "1,565,000");
        ShadowActivity.IntentForResult browser = browse(d, R.id.ButtonSubmit);
        // The order is paid on the server before the redirect is replayed, so the receipt reports
        // success.
        StandInClient.pay(PinTest.hash(browser));
        checkReceipt(PinTest.redirect(browser).currentDialog, "GC-iTunes-25");
    }

    @Test
    public void unpaidRedirectShowsTheGatewayError() {
        GiftCardDetailsActivity d = details(R.id.btn3, R.id.BankMellat, "1,565,000");
        // No pay call is made, so replaying the redirect leads to the NOT_PAID error and leaves
        // the pin table empty.
        DialogActivity da = PinTest.redirect(browse(d, R.id.ButtonSubmit));
        assertEquals(StandInClient.NOT_PAID, text(da.currentDialog, R.id.txtError));
        assertEquals(0, DatabaseUtils.queryNumEntries(G.database, "pin"));
    }

    @Test
    public void unpaidAndFailedVerifyCloseTheWaitDialog() {
        GiftCardDetailsActivity d = details(R.id.btn4, R.id.BankZarinpal, "1,255,000");
        ShadowActivity.IntentForResult browser = browse(d, R.id.ButtonSubmit);
        // Coming back from the browser unpaid starts a verify. The wait dialog closes, and the
        // latest dialog carries NOT_PAID.
        shadowOf(d).receiveResult(browser.intent, Activity.RESULT_OK, null);
        StandInClient.await(() -> !d.waitDialog.isShowing());
        assertEquals(StandInClient.NOT_PAID, text(ShadowDialog.getLatestDialog(), R.id.txtError));
        StandInClient.verifyWithNoAnswer(d, browser.intent, () -> d.waitDialog);
        assertEquals(0, DatabaseUtils.queryNumEntries(G.database, "pin"));
    }

    @Test
    public void firstGatewayHiddenWhenOfflineIsNotPreselected() {
        // Only Zarinpal and Saman are listed, and with G.isEnabled false Zarinpal is hidden. The
        // hidden first gateway must not stay selected, so submitting asks for a payment method and
        // creates no wait dialog.
        String gateways = G.paymentGateways;
        G.paymentGateways = "[\"Zarinpal\",\"Saman\"]";
        G.isEnabled = false;
        try {
            GiftCardDetailsActivity d = details(R.id.btn1, R.id.scrollView, "1,565,000");   // no gateway tapped
            assertEquals(View.GONE, d.findViewById(R.id.BankZarinpal).getVisibility());
            d.findViewById(R.id.ButtonSubmit).performClick();
            assertEquals(d.getString(R.string.choose_pay_method), ShadowToast.getTextOfLatestToast());
            assertEquals(null, d.waitDialog);
        } finally {
            G.paymentGateways = gateways;
            G.isEnabled = true;
        }
    }

    @Test
    public void missingCatalogueRetriesThenShowsErrorAndNoInternet() {
        settle();
        try {
            // With init set to Failed and the catalogue cleared, the screen starts in please-wait
            // and shows the connection error after 2 s of looper time.
            StandInClient.post("/test/settings", "initStatus=Failed");
            G.giftCards = null;
            GiftCardActivity a = Robolectric.buildActivity(GiftCardActivity.class).setup().get();
            assertEquals(View.VISIBLE, a.pleaseWaitLayout.getVisibility());
            idle(2000);
            assertEquals(View.VISIBLE, a.connectionErrorLayout.getVisibility());
            assertEquals(View.GONE, a.productsScroll.getVisibility());
            // The settings are reset before the retry so the next request can succeed. The tiles
            // return once G.giftCards is filled again.
            StandInClient.reset();
            a.retryButton.performClick();
            assertEquals(View.VISIBLE, a.pleaseWaitLayout.getVisibility());
            StandInClient.await(() -> G.giftCards != null);
            idle(2000);
            assertEquals(View.VISIBLE, a.findViewById(R.id.btn1).getVisibility());
        } finally {
            StandInClient.reset();
        }
        ConnectivityManager cm = (ConnectivityManager) G.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen shows noInternetLayout instead of products. This part
        // runs after the finally, so the server is back on defaults.
        shadowOf(cm).setActiveNetworkInfo(null);
        GiftCardActivity off = Robolectric.buildActivity(GiftCardActivity.class).setup().get();
        assertEquals(View.VISIBLE, off.noInternetLayout.getVisibility());
        assertEquals(View.GONE, off.productsScroll.getVisibility());
    }

    @Test
    public void reportListsGiftCardsWithTheirBrand() {
        // The report must list a single entry for these rows, with the iTunes icon and 635000
        // formatted as 635,000. The entry's dialog has no PIN row.
        PinTest.insertPinRows("GC-iTunes-10", "iTunes 10", "635000", "99887766", "AN-Eset-1U1Y");
        ListGiftCardActivity a = Robolectric.buildActivity(ListGiftCardActivity.class).setup().get();
        ListView list = a.findViewById(R.id.ListView);
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        ImageView img = item.findViewById(R.id.ImageOperator);
        assertEquals(R.drawable.itunes, shadowOf(img.getDrawable()).getCreatedFromResId());
        assertEquals("635,000", ((TextView) item.findViewById(R.id.TextAmount)).getText().toString());
        item.findViewById(R.id.ButtonRoot).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("iTunes 10", text(d, R.id.TextOperator));
        assertEquals("123456789012", text(d, R.id.TextRefId));
        assertEquals(View.GONE, d.findViewById(R.id.layoutPin).getVisibility());
    }
}
