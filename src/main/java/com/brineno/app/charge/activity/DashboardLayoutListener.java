/*
 * One-shot layout listener that sizes the dashboard's eight tiles once the screen has been laid
 * out. On its first call it unregisters itself, then reads the content height, adding the area
 * hidden below the visible frame when the keyboard takes space. It subtracts the top layout's
 * padding and any navigation bar height. Each tile then gets the width of chargeTopUpLayout and a
 * quarter of the remaining height, so four rows fill the screen.
 */
package com.brineno.app.charge.activity;

import android.graphics.Rect;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class DashboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    DashboardLayoutListener(DashboardActivity dashboard, LinearLayout topLayout, LinearLayout contentLayout) {
        this.dashboard = dashboard;
        this.topLayout = topLayout;
        this.contentLayout = contentLayout;
    }

    public void onGlobalLayout() {
        // removeGlobalOnLayoutListener is the only name before API 16. Removing the listener first
        // makes it run once; otherwise the setLayoutParams calls below would cause another layout
        // pass and call it again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            topLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            topLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // One tile's width is applied to all eight; a width of 0 means the tile has not been
        // measured yet, and then nothing is changed.
        int width = dashboard.chargeTopUpLayout.getWidth();
        int topPadding = topLayout.getPaddingTop();
        int bottomPadding = topLayout.getPaddingBottom();
        Rect rect = new Rect();
        contentLayout.getWindowVisibleDisplayFrame(rect);
        int rootHeight = contentLayout.getRootView().getHeight();
        // This is the screen area below the visible frame. For example, a 1920px root whose
        // visible frame ends at 1100 gives 820.
        int usableHeight = rootHeight - rect.bottom;
        int height = 0;

        // visible keyboard
        if (usableHeight > 0)
            height = usableHeight + contentLayout.getHeight();
        else
            // hidden keyboard
            height = contentLayout.getHeight();

        // Example: height 1600, padding 20 top and 20 bottom, navigation bar 96 gives (1600 − 20 −
        // 20 − 96) / 4 = 366px per tile; integer division drops any remainder.
        if (width != 0) {
            LinearLayout.LayoutParams lp = null;
            // take 4 row
            if (dashboard.getNavBarHeight() > 0)
                lp = new LinearLayout.LayoutParams(width, (height - topPadding - bottomPadding - dashboard.getNavBarHeight()) / 4);
            else
                lp = new LinearLayout.LayoutParams(width, (height - topPadding - bottomPadding) / 4);
            dashboard.chargeTopUpLayout.setLayoutParams(lp);
            dashboard.chargePinLayout.setLayoutParams(lp);
            dashboard.payBillLayout.setLayoutParams(lp);
            dashboard.giftCardLayout.setLayoutParams(lp);
            dashboard.antiVirusLayout.setLayoutParams(lp);
            dashboard.reportsLayout.setLayoutParams(lp);
            dashboard.operatorsServicesLayout.setLayoutParams(lp);
            dashboard.internetPackagesLayout.setLayoutParams(lp);
        }
    }

    private final DashboardActivity dashboard;
    private final LinearLayout topLayout;
    private final LinearLayout contentLayout;
}
