/*
 * Runs once after the package details layout is laid out. It reads the amount section's height and
 * the phone field's width, stores both on the activity as amountHeight and phoneWidth, and gives
 * the package spinner and the phone field that same height.
 */
package com.brineno.app.charge.activity;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

//Sizes the package spinner and phone input to the amount section height.
class InternetPackageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

 final InternetPackageDetailsActivity activity;

 InternetPackageLayoutListener(InternetPackageDetailsActivity activity) {
     this.activity = activity;
 }

 @Override
 public void onGlobalLayout() {
     // The listener removes itself on its first call, so the resizing happens only once. The newer
     // removal method exists only from API 16 (JELLY_BEAN), which is why the version check is
     // needed.
     if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
         activity.packageDetailsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
     } else {
         activity.packageDetailsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
     }

     // These sizes are real only after layout. For example, a 120 px tall amount section makes the
     // spinner match_parent by 120 and the phone field its current width by 120.
     activity.amountHeight = activity.amountLayout.getHeight();
     activity.phoneWidth = activity.phoneEdit.getWidth();
     LinearLayout.LayoutParams spinnerLayoutParams = new LinearLayout.LayoutParams(
             LinearLayout.LayoutParams.MATCH_PARENT, activity.amountHeight);
     LinearLayout.LayoutParams phoneLayoutParams = new LinearLayout.LayoutParams(
             activity.phoneWidth, activity.amountHeight);
     activity.packageSpinner.setLayoutParams(spinnerLayoutParams);
     activity.phoneEdit.setLayoutParams(phoneLayoutParams);

 }
}
