package com.application;

import android.content.Intent;

/**
 * Application state kept across starts: whether the remove-ads purchase was made. The flag is
 * stored as PREF_KEY_CHK_INAPP, which NetworkMonitorApp.resetToDefault keeps.
 */
public class AppStateFlags
{
   /** Broadcast once the remove-ads purchase is recorded */
   public static final String ACTION_PURCHASE_SUCCESS = "com.net.monitos.PURCHASE_SUCCESS";

   /** Set when in-app billing could not be set up on this device */
   public static boolean purchaseNotSupported = false;

   public static boolean isPremium()
   {
      return getApp().getBooleanPreference("PREF_KEY_CHK_INAPP");
   }

   public static void setPremium(boolean premium)
   {
      NetworkMonitorApp app = getApp();
      app.savePreference("PREF_KEY_CHK_INAPP",premium);
      NetworkMonitorApp.startupFlag = !premium;

      if (premium)
         app.sendBroadcast(new Intent(ACTION_PURCHASE_SUCCESS));
   }

   private static NetworkMonitorApp getApp()
   {
      return (NetworkMonitorApp) NetworkMonitorApp.getAppContext();
   }
}
