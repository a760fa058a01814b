/*
 * Drives the operator-services screens the way a user does. openGroup walks from OperatorsActivity
 * through the operator's group list into a ServiceDetailsActivity, always building the next screen
 * from the intent the previous click started. clickRow finds a row by its exact txtServiceKind
 * text and clicks it. The result is then checked as a started call intent (assertDialed), a
 * fill-in dialog (openInsert and confirm) or another started screen (nextStarted). Started intents
 * sit in one shared queue on the application and each helper pops one, so every click must be
 * followed, in order, by exactly the check that consumes its intent.
 */
package com.brineno.app.charge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.StandInClient;
import com.brineno.app.res_1054.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Operator services: operator → service groups → rows that dial, ask for input, nest or open screens. */
@RunWith(RobolectricTestRunner.class)
public class OperatorServicesTest {
    /**
     * These are the eight optional input rows of the insert dialog; openInsert requires each to be
     * VISIBLE exactly when the test lists it, and hidden otherwise.
     */
    static final int[] FIELDS = {R.id.layoutFirstSongCode, R.id.layoutOldSongCode, R.id.layoutNewSongCode,
            R.id.layoutPin, R.id.layoutFirstNumber, R.id.layoutAmount, R.id.layoutOldNumber, R.id.layoutNewNumber};

    @Before
    public void setUp() {
        StandInClient.waitUp();
        // Each test starts from the same saved phone and email through PinTest.profile.
        PinTest.profile("09121234567", "a@b.cd");
    }

    @Test
    public void guideHeaderOpensAndClosesItsHtml() {
        ServiceDetailsActivity details = openGroup(R.id.btnMci, "خدمات همراه اول");
        // The details header shows the guide label, and its web view already holds the guide
        // markup before the guide layout is first shown.
        assertEquals("راهنما", details.headerText.getText().toString());
        // loaded as markup: a data: URL would end the page at the colour's '#', before the text
        assertTrue(shadowOf(details.guideWebView).getLastLoadDataWithBaseURL().data.contains("برای اجرای هر سرویس روی آن بزنید"));
        // The guide starts hidden, and each click on the title layout toggles it: GONE, then
        // VISIBLE, then GONE.
        assertEquals(View.GONE, details.guideLayout.getVisibility());
        details.titleLayout.performClick();
        assertEquals(View.VISIBLE, details.guideLayout.getVisibility());
        details.titleLayout.performClick();
        assertEquals(View.GONE, details.guideLayout.getVisibility());
    }

    @Test
    public void ussdRowsDialTheirCode() {
        ServiceDetailsActivity details = openGroup(R.id.btnMci, "خدمات همراه اول");
        // Each tapped row must start exactly one call intent, and assertDialed pops it before the
        // next click.
        clickRow(details.servicesList, "اطلاع از موجودی");
        assertDialed("*140*11#");
        clickRow(details.servicesList, "غیرفعال کردن انتقال تماس");
        assertDialed("##21#");
        // one row view reused down the list, as the list does: only the Toman package row is 120 px high
        ListAdapter rows = ((HeaderViewListAdapter) details.servicesList.getAdapter()).getWrappedAdapter();
        View row = null;
        for (int p = 0; p < rows.getCount(); p++) {
            // The previous row is passed back as the convertView, so a 120 height left over from
            // the Toman row would make a later row fail its WRAP_CONTENT check.
            row = rows.getView(p, row, details.servicesList);
            String title = ((TextView) row.findViewById(R.id.txtServiceKind)).getText().toString();
            // The title is the assertion message, so a failure names the row whose height was
            // wrong.
            assertEquals(title, title.contains("تومان") ? 120 : ViewGroup.LayoutParams.WRAP_CONTENT,
                    row.findViewById(R.id.layoutContent).getLayoutParams().height);
        }
    }

    @Test
    public void insertDialogAsksForWhatTheCodeNeedsAndDialsIt() {
        ServiceDetailsActivity details = openGroup(R.id.btnMtn, "خدمات ایرانسل");
        ListView list = details.servicesList;

        // The first song-code row must show only the first song-code field.
        Dialog dialog = openInsert(list, "فعالسازی آوای انتظار", R.id.layoutFirstSongCode);
        // Confirming with the field empty must toast the fill-all-blanks text, start no activity
        // and leave the dialog open.
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals(G.appContext.getString(R.string.please_fill_all_blanks), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(dialog.isShowing());
        // Once the code is typed, the same dialog confirms and closes, and the code is dialed
        // inside the row's pattern: 1234 gives *7575*1234#.
        confirm(dialog, R.id.edtSongCode, "1234");
        assertDialed("*7575*1234#");

        // Fields are joined with * in layout order: old code 11 then new code 22 give
        // *7575*11*22#.
        confirm(openInsert(list, "تغییر آوای انتظار", R.id.layoutOldSongCode, R.id.layoutNewSongCode),
                R.id.edtOldSongCode, "11", R.id.edtNewSongCode, "22");
        assertDialed("*7575*11*22#");

        // PIN, number and amount follow the code in that order: 1111, 09351234567 and 5000 give
        // *7200*1111*09351234567*5000#.
        confirm(openInsert(list, "انتقال شارژ", R.id.layoutPin, R.id.layoutFirstNumber, R.id.layoutAmount),
                R.id.edtPin, "1111", R.id.edtNumber, "09351234567", R.id.edtAmount, "5000");
        assertDialed("*7200*1111*09351234567*5000#");

        confirm(openInsert(list, "تغییر شماره های ویژه", R.id.layoutOldNumber, R.id.layoutNewNumber),
                R.id.edtOldNumber, "09351111111", R.id.edtNewNumber, "09352222222");
        assertDialed("*444*09351111111*09352222222#");

        confirm(openInsert(list, "درخواست تماس از", R.id.layoutFirstNumber), R.id.edtNumber, "09353333333");
        assertDialed("*555*09353333333#");

        confirm(openInsert(list, "وارد کردن رمز کارت شارژ", R.id.layoutPin), R.id.edtPin, "123456");
        assertDialed("*141*123456#");
        // After dialing, no captured log message may contain the entered PIN 123456.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("123456"));
    }

    @Test
    public void nestedGroupOpensFullScreen() {
        // Clicking the nested row starts another ServiceDetailsActivity whose empty activityName
        // extra makes it open as a full screen with the group's title in logoText.
        ServiceDetailsActivity packages = openGroup(R.id.btnMci, "بسته های اینترنت");
        clickRow(packages.servicesList, "بسته های نیترو");
        Intent intent = nextStarted(ServiceDetailsActivity.class);
        assertEquals("", intent.getStringExtra("activityName"));
        ServiceDetailsActivity nitro = Robolectric.buildActivity(ServiceDetailsActivity.class, intent).setup().get();
        assertEquals("بسته های نیترو", nitro.logoText.getText().toString());
        clickRow(nitro.servicesList, "یک روزه ۱ گیگابایت ۶٬۰۰۰ تومان");
        assertDialed("*100*6*1#");
        // a group with no services opens as an empty list
        ServiceDetailsActivity empty = Robolectric.buildActivity(ServiceDetailsActivity.class,
                intent.putExtra("values", "{}")).setup().get();
        // Reusing the same intent with values "{}" yields an adapter with zero rows.
        assertEquals(0, empty.servicesList.getAdapter().getCount());
    }

    @Test
    public void nestedGroupOpensAsDialogOverTheList() {
        ServiceDetailsActivity details = openGroup(R.id.btnMci, "خدمات همراه اول");
        clickRow(details.servicesList, "سرویس های ارزش افزوده");
        Intent intent = nextStarted(ServiceDetailsActivity.class);
        // With the "dialog" activityName, the started screen shows its list in the static dialog
        // and finishes itself during create, so only create() is run before isFinishing is
        // checked.
        assertEquals("dialog", intent.getStringExtra("activityName"));
        ServiceDetailsActivity over = Robolectric.buildActivity(ServiceDetailsActivity.class, intent).create().get();
        assertTrue(over.isFinishing());
        // The dialog is read from the static field because the activity is already finishing.
        Dialog dialog = ServiceDetailsActivity.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("سرویس های ارزش افزوده", ((TextView) dialog.findViewById(R.id.txtFillBlank)).getText().toString());
        // Clicking a row in the dialog's list closes the dialog before the code is dialed.
        clickRow(over.servicesList, "هواشناسی");
        assertFalse(dialog.isShowing());
        assertDialed("*800*3#");
    }

    @Test
    public void specialRowsOpenThePackageShopAndWiMaxTopUp() {
        ServiceDetailsActivity details = openGroup(R.id.btnMtn, "خدمات ایرانسل");
        // This row starts the package-shop activity instead of dialing, and that screen must show
        // btn1.
        clickRow(details.servicesList, "خرید بسته اینترنت");
        MtnPackageActivity shop = Robolectric.buildActivity(MtnPackageActivity.class,
                nextStarted(MtnPackageActivity.class)).setup().get();
        assertEquals(View.VISIBLE, shop.findViewById(R.id.btn1).getVisibility());

        clickRow(details.servicesList, "خرید شارژ وایمکس ایرانسل");
        // The top-up row passes activityName "WiMax", and the top-up screen shows the row title as
        // its logo text.
        Intent intent = nextStarted(TopUpActivity.class);
        assertEquals("WiMax", intent.getStringExtra("activityName"));
        TopUpActivity topUp = Robolectric.buildActivity(TopUpActivity.class, intent).setup().get();
        assertEquals("خرید شارژ وایمکس ایرانسل", topUp.logoText.getText().toString());
    }

    /** Dashboard card → operator button → service group list → the group's details screen. */
    private ServiceDetailsActivity openGroup(int operatorButton, String group) {
        // OperatorsActivity is started directly, with the operator_services string as its
        // activity_name extra.
        Intent start = new Intent(G.appContext, OperatorsActivity.class)
                .putExtra("activity_name", G.appContext.getString(R.string.operator_services));
        OperatorsActivity operators = Robolectric.buildActivity(OperatorsActivity.class, start).setup().get();
        // The operator button's click queues an OperatorsServicesActivity intent, which
        // nextStarted pops and checks before the screen is built from it.
        operators.findViewById(operatorButton).performClick();
        OperatorsServicesActivity groups = Robolectric.buildActivity(OperatorsServicesActivity.class,
                nextStarted(OperatorsServicesActivity.class)).setup().get();
        // Clicking the group row in lstServices queues the ServiceDetailsActivity intent that the
        // return statement builds from.
        clickRow((ListView) groups.findViewById(R.id.lstServices), group);
        return Robolectric.buildActivity(ServiceDetailsActivity.class,
                nextStarted(ServiceDetailsActivity.class)).setup().get();
    }

    /**
     * Pops the next started intent from the application's queue, so the intent is consumed, and
     * fails if nothing was started or if the intent targets another class.
     */
    static Intent nextStarted(Class<?> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Each row is built fresh with no convertView and matched on the full text of txtServiceKind;
     * rows lacking that view are skipped. Only the first match is clicked, through layoutContent,
     * and a missing title fails the test with that title.
     */
    static void clickRow(ListView list, String title) {
        ListAdapter adapter = list.getAdapter();
        for (int p = 0; p < adapter.getCount(); p++) {
            View row = adapter.getView(p, null, list);
            TextView text = row.findViewById(R.id.txtServiceKind);
            if (text != null && title.equals(text.getText().toString())) {
                row.findViewById(R.id.layoutContent).performClick();
                return;
            }
        }
        fail("no row " + title);
    }

    /**
     * Clicks the row, then requires the latest dialog to be showing with exactly the listed fields
     * visible: listing layoutPin, layoutFirstNumber and layoutAmount means those three are visible
     * and the other five are not.
     */
    private static Dialog openInsert(ListView list, String row, int... shown) {
        clickRow(list, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (int field : FIELDS) {
            boolean expected = false;
            // The shown ids are scanned linearly, and expected ends true if any of them equals
            // this field.
            for (int s : shown) expected |= s == field;
            assertEquals(row + " field " + field, expected, dialog.findViewById(field).getVisibility() == View.VISIBLE);
        }
        return dialog;
    }

    /** Fills (edit id, text) pairs and confirms; the dialog closes on a valid entry. */
    private static void confirm(Dialog dialog, Object... fill) {
        // fill alternates an Integer view id and its String text, so an odd length or a swapped
        // pair throws instead of filling.
        for (int i = 0; i < fill.length; i += 2)
            ((EditText) dialog.findViewById((Integer) fill[i])).setText((String) fill[i + 1]);
        dialog.findViewById(R.id.btnConfirm).performClick();
        // A closed dialog shows the entry was accepted; the caller checks the dial intent
        // afterwards.
        assertFalse(dialog.isShowing());
    }

    private static void assertDialed(String code) {
        // Pops the next started intent and compares the part of its data URI after the scheme with
        // the code, so the scheme prefix plays no part.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(code, call.getData().getSchemeSpecificPart());
    }
}
