/*
 * Drawer toggle for the dashboard that keeps the standard open and close handling and also slides
 * the shared action bar drawer icon as the drawer moves. On API 11 and later it sets translationX
 * directly. On older releases it replays a zero-length TranslateAnimation that starts from the
 * last position stored in dashboard.scrollPosition.
 */
package com.brineno.app.charge.activity;

import android.app.Activity;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.animation.TranslateAnimation;

class DashboardDrawerToggle extends android.support.v4.app.ActionBarDrawerToggle {

    DashboardDrawerToggle(DashboardActivity dashboard, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.dashboard = dashboard;
    }

    // moves the drawer icon along with the sliding drawer
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // slideOffset runs from 0 to 1, so the icon moves up to the layout width divided by three
        // icon widths. For example, a 720px layout with a 48px icon gives 720 × 1 / 144 = 5px when
        // fully open.
        float translationX = (dashboard.drawerLayout.getWidth() * slideOffset) / (BaseActionBarActivity.iconDrawer.getWidth() * 3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            BaseActionBarActivity.iconDrawer.setTranslationX(translationX);
        else {
            // An animation does not move the view itself, so each step must start where the last
            // one ended (kept in scrollPosition); fillAfter holds the icon at the new spot.
            TranslateAnimation animation = new TranslateAnimation(dashboard.scrollPosition, translationX, 0.0F, 0.0F);
            animation.setDuration(0L);
            animation.setFillAfter(true);
            BaseActionBarActivity.iconDrawer.startAnimation(animation);
            dashboard.scrollPosition = translationX;
        }
    }

    private final DashboardActivity dashboard;
}
