/*
 * Starts NetworkMonitorService on any broadcast it receives when the static enabled flag is set,
 * with a foreground start on API 26 and later.
 */
package com.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class BootUpReceiver extends BroadcastReceiver
{
   @Override
   public void onReceive(Context context, Intent intent)
   {
      // Start network view service if its setting is checked

      if (NetworkMonitorApp.serviceEnabled)
      {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
         {
            context.startForegroundService(new Intent(context,NetworkMonitorService.class));
         }
         else
         {
            context.startService(new Intent(context,NetworkMonitorService.class));
         }
      }
   }
}
