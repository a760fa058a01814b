/*
 * Shows the stored message as a short toast; run it on a thread with a Looper, such as the main
 * thread.
 */
package com.brineno.app.charge;

import android.widget.Toast;

final class ToastRunnable implements Runnable
{
  final String message;

  ToastRunnable(String message)
  {
    this.message = message;
  }

  @Override
  public void run()
  {
    Toast.makeText(G.appContext, message, Toast.LENGTH_SHORT).show();
  }
}
