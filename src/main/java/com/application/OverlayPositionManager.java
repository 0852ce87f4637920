package com.application;

import android.content.pm.PackageManager;

import com.net.log.Logger;
import com.net.network.AnalyticsManager;

// Calculates the position for the overlay view depending on which of the
// other monitor applications are installed in the device
public enum OverlayPositionManager
{
   /**
    * Single instance used by NetworkMonitorApp.resetState.
    */
   Instance;

   private static final String logTag = OverlayPositionManager.class.getName();

   //Update network overlay view position based on the other monitor
   //applications installed in device
   public void updateOverlayPosition()
   {
      // Only the number of these packages that are installed matters, not which ones. That count
      // picks a corner for the overlay.
      String[] packageName = { "live.ram.monitor","live.cpu.monitor","live.system.monitor" };
      int installedPackages = 0;

      for (int index = 0; index < packageName.length; index++)
      {
         if (isAppInstalled(packageName[index]))
         {
            Logger.debug(logTag,"setOverlayPosBasedOnOtherApp(): " + "The app "
                  + packageName[index] + " is already installed");

            installedPackages++;
         }
      }

      // An analytics event is sent only when at least one package is found.
      if (installedPackages > 0)
      {
         AnalyticsManager.Instance.sendEvent("Installed Apps",
               "My Total Installed Apps",
               String.valueOf(installedPackages));
      }

      NetworkMonitorApp.ViewPosition viewPos = NetworkMonitorApp.ViewPosition.TOP_RIGHT;

      // Worked mapping: 0 gives TOP_RIGHT, 1 gives TOP_LEFT, 2 gives TOP_CENTER and 3 gives
      // BOTTOM_RIGHT.
      if (installedPackages == 1)
      {
         viewPos = NetworkMonitorApp.ViewPosition.TOP_LEFT;
      }
      else if (installedPackages == 2)
      {
         viewPos = NetworkMonitorApp.ViewPosition.TOP_CENTER;
      }
      else if (installedPackages == 3)
      {
         viewPos = NetworkMonitorApp.ViewPosition.BOTTOM_RIGHT;
      }
      NetworkMonitorApp.viewPosition = viewPos;

      NetworkMonitorApp application = (NetworkMonitorApp) NetworkMonitorApp
            .getAppContext();
      // Saved as the enum name, which NetworkMonitorApp.onCreate reads back with valueOf. Renaming
      // a constant makes older stored values fail there.
      application.savePreference("PREF_VIEW_POS",viewPos.toString());
   }

   /**
    * Check for a particular application is installed or not in the device
    * 
    * @param packageName
    *           Package name of the application to be checked
    * 
    * @return {@code} true if a particular application is installed in the
    * device else {@code} false
    */
   public boolean isAppInstalled(String packageName)
   {
      PackageManager pm = NetworkMonitorApp.getAppContext()
            .getPackageManager();
      boolean packageInstalled;
      try
      {
         // NameNotFoundException is the only outcome treated as "not installed". Any other
         // exception propagates to the caller.
         pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
         packageInstalled = true;
      }
      catch (PackageManager.NameNotFoundException e)
      {
         packageInstalled = false;
      }

      return packageInstalled;
   }
}
