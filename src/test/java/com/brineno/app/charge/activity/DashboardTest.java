/*
 * Robolectric tests that drive the dashboard and the screens it opens: first-run profile entry,
 * settings, the update download and install, the drawer, about, share, support, balance check and
 * FAQ. Most tests begin with dashboard(), which waits for StandInClient, saves a profile through
 * PinTest.profile and builds a fully set-up DashboardActivity. Clicks go through click(), which
 * returns the Intent the activity asked to start, and the next screen is built from that Intent.
 * The update tests share updateDialogFor and downloadNow. Several tests read static views on
 * BaseActionBarActivity, so those views reflect the activity built last.
 */
package com.brineno.app.charge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.StandInClient;
import com.brineno.app.res_1054.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Update file length in bytes: 200 × 1024 = 204,800. newerVersionIsDownloadedAndInstalled
     * requires the saved .apk to have exactly this length, so a partial download fails there.
     */
    static final int APK_SIZE = 200 * 1024;   // the stand-in's update file

    static void idle() {
        // Runs every task already queued on the main looper, so work that click handlers or
        // background callbacks posted has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DashboardActivity dashboard() {
        // Order matters: StandInClient must be up and a profile saved before the activity is
        // built. With no profile, the dashboard finishes in onCreate and hands over to
        // UserInfoActivity (see the first test).
        StandInClient.waitUp();
        PinTest.profile("09121234567", "a@b.cd");
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // showing and its views can be clicked.
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /** Clicks a view of the activity and returns the screen it starts. */
    static Intent click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity takes the Intent off the shadow's queue and returns null when the
        // click started nothing; settingsEntryEditsTheSavedProfile relies on that null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunAsksForTheProfileThenOpensTheDashboard() {
        StandInClient.waitUp();
        // The init reply arrives asynchronously, so the test waits for the payment_gateways key
        // before it reads any of the stored lists.
        StandInClient.await(() -> G.sharePrefs.contains("payment_gateways"));
        // G.onCreate: init data from the stand-in, in the preferences and in G's product fields
        assertTrue(G.sharePrefs.getString("payment_gateways", "").contains("Zarinpal"));
        assertTrue(G.sharePrefs.getString("operator_services", "").contains("\"mci\""));
        assertTrue(G.sharePrefs.getString("internet_packages", "").contains("\"mtn\""));
        assertTrue(G.giftCards.has("GooglePlay") && G.antivirusProducts.has("Eset"));

        // a screen that finishes in onCreate goes no further (no onStart/onResume)
        DashboardActivity first = Robolectric.buildActivity(DashboardActivity.class).create().get();
        assertTrue(first.isFinishing());
        // No profile is saved in this test, so the only screen started is UserInfoActivity.
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        EditText phone = info.findViewById(R.id.editPhone), email = info.findViewById(R.id.editEmail);
        phone.setText("09121234567");
        email.setText("a@b");
        info.findViewById(R.id.layoutSave).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("آدرس ایمیل صحیح وارد نشده است"));
        email.setText("a@b.cd");
        phone.setText("0812345678");
        info.findViewById(R.id.layoutSave).performClick();
        assertEquals("شماره موبایل را صحیح وارد نکرده اید.", ShadowToast.getTextOfLatestToast());
        // Both must stay false: nothing was written, and the screen stays open for another try.
        assertFalse(G.isUserInfoSaved() || info.isFinishing());

        phone.setText("09121234567");
        // The Intent returned here is the path back: the dashboard below is rebuilt from it once
        // the profile exists.
        Intent back = click(info, R.id.layoutSave);
        assertEquals("ذخیره اطلاعات انجام شد.", ShadowToast.getTextOfLatestToast());
        assertTrue(G.isUserInfoSaved() && info.isFinishing());
        assertEquals("09121234567", G.userInfoPrefs.getString("phone", null));
        assertEquals("a@b.cd", G.userInfoPrefs.getString("email", null));
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class, back).setup().get();
        // With a profile stored, the rebuilt dashboard stays open, shows the top-up tile and sets
        // the shared logoText to the app name.
        assertFalse(dash.isFinishing());
        assertEquals(View.VISIBLE, dash.findViewById(R.id.ChargeTopUp).getVisibility());
        assertEquals(dash.getString(R.string.Name), BaseActionBarActivity.logoText.getText().toString());
    }

    @Test
    public void settingsEntryEditsTheSavedProfile() {
        DashboardActivity dash = dashboard();
        Intent next = click(dash, R.id.ButtonUserInfo);
        // Opened from the dashboard, the Intent carries the move extra. The screen built from it
        // shows the settings title and is prefilled with the stored phone.
        assertTrue(next.hasExtra("move"));
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        assertEquals(G.resources.getString(R.string.settings), BaseActionBarActivity.logoText.getText().toString());
        EditText phone = info.findViewById(R.id.editPhone);
        assertEquals("09121234567", phone.getText().toString());
        phone.setText("09351234567");
        assertEquals(null, click(info, R.id.layoutSave));   // back to the dashboard it came from
        assertTrue(info.isFinishing());
        // The edited phone replaces the stored one, even though no new screen was started.
        assertEquals("09351234567", G.userInfoPrefs.getString("phone", null));
    }

    /** Sets the stand-in's update settings for one check from a new dashboard; reset at once. */
    static DashboardActivity updateDialogFor(String settings) {
        StandInClient.waitUp();
        // The settings are sent before the dashboard is built, so its start-up update check sees
        // them.
        StandInClient.post("/test/settings", settings);
        try {
            // Cleared before the dashboard is built, so its start-up check starts from a known
            // state.
            G.isBusy = false;
            DashboardActivity dash = dashboard();
            // The wait ends when the update alert exists. The finally block resets the server
            // settings even if the wait fails, so later tests start from defaults.
            StandInClient.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            return dash;
        } finally {
            StandInClient.reset();
        }
    }

    /** "Download now": runs the main looper only until the progress dialog shows. */
    static Dialog downloadNow() {
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        while (ShadowDialog.getLatestDialog() == update) shadowOf(Looper.getMainLooper()).runOneTask();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() {
        // Version=2 alone offers an optional update, so the negative button stays visible. Compare
        // the forced case, which also sends MinVersion=2.
        DashboardActivity dash = updateDialogFor("Version=2");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dash.getString(R.string.downloadText), shadowOf(update).getMessage().toString());
        assertEquals(View.VISIBLE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        Dialog progress = downloadNow();
        assertTrue(progress.isShowing());
        // The install Intent comes from the download path, not from the click, so the test peeks
        // (leaving the Intent queued) until it appears, then takes it.
        StandInClient.await(() -> shadowOf(dash).peekNextStartedActivity() != null);
        Intent install = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file is named after the offered version (2 gives 2.apk in G.storageDir) and must
        // hold all 204,800 bytes.
        assertEquals(new File(G.storageDir, "2.apk").getAbsolutePath(), apk.getAbsolutePath());
        assertEquals(APK_SIZE, apk.length());
        // After idling, the last progress update has run (% 100) and the dialog has been
        // dismissed.
        idle();
        assertEquals("% 100", ((TextView) progress.findViewById(R.id.txtPercent)).getText().toString());
        assertFalse(progress.isShowing());

        // asked again, the file already there is installed without a download
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(apk.getAbsolutePath(), shadowOf(dash).getNextStartedActivity().getData().getPath());
        // The latest dialog is still the old progress dialog, so this second install opened no new
        // download dialog.
        assertEquals(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancellingTheDownloadStopsItAndInstallsNothing() {
        DashboardActivity dash = updateDialogFor("Version=2");
        // updateDialogFor has already reset the settings, so slowApk is sent on its own here, and
        // the finally below resets it again.
        StandInClient.post("/test/settings", "slowApk=true");
        try {
            Dialog progress = downloadNow();
            TextView percent = progress.findViewById(R.id.txtPercent);
            StandInClient.await(() -> new File(G.storageDir, "2.apk").length() > 16384);   // under way, far from the end
            assertEquals("% 0", percent.getText().toString());   // sent with no length: no percent to show
            View cancel = progress.findViewById(R.id.downlloaderDialogCancel);
            cancel.performClick();
            // Cancel disables itself and closes the dialog at once. The toast is posted later, so
            // the test waits for it.
            assertFalse(cancel.isEnabled());
            assertFalse(progress.isShowing());
            StandInClient.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(dash.getString(R.string.downloadCanceled), ShadowToast.getTextOfLatestToast());
            // Nothing was handed to the installer, and the partly written 2.apk was deleted.
            assertNull(shadowOf(dash).peekNextStartedActivity());
            assertFalse(new File(G.storageDir, "2.apk").exists());
        } finally {
            StandInClient.reset();
        }
    }

    @Test
    public void forcedUpdateAsksBeforeClosingAndOfflineGatewaysHide() {
        // MinVersion=2 makes the update forced, with no negative button and no dismissing.
        // OnlinePaymentGateway=false is checked later on the top-up screen.
        DashboardActivity dash = updateDialogFor("MinVersion=2&Version=2&OnlinePaymentGateway=false");
        try {
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(View.GONE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
            assertFalse(shadowOf(update).isCancelable());
            Dialog progress = downloadNow();
            View cancel = progress.findViewById(R.id.downlloaderDialogCancel);
            // In the forced case, Cancel shows a confirmation that the app will close instead of
            // stopping the download.
            cancel.performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(dash.getString(R.string.AppWillBeClosed), shadowOf(confirm).getMessage().toString());
            assertEquals(dash.getString(R.string.closeApp), confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText());
            assertTrue(cancel.isEnabled());   // nothing stops before the user confirms

            // The top-up screen opened after the offline setting hides Zarinpal and Mellat but
            // keeps USSD.
            TopUpActivity topUp = Robolectric.buildActivity(TopUpActivity.class,
                    click(dash, R.id.ChargeTopUp)).setup().get();
            assertEquals(View.GONE, topUp.findViewById(R.id.BankZarinpal).getVisibility());
            assertEquals(View.GONE, topUp.findViewById(R.id.BankMellat).getVisibility());
            assertEquals(View.VISIBLE, topUp.findViewById(R.id.BankUSSD).getVisibility());
        } finally {
            // G.isEnabled is set back to true so the offline gateway state does not carry into
            // later tests. GiftCardTest sets the same field to false to hide online gateways.
            G.isEnabled = true;
        }
    }

    /** Plays the frames of the drawer's slide (a drawer moves on as it is drawn, see computeScroll). */
    static void frames(DrawerLayout drawer) {
        // 50 frames of 16 ms give 800 ms of looper time. computeScroll is called after each frame
        // to advance the drawer's settle; fewer frames can leave it mid-slide.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void logoOpensAndClosesTheDrawer() {
        DashboardActivity dash = dashboard();
        DrawerLayout drawer = dash.findViewById(R.id.drawerLayout);
        // The first click on the static logoLayout opens the drawer from the right and shifts
        // iconDrawer by a positive translation. The second click closes it and the translation
        // returns to exactly 0.
        BaseActionBarActivity.logoLayout.performClick();
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        assertTrue(BaseActionBarActivity.iconDrawer.getTranslationX() > 0);
        BaseActionBarActivity.logoLayout.performClick();
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals(0f, BaseActionBarActivity.iconDrawer.getTranslationX(), 0f);
    }

    @Test
    public void aboutUsShowsVersionTextAndSiteLink() {
        DashboardActivity dash = dashboard();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                click(dash, R.id.btnAboutUs)).setup().get();
        // The version label is the version string, two spaces, then 1.0.
        assertEquals(about.getString(R.string.version) + "  1.0",
                ((TextView) about.findViewById(R.id.txtAboutVersion)).getText().toString());
        assertEquals(about.getString(R.string.AboutUs),
                ((TextView) about.findViewById(R.id.txtAboutUsText)).getText().toString());
        Intent site = click(about, R.id.lnrGoToSite);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse(about.getString(R.string.Url)), site.getData());
    }

    @Test
    public void shareAppOffersTheApkToSend() {
        DashboardActivity dash = dashboard();
        Intent chooser = click(dash, R.id.ButtonShareApp);
        // The latest toast is used as the failure message, so a null chooser shows why.
        // Concatenating "" turns a null toast into the text "null" rather than a null message.
        assertNotNull(ShadowToast.getTextOfLatestToast() + "", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send Intent under EXTRA_INTENT. Its stream must be the
        // installed APK, found through publicSourceDir.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/*", send.getType());
        assertEquals(Uri.fromFile(new File(dash.getApplicationInfo().publicSourceDir)),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void supportEntryCallsSupport() {
        Intent call = click(dashboard(), R.id.ButtonSupport);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:02100000000"), call.getData());
    }

    @Test
    public void balanceCheckDialsEachOperatorsCode() {
        DashboardActivity dash = dashboard();
        int[] rows = {R.id.layoutMCI, R.id.layoutMTN, R.id.layoutRTL, R.id.layoutTAL};
        // rows and codes are parallel arrays: the operator row at index i must dial codes[i]. RTL
        // and TAL share *140#.
        String[] codes = {"*140*11#", "*141*1#", "*140#", "*140#"};
        for (int i = 0; i < rows.length; i++) {
            // The select dialog is reopened for every operator, because each row click closes it.
            dash.findViewById(R.id.ButtonChargePhone).performClick();
            Dialog select = ShadowDialog.getLatestDialog();
            assertTrue(select.isShowing());
            select.findViewById(rows[i]).performClick();
            Intent call = shadowOf(dash).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            // The data string is decoded before comparing, so an encoded # still matches. The
            // first argument names the code that failed.
            assertEquals(codes[i], "tel:" + codes[i], Uri.decode(call.getDataString()));
            // Idled first, so a dismiss posted to the looper has run before the check.
            idle();
            assertFalse(select.isShowing());
        }
    }

    @Test
    public void faqQuestionExpandsAndCollapses() {
        DashboardActivity dash = dashboard();
        FrequentlyQuestionsActivity faq = Robolectric.buildActivity(FrequentlyQuestionsActivity.class,
                click(dash, R.id.ButtonFrequentlyQuestions)).setup().get();
        // Idled so the list has laid out its rows before getChildAt(0) is read.
        idle();
        View row = ((ListView) faq.findViewById(R.id.lstContent)).getChildAt(0);
        Button question = row.findViewById(R.id.btnTitle);
        TextView answer = row.findViewById(R.id.txtDescription);
        assertEquals(faq.getResources().getStringArray(R.array.questions)[0], question.getText().toString());
        assertEquals(View.GONE, answer.getVisibility());
        // Each click on the question toggles its answer: GONE, then VISIBLE showing answers[0],
        // then GONE again.
        question.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(faq.getResources().getStringArray(R.array.answers)[0], answer.getText().toString());
        question.performClick();
        assertEquals(View.GONE, answer.getVisibility());
    }
}
