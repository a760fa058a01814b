/*
 * Shows a menu of report categories and opens the matching list screen for the tapped entry.
 * onCreate binds six layout buttons to this activity as their click listener, and onClick maps
 * each view id to one list activity, or finishes on the action bar logo.
 */
package com.brineno.app.charge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;

import com.brineno.app.charge.G;
import com.brineno.app.res_1054.R;

public class ReportsActivity extends BaseActionBarActivity implements View.OnClickListener {
    LinearLayout reportChargeTopUpButton, reportChargePinButton, reportPayBillButton, reportGiftCardButton, reportAntiVirusButton, reportInternetPackageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        setupActionBar();

        logoText.setText(G.appContext.getString(R.string.reports));
        iconDrawer.setVisibility(View.GONE);
        iconBack.setVisibility(View.VISIBLE);
        // The logo in the action bar is the back control and is handled by the same onClick.
        logoLayout.setOnClickListener(this);

        reportChargeTopUpButton = (LinearLayout) findViewById(R.id.ReportChargeTopUp);
        reportChargePinButton = (LinearLayout) findViewById(R.id.ReportChargePin);
        reportPayBillButton = (LinearLayout) findViewById(R.id.ReportPayBill);
        reportGiftCardButton = (LinearLayout) findViewById(R.id.ReportGiftCard);
        reportAntiVirusButton = (LinearLayout) findViewById(R.id.ReportAntiVirus);
        reportInternetPackageButton = (LinearLayout) findViewById(R.id.ReportInternetPackage);

        reportChargeTopUpButton.setOnClickListener(this);
        reportChargePinButton.setOnClickListener(this);
        reportPayBillButton.setOnClickListener(this);
        reportGiftCardButton.setOnClickListener(this);
        reportAntiVirusButton.setOnClickListener(this);
        reportInternetPackageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Every click gives a 30 ms vibration before dispatch.
        Vibrator vibe = (Vibrator) G.appContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(30);

        if (v.getId() == R.id.actionbarLogo) {
            finish();
        }

        // Each check starts one new list activity; ids do not overlap, so one click opens at most
        // one screen.
        if (v.getId() == R.id.ReportChargeTopUp)
            startActivity(new Intent(this, ListTopUpActivity.class));

        if (v.getId() == R.id.ReportChargePin)
            startActivity(new Intent(this, ListPinActivity.class));

        if (v.getId() == R.id.ReportPayBill)
            startActivity(new Intent(this, ListBillActivity.class));

        if (v.getId() == R.id.ReportGiftCard)
            startActivity(new Intent(this, ListGiftCardActivity.class));

        if (v.getId() == R.id.ReportAntiVirus)
            startActivity(new Intent(this, ListAntiVirusActivity.class));

        if (v.getId() == R.id.ReportInternetPackage)
            startActivity(new Intent(this, ListInternetPackageActivity.class));

    }
}
