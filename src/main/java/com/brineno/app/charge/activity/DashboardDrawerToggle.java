package com.brineno.app.charge.activity;

import android.app.Activity;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.animation.TranslateAnimation;

class DashboardDrawerToggle extends android.support.v4.app.ActionBarDrawerToggle {

    DashboardDrawerToggle(DashboardActivity dashboardactivity, Activity activity, DrawerLayout drawerlayout, int i, int j, int k) {
        super(activity, drawerlayout, i, j, k);
        dashboard = dashboardactivity;
    }

    // moves the drawer icon along with the sliding drawer
    @Override
    public void onDrawerSlide(View view, float f) {
        float f1 = ((float) dashboard.drawerLayout.getWidth() * f) / (float) (BaseActionBarActivity.iconDrawer.getWidth() * 3);
        if (Build.VERSION.SDK_INT >= 11)
            BaseActionBarActivity.iconDrawer.setTranslationX(f1);
        else {
            TranslateAnimation translateanimation = new TranslateAnimation(dashboard.scrollPosition, f1, 0.0F, 0.0F);
            translateanimation.setDuration(0L);
            translateanimation.setFillAfter(true);
            BaseActionBarActivity.iconDrawer.startAnimation(translateanimation);
            dashboard.scrollPosition = f1;
        }
    }

    private final DashboardActivity dashboard;
}
