/*
 * Builds the MTN internet-package screen. onCreate sets up the action bar, finds the product
 * scroll view and the no-product view, then calls loadPackages. loadPackages parses
 * G.internetPackagesJson and passes each non-empty package array under its "mtn" object to
 * bindPackageButton. The buttonIndex field is the slot counter both methods share: loadPackages
 * advances it after each bind, and bindPackageButton steps it back when the package name has no
 * icon, so filled slots stay contiguous. A filled slot is shown with its icon and gets a click
 * listener and a root layout listener.
 */
package com.brineno.app.charge.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brineno.app.charge.G;
import com.brineno.app.res_1054.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the MTN internet packages from the "mtn" object of G.internetPackagesJson
 * on at most six fixed buttons, btn1 to btn6.
 */
public class MtnPackageActivity extends BaseActionBarActivity {

    /**
     * Next slot to fill, counting from 1; nothing resets it, so it is only valid for the single
     * pass of loadPackages that onCreate makes.
     */
    int buttonIndex = 1;
    ScrollView productsScroll;
    LinearLayout noProductLayout;
    /**
     * Maps each package name to a JSON array of that package's values.
     */
    JSONObject mtnPackages;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        setupActionBar();
        logoText.setText(G.appContext.getString(R.string.mtn));
        iconDrawer.setVisibility(View.GONE);
        iconBack.setVisibility(View.VISIBLE);
        logoLayout.setOnClickListener(new MtnPackageBackListener(this));
        noProductLayout = (LinearLayout) findViewById(R.id.layoutNoProduct);
        productsScroll = (ScrollView) findViewById(R.id.scrollProducts);
        loadPackages();
    }

    private void loadPackages() {
        try {
            // Any JSONException from here on ends the loop, such as bad JSON, no "mtn" key or a
            // non-array value; slots bound before it stay visible.
            JSONObject internetPackagesJson = new JSONObject(G.internetPackagesJson);
            mtnPackages = internetPackagesJson.getJSONObject("mtn");
            Iterator keys = mtnPackages.keys();
            while (keys.hasNext()) {
                String packageKey = keys.next().toString();
                JSONArray packageArray = mtnPackages.getJSONArray(packageKey);

                // A non-empty array claims slot buttonIndex and shows the product scroll view,
                // which also undoes an earlier no-product state.
                if (packageArray.length() > 0) {
                    productsScroll.setVisibility(View.VISIBLE);
                    noProductLayout.setVisibility(View.GONE);
                    bindPackageButton("btn" + buttonIndex, packageKey, packageArray);
                    buttonIndex++;
                } else if(buttonIndex -1 == 0) {
                    productsScroll.setVisibility(View.GONE);
                    noProductLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("LOG", "JSONException in mtn package activity is: " + e);
        }
    }

    /**
     * Looks up the slot views for buttonId and an icon for packageName, then shows and wires the
     * slot. Example with keys A (matched name), B (non-empty, unmatched name) and C (matched
     * name): A takes btn1 and buttonIndex becomes 2. B is passed btn2 and gets no icon, so
     * buttonIndex drops to 1 and the caller's increment brings it back to 2. C then takes btn2.
     */
    public void bindPackageButton(String buttonId, String packageName, JSONArray packageValues) {
        LinearLayout buttonLayout = null;
        ImageView buttonImageView = null;
        // A buttonId past btn6 matches no case and leaves both views null, so that package is not
        // shown even if it gets an icon.
        switch (buttonId) {
            case "btn1":
                buttonLayout = (LinearLayout) findViewById(R.id.btn1);
                buttonImageView = (ImageView) findViewById(R.id.img1);
                break;
            case "btn2":
                buttonLayout = (LinearLayout) findViewById(R.id.btn2);
                buttonImageView = (ImageView) findViewById(R.id.img2);
                break;
            case "btn3":
                buttonLayout = (LinearLayout) findViewById(R.id.btn3);
                buttonImageView = (ImageView) findViewById(R.id.img3);
                break;
            case "btn4":
                buttonLayout = (LinearLayout) findViewById(R.id.btn4);
                buttonImageView = (ImageView) findViewById(R.id.img4);
                break;
            case "btn5":
                buttonLayout = (LinearLayout) findViewById(R.id.btn5);
                buttonImageView = (ImageView) findViewById(R.id.img5);
                break;
            case "btn6":
                buttonLayout = (LinearLayout) findViewById(R.id.btn6);
                buttonImageView = (ImageView) findViewById(R.id.img6);
                break;
        }
        Drawable img = null;
        // Only these exact name strings get an icon; any other name leaves img null.
        switch (packageName) {
            case "اینترنت ایرانسل روزانه":
                img = getResources().getDrawable(R.drawable.internet_package_mtn_daily);
                break;
            case "اینترنت ایرانسل هفتگی":
                img = getResources().getDrawable(R.drawable.internet_package_mtn_weekly);
                break;
            case "اینترنت ایرانسل ماهانه":
                img = getResources().getDrawable(R.drawable.internet_package_mtn_monthly);
                break;
            case "اینترنت ایرانسل شگفت انگیز":
                img = getResources().getDrawable(R.drawable.internet_package_mtn_amazing);
                break;
            case "اینترنت ایرانسل ساعتی":
                img = getResources().getDrawable(R.drawable.internet_package_mtn_hourly);
                break;
            case "اینترنت ثابت TDLTE":
                img = getResources().getDrawable(R.drawable.internet_package_mtn_tdlte);
                break;
        }

        // Unknown package type: free this button slot for the next package
        if(img == null) {
            // This cancels the increment that loadPackages makes right after this call returns, so
            // the net change is zero.
            buttonIndex--;
        } else if (buttonLayout != null) {
            buttonLayout.setVisibility(View.VISIBLE);
            // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
            // setBackgroundDrawable instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                buttonLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_mtn));
            } else {
                buttonLayout.setBackground(getResources().getDrawable(R.drawable.button_mtn));
            }
            buttonImageView.setImageDrawable(img);
            LinearLayout layoutRoot = (LinearLayout) findViewById(R.id.layoutRoot);
            // Each filled slot registers its own global-layout listener on the root and passes it
            // that slot's layout, so several slots mean several listeners.
            findViewById(R.id.layoutRoot).getViewTreeObserver()
                    .addOnGlobalLayoutListener(new MtnPackageLayoutListener(this, layoutRoot, buttonLayout));
            // The click listener receives the raw package name and its value array unchanged.
            buttonLayout.setOnClickListener(new MtnPackageItemClickListener(this, packageName, packageValues));
        }
    }


}
