/*
 * Shows one square button for each operator key (Mci, Mtn, Rtl) and routes a tap by the
 * activity_name extra. A value equal to the operator_services string opens
 * OperatorsServicesActivity with that operator's JSON; any other value opens an internet-package
 * screen. The operator key is recovered from the tapped view's resource entry name, so the sizing
 * loop and the routing both depend on the ids btnMci, btnMtn and btnRtl. Every tap, the back logo
 * included, vibrates for 30 ms.
 */
package com.brineno.app.charge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brineno.app.charge.G;
import com.brineno.app.res_1054.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatorsActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Stays empty when the intent has no extras, which sends taps to the internet-package path.
     */
    String activityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operators);
        setupActionBar();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            activityName = extras.getString("activity_name");
        }
        logoText.setText(activityName);
        iconDrawer.setVisibility(View.GONE);
        iconBack.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Square side is half the screen width minus 1.5 times the root's left padding; for
        // example, 1080 px wide with 40 px padding gives 540 - 60 = 480 px.
        int buttonSize = (int) (displayMetrics.widthPixels * 0.50);
        LinearLayout layoutRoot = (LinearLayout) findViewById(R.id.contentRoot);
        int paddings = (int) (layoutRoot.getPaddingLeft() * 1.5);
        buttonSize = buttonSize - paddings;
        String[] array = {"Mci", "Mtn", "Rtl"};
        for (String itemName : array) {
            String buttonName = "btn" + itemName;
            // getIdentifier returns 0 for an id this layout does not define, so that operator is
            // skipped.
            int resId = getResources().getIdentifier(buttonName, "id", getPackageName());
            if (resId != 0) {
                Button btn = (Button) findViewById(resId);
                btn.setOnClickListener(OperatorsActivity.this);
                btn.getLayoutParams().width = buttonSize;
                btn.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));
            }
        }
        logoLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Vibrator vibrator = (Vibrator) G.appContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);
        if (v.getId() == R.id.actionbarLogo)
            finish();
        else {
            if (activityName.equals(G.appContext.getString(R.string.operator_services))) {
                openOperatorServices(v);
            } else {
                openInternetPackages(v);
            }
        }
    }


    private void openOperatorServices(View v) {
        // btnMtn becomes "Mtn" and then "mtn", which is the key looked up in
        // G.operatorServicesJson.
        String operatorName = getResources().getResourceEntryName(v.getId()).replace("btn", "").toLowerCase();
        Log.i("LOG", "operator name is: " + operatorName);
        try {
            JSONObject operatorServicesJsonObject = new JSONObject(G.operatorServicesJson);
            // A missing key throws JSONException here, so no screen opens and the error is only
            // logged.
            JSONObject operatorJsonObject = operatorServicesJsonObject.getJSONObject(operatorName);
            Log.i("LOG", operatorName + " services are: " + operatorJsonObject);
            if (operatorJsonObject != null) {
                Intent intent = new Intent(getBaseContext(), OperatorsServicesActivity.class);
                intent.putExtra("operatorServices", operatorJsonObject.toString());
                intent.putExtra("operatorName", operatorName);
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("LOG", "JSONException in goToOperatorServicesActivity (in operators activity) is: " + e);
        }
    }

    private void openInternetPackages(View v) {

        // MTN gets no extras because MtnPackageActivity reads G.internetPackagesJson itself, while
        // Rtl and Mci take their data from G.operatorServicesJson below.
        if(v.getId() == R.id.btnMtn) {
            Intent intent = new Intent(G.currentActivity, MtnPackageActivity.class);
            startActivity(intent);
        }

        if (v.getId() == R.id.btnRtl || v.getId() == R.id.btnMci) {
            try {
                Intent intent = new Intent(G.currentActivity, InternetPackagesActivity.class);
                String operatorName = getResources().getResourceEntryName(v.getId()).replace("btn", "").toLowerCase();
                // Needs a string resource named after the lower-case key (mci or rtl); if there is
                // none, getString throws a resource exception that this catch does not handle.
                String title = getResources().getString(getResources().getIdentifier(operatorName, "string", getPackageName()));
                JSONObject operatorsJsonObject = new JSONObject(G.operatorServicesJson);
                JSONObject config = operatorsJsonObject.getJSONObject(operatorName);
                // The packages are the object under this fixed key inside the operator's config,
                // and they are passed on as JSON text.
                JSONObject packages = config.getJSONObject("بسته های اینترنت");
                intent.putExtra("operatorName", operatorName);
                intent.putExtra("title", title);
                intent.putExtra("values", packages.toString());
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i("LOG", "JSONException in goToInternetPackagesActivity (in operators activity) is: " + e);
            }
        }
    }
}
