/*
 * Builds a screen of internet package buttons from a JSON object passed in the launching intent's
 * extras. onCreate reads the title, the JSON text and the operator name, then loadPackages walks
 * the JSON keys, filters some out and hands each non-empty package object to showPackage.
 * showPackage fills the pre-laid-out btnN/imgN view pair picked by the shared buttonIndex counter,
 * using a banner chosen by title and a background chosen by operatorName. A title with no known
 * banner gives its slot back, so the shown packages stay in consecutive slots.
 */
package com.brineno.app.charge.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brineno.app.res_1054.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class InternetPackagesActivity extends BaseActionBarActivity {
    /**
     * 1-based number of the next btnN/imgN slot to fill. loadPackages raises it after each package
     * it hands over, and showPackage lowers it when the title has no banner, so the two cancel
     * out.
     */
    int buttonIndex = 1;
    /**
     * JSON text from the "values" extra. Each key is a package title and each value a JSON object
     * that is handed to that package's click listener.
     */
    String packagesJson = "";
    /**
     * Text from the "operatorName" extra. "button_" plus this name is the drawable looked up for
     * every shown button's background.
     */
    String operatorName = "";

    /**
     * The layout is set before loadPackages because showPackage finds the btnN and imgN views by
     * id inside it. Without extras, the title stays empty and the fields keep their initial
     * values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        setupActionBar();
        String title = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            packagesJson = extras.getString("values");
            operatorName = extras.getString("operatorName");
        }
        logoText.setText(title);
        iconDrawer.setVisibility(View.GONE);
        iconBack.setVisibility(View.VISIBLE);
        logoLayout.setOnClickListener(new InternetPackagesBackListener(this));
        loadPackages();
    }

    /**
     * Keys are taken in the order keys() yields them, and that order decides which slot each
     * package gets. A JSONException, such as a value that is not an object, stops the loop at that
     * key, so the packages after it are not shown; the exception is only logged.
     */
    private void loadPackages() {
        try {
            JSONObject packages = new JSONObject(packagesJson);
            Iterator<?> keys = packages.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // Skip the help, cancellation and information entries
                if (!key.equals("راهنما") && !key.contains("لغو") && !key.contains("اطلاع")) {
                    JSONObject values = packages.getJSONObject(key);
                    if (values.length() > 0) {
                        showPackage(key, values);
                        // Example: buttonIndex 1 and a known title fill btn1, and the counter
                        // becomes 2. An unknown title next hides btn2 and drops the counter to 1,
                        // and this line brings it back to 2, so the next known title also uses
                        // btn2.
                        buttonIndex++;
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            Log.i("LOG", "JSONException in internet packages activity is: " + ex);
        }
    }

    /**
     * getIdentifier returns 0 when the layout has no view with that name, and then button or
     * imageView stays null. Both views are made visible before it is known whether the title has a
     * banner.
     */
    public void showPackage(String title, final JSONObject values) {
        Drawable itemBanner = null;
        LinearLayout button = null;
        String buttonName = "btn" + buttonIndex;
        String imageName = "img" + buttonIndex;
        int buttonId = getResources().getIdentifier(buttonName, "id", getPackageName());
        if (buttonId != 0) {
            button = (LinearLayout) findViewById(buttonId);
            button.setVisibility(View.VISIBLE);
        }
        ImageView imageView = null;
        int imageViewId = getResources().getIdentifier(imageName, "id", getPackageName());
        if (imageViewId != 0) {
            imageView = (ImageView) findViewById(imageViewId);
            imageView.setVisibility(View.VISIBLE);
        }
        // The title must equal one of these eight strings exactly. Any other title leaves
        // itemBanner null.
        switch (title) {
            case "\u0628\u0633\u062a\u0647 \u0647\u0627\u06cc \u0646\u0648\u062a\u0631\u06cc\u0646\u0648 \u0622\u0644\u0641\u0627":
                itemBanner = getResources().getDrawable(R.drawable.internet_package_mci_notrino_alpha);
                break;
            case "\u0628\u0633\u062a\u0647 \u0647\u0627\u06cc \u0646\u0648\u062a\u0631\u06cc\u0646\u0648 \u0622\u0644\u0641\u0627+ \u06cc\u06a9 \u0631\u0648\u0632\u0647":
                itemBanner = getResources().getDrawable(R.drawable.internet_package_mci_notrino_alpha_plus_daily);
                break;
            case "\u0628\u0633\u062a\u0647 \u0647\u0627\u06cc \u0646\u0648\u062a\u0631\u06cc\u0646\u0648 \u0622\u0644\u0641\u0627+ \u0647\u0641\u062a \u0631\u0648\u0632\u0647":
                itemBanner = getResources().getDrawable(R.drawable.internet_package_mci_notrino_alpha_plus_weekly);
                break;
            case "\u0628\u0633\u062a\u0647 \u0647\u0627\u06cc \u0646\u0648\u062a\u0631\u06cc\u0646\u0648 \u0622\u0644\u0641\u0627+ \u0633\u06cc \u0631\u0648\u0632\u0647":
                itemBanner = getResources().getDrawable(R.drawable.internet_package_mci_notrino_alpha_plus_monthly);
                break;
            case "\u0628\u0633\u062a\u0647 \u0647\u0627\u06cc \u0646\u0648\u062a\u0631\u06cc\u0646\u0648 \u0622\u0644\u0641\u0627+ \u0634\u0628\u0627\u0646\u0647":
                itemBanner = getResources().getDrawable(R.drawable.internet_package_mci_notrino_alpha_plus_night);
                break;
            case "\u0628\u0633\u062a\u0647 \u0647\u0627\u06cc \u0646\u06cc\u062a\u0631\u0648":
                itemBanner = getResources().getDrawable(R.drawable.internet_package_mci_nitro);
                break;
            case "\u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u067e\u0627\u06cc\u0647":
                itemBanner = getResources().getDrawable(R.drawable.internet_package_rtl_basic);
                break;
            case "\u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062d\u0631\u0641\u0647 \u0627\u06cc":
                itemBanner = getResources().getDrawable(R.drawable.internet_package_rtl_professional);
                break;
        }
        if (itemBanner == null) {
            // Unknown package: hide its button slot and give it to the next one
            if (button != null)
                button.setVisibility(View.GONE);
            buttonIndex--;
        } else if (button != null) {
            button.setVisibility(View.VISIBLE);
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            // The background depends on the operator. A drawable named "button_" plus operatorName
            // must exist, or getDrawable(0) throws Resources.NotFoundException.
            int backgroundId = getResources().getIdentifier("button_" + operatorName, "drawable", getPackageName());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                button.setBackgroundDrawable(getResources().getDrawable(backgroundId));
            else
                button.setBackground(getResources().getDrawable(backgroundId));

            imageView.setImageDrawable(itemBanner);
            final LinearLayout layoutRoot = (LinearLayout) findViewById(R.id.layoutRoot);
            // The listener is given the root and this button and is attached to the root's view
            // tree observer. A new one is added for each shown package.
            findViewById(R.id.layoutRoot).getViewTreeObserver()
                    .addOnGlobalLayoutListener(new InternetPackagesLayoutListener(this, layoutRoot, button));

            // Each button's listener holds its own title and JSON object.
            button.setOnClickListener(new InternetPackagesItemClickListener(this, title, values));
        }
    }

}
