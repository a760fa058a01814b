package com.brineno.app.charge.activity;

import android.os.Build;
import android.widget.SeekBar;

//Keeps the amount text and tooltip in sync with the seek bar for the active operator.
class PinSeekBarListener implements SeekBar.OnSeekBarChangeListener {

 final PinActivity activity;

 PinSeekBarListener(PinActivity activity) {
     this.activity = activity;
 }

 @Override
 public void onStopTrackingTouch(SeekBar seekBar) {
 }

 @Override
 public void onStartTrackingTouch(SeekBar seekBar) {
 }

 @Override
 public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
     // Stays the literal text "null" when operator matches none of MCI, MTN, RTL or TAL.
     String tooltipText = "null";
     if (activity.operator.equals("MCI")) {
         // Each operator keeps its own index. progress must stay below that operator's amounts
         // array length, or the lookup throws.
         activity.mciSelectedIndex = progress;
         tooltipText = activity.mciAmounts[activity.mciSelectedIndex];
     } else if (activity.operator.equals("MTN")) {
         activity.mtnSelectedIndex = progress;
         tooltipText = activity.mtnAmounts[activity.mtnSelectedIndex];
     } else if (activity.operator.equals("RTL")) {
         activity.rtlSelectedIndex = progress;
         tooltipText = activity.rtlAmounts[activity.rtlSelectedIndex];
     } else if (activity.operator.equals("TAL")) {
         activity.talSelectedIndex = progress;
         tooltipText = activity.talAmounts[activity.talSelectedIndex];
     }

     // move the tooltip along with the thumb (setX needs API 11)
     int thumbLeft = activity.amountSeekBar.getSeekBarThumb().getBounds().left;
     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         activity.seekBarTooltip.setX(thumbLeft);
     }
     // Below API 11 the text still updates but the tooltip does not follow the thumb.
     activity.seekBarTooltip.setText(tooltipText);
     activity.amountText.setText(tooltipText);
 }
}
