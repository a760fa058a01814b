/*
 * Base for screens that use the app's custom action bar. onCreate stores the support action bar in
 * a static field, and onResume records the activity as G.currentActivity. After setContentView,
 * subclasses call the static setupActionBar, which swaps in the custom layout and publishes its
 * views through static fields so listeners and other screens can reach them. Because these fields
 * are static, they refer to whichever activity last ran onCreate or setupActionBar.
 */
package com.brineno.app.charge.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.res_1054.R;

public class BaseActionBarActivity extends android.support.v7.app.AppCompatActivity {

    public static android.support.v7.app.ActionBar actionBar;
    public static ImageView iconDrawer, logoImage, iconBack;
    public static TextView logoText;
    public static LinearLayout logoLayout, settingLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This must run before setupActionBar, which dereferences actionBar without a null check.
        actionBar = getSupportActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume so dialogs built from G.currentActivity, such as the close
        // confirmation, attach to the screen in front.
        G.currentActivity = this;
    }

    public static void setupActionBar() {
        // Only the custom view is shown; home, title and logo are all switched off so the inflated
        // layout takes the whole bar.
        actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setBackgroundDrawable(G.actionBarDrawable);

        //action bar layout
        LayoutInflater inflater = (LayoutInflater) G.appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.actionbar_layout, null);
        actionBar.setCustomView(customView);

        iconDrawer = (ImageView) customView.findViewById(R.id.actionbarIcDrawer);
        iconBack = (ImageView) customView.findViewById(R.id.actionbarIcBack);
        logoImage = (ImageView) customView.findViewById(R.id.actionbarLogoImage);
        logoText = (TextView) customView.findViewById(R.id.actionbarLogoText);
        logoLayout = (LinearLayout) customView.findViewById(R.id.actionbarLogo);
        settingLayout = (LinearLayout) customView.findViewById(R.id.actionbarSetting);
        // This is only a default title; UserInfoActivity, for example, overwrites logoText right
        // after calling this method.
        logoText.setText(G.appName);
    }
}
