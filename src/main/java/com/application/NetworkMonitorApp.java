package com.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.net.log.Logger;
import com.net.network.AnalyticsManager;
import com.net.network.NetworkUtils;
import com.net.network.TrafficMonitor;

import io.fabric.sdk.android.Fabric;

/**
 * This is the application class. This class has application related data and
 * methods.
 */
public class NetworkMonitorApp extends Application
{
   /**
    * This enumeration has different position of the overlay view
    */
   public enum ViewPosition
   {
      /** Left top side of the screen */
      TOP_LEFT,

      /** Top center of the screen */
      TOP_CENTER,

      /** Right top side of the screen */
      TOP_RIGHT,

      /** Left bottom side of the screen */
      BOTTOM_LEFT,

      /** Bottom center of the screen */
      BOTTOM_CENTER,

      /** Right bottom side of the screen */
      BOTTOM_RIGHT,

      /** Left center side of the screen */
      SCREEN_LEFT,

      /** Center of the screen */
      SCREEN_CENTER,

      /** Right center side of the screen */
      SCREEN_RIGHT
   }

   /**
    * This enumeration has different properties of the view
    */
   public enum ViewProperty
   {
      /** Text color property of the view */
      TEXT_COLOR,

      /** Background color property of the view */
      BACKGROUND_COLOR,

      /** Font size property of the view */
      FONT_SIZE,

      /** Transparency property of the view */
      TRANSPARENCY
   }

   /* The application context */
   private static Context appContext;

   /* Flag to indicate whether the service is enabled or not */
   public static boolean serviceEnabled = true;

   /* Flag to indicate whether the overlay view is visible or not */
   public static boolean viewVisible = true;

   /* Maximum mobile data speed */
   public static long maxSpeedMobile = 0;

   /* Maximum wifi data speed */
   public static long maxSpeedWifi = 0;

   /* Maximum Bluetooth speed */
   public static long maxSpeedBluetooth = 0;

   /** Current network connection type */
   public static TrafficMonitor.NetworkType connectionState = TrafficMonitor.NetworkType.NOT_CONNECTED;

   /* Overlay view visible position */
   public static ViewPosition viewPosition = ViewPosition.TOP_RIGHT;

   /* Speed unit setting */
   public static int speedUnit = -1;

   /* Device display width */
   public static int deviceDisplayWidth = 0;

   /* Flag to represent whether network is available or not */
   public static boolean networkAvailable = false;

   /* Flag to represent whether screen is turned on or not */
   public static boolean screenOn = true;

   /* Overlay view transparency */
   public static int transparency = 140;

   /* Overlay view font size */
   public static int fontSize = 14;

   /* Overlay view text color */
   public static int textColor = Color.GREEN;

   /* Overlay view background color */
   public static int backgroundColor = Color.BLACK;

   /* Flag to represent notification is enabled or not */
   public static boolean notificationUpdate = true;

   /* Flag to represent text box is enabled or not */
   public static boolean textBoxUpdate = true;

   /* Minimal numbered icon update in status bar */
   public static boolean statusBarUpdate = true;

   /* Set on application start from the stored application state flag */
   public static boolean startupFlag = true;

   /* Application shared preferences */
   private SharedPreferences preferences;

   /* Application shared preferences editor */
   private SharedPreferences.Editor preferencesEditor;

   /* Log tag for the current class */
   private final String logTag = NetworkMonitorApp.class.getName();

   /**
    * This method is called once the application is created. Instantiate 
    * required objects and read persistent configuration from the shared
    * preferences..
    */
   @Override
   public void onCreate()
   {
      super.onCreate();

      // Stored statically so that receivers, the service and OverlayPositionManager can reach this
      // instance through getAppContext().
      appContext = getApplicationContext();

      preferences = PreferenceManager.getDefaultSharedPreferences(this);

      // A single editor is shared by every savePreference overload and by resetToDefault. Each
      // commit writes whatever is pending on it.
      preferencesEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();

      // Load sharedPreference with default values for first time
      try
      {
         // Retrieve application related settings from the application preferences
         serviceEnabled = preferences.getBoolean("PREF_SERVICE_STATE",serviceEnabled);
         viewVisible = preferences.getBoolean("PREF_VIEW_VISIBLE_STATE",viewVisible);
         maxSpeedMobile = preferences.getLong("PREF_MAX_SPEED_MOBILE",maxSpeedMobile);
         maxSpeedWifi = preferences.getLong("PREF_MAX_SPEED_WIFI",maxSpeedWifi);
         // getLong throws ClassCastException if the key holds another type. Any exception here
         // skips every later read, leaving those fields at their defaults.
         maxSpeedBluetooth = preferences.getLong("PREF_MAX_SPEED_BLUETOOTH",
               maxSpeedBluetooth);
         // Stored as the enum constant name, which is written by OverlayPositionManager. An
         // unknown name throws IllegalArgumentException and skips the remaining reads.
         viewPosition = ViewPosition.valueOf(preferences.getString("PREF_VIEW_POS",
               viewPosition.toString()));
         // The speed unit is kept as a string preference. A non-numeric value throws
         // NumberFormatException, with the same effect as above.
         speedUnit = Integer.parseInt(preferences.getString("PREF_SPEED_UNIT",
               String.valueOf(speedUnit)));
         transparency = preferences.getInt("PREF_TRANSPARENCY",transparency);

         fontSize = preferences.getInt("PREF_FONT_SIZE",fontSize);

         textColor = preferences.getInt("PREF_TEXT_COLOR",textColor);

         backgroundColor = preferences.getInt("PREF_BACKGROUND_COLOR",backgroundColor);

         notificationUpdate = preferences.getBoolean("PREF_NOTIFICATION_UPDATE",
               notificationUpdate);
         textBoxUpdate = preferences.getBoolean("PREF_TEXT_BOX_UPDATE",textBoxUpdate);
         statusBarUpdate = preferences.getBoolean("PREF_STATUS_BAR_UPDATE",statusBarUpdate);

         // -1 means the width was never stored, so 72 is used instead.
         deviceDisplayWidth = getIntPreference("PREF_DEVICE_DISPLAY_WIDTH");
         if (deviceDisplayWidth == -1)
            deviceDisplayWidth = 72;

         // Connection type is read last, so a failure in any earlier read leaves it at
         // NOT_CONNECTED.
         connectionState = NetworkUtils.getNetworkType();

      }
      catch(Exception e)
      {
         Logger.error(logTag,"onCreate() : Unable to get preferences. Exception = " + e);
         e.printStackTrace();
      }

      // Runs outside the try, so the startup flag is set even if reading preferences failed.
      startupFlag = !AppStateFlags.isPremium();

      AnalyticsManager.Instance.initialize(this);

      Fabric.with(this,new Crashlytics());
   }

   /**
    * Get the application context
    * 
    * @return Application context
    */
   public static Context getAppContext()
   {
      // Null until onCreate runs. Callers cast the result to NetworkMonitorApp, which holds
      // because it is the application context.
      return appContext;
   }

   /**
    * Save a preference in the application shared preference file
    * 
    * @param name
    *           Preference name
    * @param value
    *           Preference value
    * 
    * @return {@code} true if preference is saved successfully else
    * {@code false}
    */
   public boolean savePreference(String name,int value)
   {
      boolean result;

      // commit writes synchronously on the calling thread. A false result is logged and returned
      // to the caller.
      preferencesEditor.putInt(name,value);
      result = preferencesEditor.commit();

      if (result != true)
         Logger.error(logTag,"savePreference(String,int) : name = " + name + ","
               + "result = " + result);

      return result;
   }

   /**
    * Save a preference in the application shared preference file
    * 
    * @param name
    *           Preference name
    * @param value
    *           Preference value
    * 
    * @return {@code} true if preference is saved successfully else
    * {@code false}
    */
   public boolean savePreference(String name,long value)
   {
      boolean result;

      // commit writes synchronously on the calling thread. A false result is logged and returned
      // to the caller.
      preferencesEditor.putLong(name,value);
      result = preferencesEditor.commit();

      if (result != true)
         Logger.error(logTag,"savePreference(String,long) : name = " + name + "," + "result = "
               + result);

      return result;
   }

   /**
    * Save a preference in the application shared preference file
    * 
    * @param name
    *           Preference name
    * @param value
    *           Preference value
    * 
    * @return {@code} true if preference is saved successfully else
    * {@code false}
    */
   public boolean savePreference(String name,boolean value)
   {
      boolean result;

      // commit writes synchronously on the calling thread. A false result is logged and returned
      // to the caller.
      preferencesEditor.putBoolean(name,value);
      result = preferencesEditor.commit();

      if (result != true)
         Logger.error(logTag,"savePreference(String,boolean) : name = " + name + ","
               + "result = " + result);

      return result;
   }

   /**
    * Save a preference in the application shared preference file
    * 
    * @param name
    *           Preference name
    * @param value
    *           Preference value
    * 
    * @return {@code} true if preference is saved successfully else
    * {@code false}
    */
   public boolean savePreference(String name,String value)
   {
      boolean result;

      // commit writes synchronously on the calling thread. A false result is logged and returned
      // to the caller.
      preferencesEditor.putString(name,value);
      result = preferencesEditor.commit();

      if (result != true)
         Logger.error(logTag,"savePreference(String,String) : name = " + name + ","
               + "result = " + result);

      return result;
   }

   /**
    * Get a integer preference from the application shared preference file.
    * 
    * @param name
    *           Name of the preference
    * 
    * @return Preference value if a preference exists otherwise -1
    */
   public int getIntPreference(String name)
   {
      // A stored value of -1 cannot be told apart from a missing preference.
      return preferences.getInt(name,-1);
   }

   /**
    * Get a boolean preference from the application shared preference file.
    * 
    * @param name
    *           Name of the preference
    * 
    * @return Preference value if a preference exists otherwise {@code false}
    */
   public boolean getBooleanPreference(String name)
   {
      // A missing preference reads as false.
      return preferences.getBoolean(name,false);
   }

   /**
    * Reset all application related settings to default values( this does not
    * include device screen width based settings)
    */
   public void resetToDefault()
   {
      // Read before the clear below wipes it, and written back afterwards so this flag survives a
      // reset.
      boolean inAppFlag = getBooleanPreference("PREF_KEY_CHK_INAPP");

      // Removes every key in the default preference file, including the service state and view
      // position.
      boolean result = preferencesEditor.clear().commit();
      Logger.debug(logTag,"resetToDefault() : isSuccess = " + result);

      savePreference("PREF_KEY_CHK_INAPP",inAppFlag);

      // Rewritten from memory so the display width survives the reset.
      savePreference("PREF_DEVICE_DISPLAY_WIDTH",deviceDisplayWidth);

      // Resets in-memory state only after the clear. resetState also persists a freshly computed
      // view position, so the cleared file ends up holding that key again.
      resetState();

      // Application has been reset to default hence update views
      Intent intent = new Intent("com.net.monitos.UPDATE_UI_BROADCAST");

      // The service's screenReceiver handles this action by calling updateView, which applies the
      // restored values.
      sendBroadcast(intent);
   }

   /**
    * This is the helper method for the {@link #resetToDefault()} to reset static
    * current application state
    */
   private void resetState()
   {
      // These values must match the field initializers above, or a reset and a fresh start would
      // disagree.
      serviceEnabled = true;

      viewVisible = true;

      maxSpeedMobile = 0;

      maxSpeedWifi = 0;

      maxSpeedBluetooth = 0;

      // The position is not fixed to TOP_RIGHT. It is recomputed from installed apps and saved as
      // PREF_VIEW_POS.
      OverlayPositionManager.Instance.updateOverlayPosition();

      speedUnit = -1;

      transparency = 140;

      fontSize = 14;

      textColor = Color.GREEN;

      backgroundColor = Color.BLACK;

      notificationUpdate = true;

      textBoxUpdate = true;

      statusBarUpdate = true;
   }
}
