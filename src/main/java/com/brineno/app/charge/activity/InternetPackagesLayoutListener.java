/*
 * One-shot layout listener: after observedLayout's first global layout, it removes itself and
 * resizes targetLayout to a square whose side equals its measured width. The activity field is
 * only stored.
 */
package com.brineno.app.charge.activity;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

//Forces the target layout to a square (side = current width).
class InternetPackagesLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

 final InternetPackagesActivity activity;
 final LinearLayout observedLayout;
 final LinearLayout targetLayout;

 InternetPackagesLayoutListener(InternetPackagesActivity activity,
         LinearLayout observedLayout, LinearLayout targetLayout) {
     this.activity = activity;
     this.observedLayout = observedLayout;
     this.targetLayout = targetLayout;
 }

 @Override
 public void onGlobalLayout() {
     // Removal happens first so the resize runs once; the version check is there because the newer
     // method name exists only from API 16.
     if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
         observedLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
     } else {
         observedLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
     }

     int itemWidth = targetLayout.getWidth();
     // For example, a width of 240 px gives 240 by 240. A zero width is skipped, and since the
     // listener has already removed itself, that skip is final.
     if (itemWidth != 0) {
         LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                 itemWidth, itemWidth);
         targetLayout.setLayoutParams(itemLayoutParams);
     }
 }
}
