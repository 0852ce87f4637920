/*
 * Reads the persisted service-enabled flag, falling back to the in-memory NetworkMonitorApp value,
 * and sends an analytics event when the broadcast's data names this app's own package. It then
 * starts NetworkMonitorService if the flag is set. Logging and analytics sit in a try block, so a
 * failure there still lets the service start.
 */
package com.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.net.log.Logger;
import com.net.network.AnalyticsManager;

public class AppUpdateReceiver extends BroadcastReceiver 
{
   private final static String logTag = AppUpdateReceiver.class.getName();

   @Override
   public void onReceive(Context context, Intent intent)
   {
      boolean serviceEnabled;
      SharedPreferences preferences;

      preferences = PreferenceManager.getDefaultSharedPreferences(context);

      // The stored preference wins; the static field is only the default when the key was never
      // saved.
      serviceEnabled = preferences.getBoolean(
            "PREF_SERVICE_STATE",NetworkMonitorApp.serviceEnabled);
      Logger.debug(logTag,"onReceive() : AppUpdateReceiver. "
            + "isServiceEnabled = " + serviceEnabled);

      try
      {
         Logger.debug(logTag,"onReceive(): intent.getAction() = " + intent.getAction());
         Logger.debug(logTag,"onReceive(): intent(getSchemeSpecificPart) = "
               + intent.getData().getSchemeSpecificPart());
         Logger.debug(logTag,"onReceive(): intent.getDataString() = "
               + intent.getDataString());

         // For a package: URI the scheme-specific part is the package name, so only broadcasts
         // about this app send the event.
         if (intent.getData().getSchemeSpecificPart().equals(context.getPackageName()))
         {
            AnalyticsManager.Instance.sendEvent("MyAppUpdateReceiver",intent.getAction(),
                  intent.getData().toString());
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      // Start service if its setting is checked
      if (serviceEnabled)
      {
         Intent startServiceIntent = new Intent(context.getApplicationContext(),
               NetworkMonitorService.class);
         // On API 26 and later, startForegroundService is used; the service makes the matching
         // startForeground call in showNotification.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
         {
            context.startForegroundService(startServiceIntent);
         }
         else
         {
            context.startService(startServiceIntent);
         }
      }
   }
}
