/*
 * Refreshes the shared network state and then starts NetworkMonitorService if the stored enabled
 * flag is set. The service also registers this receiver for connectivity changes. Its
 * onStartCommand calls updateMonitoring, which reads the networkAvailable and screenOn fields to
 * decide whether to show the overlay and run the monitor thread.
 */
package com.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.net.log.Logger;
import com.net.network.NetworkUtils;

/**
 * Any change in network state or if user opens android device's lock screen then
 * onReceive callback will be notified
 */
public class NetworkChangePlusLockOpenReceiver extends BroadcastReceiver 
{
   private static final String logTag = NetworkChangePlusLockOpenReceiver.class.getName();

   @Override
   public void onReceive(Context context, Intent intent)
   {
      boolean serviceEnabled;

      SharedPreferences preferences = PreferenceManager
            .getDefaultSharedPreferences(context);

      serviceEnabled = preferences.getBoolean(
            "PREF_SERVICE_STATE",NetworkMonitorApp.serviceEnabled);
      Logger.debug(logTag,"onReceive() : Network connectivity state/Lock Screen Open. "
            + "isServiceEnabled = " + serviceEnabled);
      Logger.debug(logTag,"onReceive(): intent = " + intent.getAction());

      // This is set before the service start below, so updateMonitoring sees the current
      // connectivity.
      NetworkMonitorApp.networkAvailable = NetworkUtils.isNetworkConnected(context);
      Logger.debug(logTag,"onReceive(): isNetworkAvailable = "
            + NetworkMonitorApp.networkAvailable);

      // The stored type reflects the latest change; the speed thread is not restarted here.
      NetworkMonitorApp.connectionState = NetworkUtils.getNetworkType();

      // Start service if its setting is checked
      if (serviceEnabled)
      {
         Intent startServiceIntent = new Intent(context.getApplicationContext(),
               NetworkMonitorService.class);
         // Unlike the other receivers, this uses plain startService on every API level.
         context.startService(startServiceIntent);
      }
   }
}
