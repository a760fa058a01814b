/*
 * One-shot layout listener: on observedLayout's first global layout it removes itself, then gives
 * targetLayout a square size equal to its current width, e.g. 180 px wide becomes 180 by 180.
 */
package com.brineno.app.charge.activity;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

//Forces the target layout to a square (side = current width).
class MtnPackageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

 final MtnPackageActivity activity;
 final LinearLayout observedLayout;
 final LinearLayout targetLayout;

 MtnPackageLayoutListener(MtnPackageActivity activity,
         LinearLayout observedLayout, LinearLayout targetLayout) {
     this.activity = activity;
     this.observedLayout = observedLayout;
     this.targetLayout = targetLayout;
 }

 @Override
 public void onGlobalLayout() {
     if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
         observedLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
     } else {
         observedLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
     }
     int layoutWidth = targetLayout.getWidth();
     // A zero width skips the resize, and because removal already happened, no later layout pass
     // retries it.
     if (layoutWidth != 0) {
         LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                 layoutWidth, layoutWidth);
         targetLayout.setLayoutParams(itemLayoutParams);
     }
 }
}
