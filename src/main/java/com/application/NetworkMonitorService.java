package com.application;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.net.log.Logger;
import com.net.monitos.NetworkMainActivity;
import com.net.monitos.R;
import com.net.network.NetworkUtils;
import com.net.network.TrafficMonitor;

import java.util.Locale;

/**
 * This is the service for showing user an overlay network usage view if
 * service state is enabled.
 */
public class NetworkMonitorService extends Service
{
   /* Information of the application */
   private NetworkMonitorApp app;

   /** The handler on which the UI is updated. */
   private Handler handler;

   /**
    * The notification manager for the current service to send notifications.
    */
   private NotificationManager notificationManager;

   /**
    * The notification builder for the current service to update the
    * notification.
    */
   private NotificationCompat.Builder notificationBuilder;

   /** Current network stats */
   TrafficMonitor networkStats;

   /** The thread on which the network monitoring code is run. */
   private Thread monitorThread;

   /** Layout parameters for showing the network usage overlay view */
   private WindowManager.LayoutParams layoutParams;

   /** The text view to show the user network usage. */
   private TextView networkView;

   /** Window manager for showing the network usage overlay view */
   private WindowManager windowManager;

   /**
    * The broadcast receiver to receive broad casts about display ON/OFF
    * events.
    */
   private BroadcastReceiver screenReceiver = new BroadcastReceiver()
   {
      /**
       * Receives the android system broadcast receiver for display 
       * ON/OFF and network monitor broadcasts from the receiver activity
       * and act on it.
       */
      @Override
      public void onReceive(Context context,Intent intent)
      {
         try
         {
            if (intent != null)
            {
               // An intent without an action throws here and is caught below, so nothing else in
               // this receiver runs for it.
               if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
               {
                  Logger.debug(logTag,"broadcastReceiver.onReceive() : ACTION_SCREEN_ON");
                  NetworkMonitorApp.screenOn = true;
               }
               else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
               {
                  Logger.debug(logTag,"broadcastReceiver.onReceive() : ACTION_SCREEN_OFF");
                  NetworkMonitorApp.screenOn = false;
               }
               else if (intent.getAction().equals("com.net.monitos.UPDATE_UI_BROADCAST"))
               {
                  Logger.debug(logTag,"broadcastReceiver.onReceive() : UPDATE_UI_BROADCAST");
                  // Only re-applies view settings. The monitor thread is started or stopped solely
                  // by the screen branch below.
                  updateView();
               }
            }

            // Runs after screenOn has been updated above, so updateMonitoring sees the new screen
            // state.
            if ((intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_ON))
                  || (intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)))
            {
               updateMonitoring();
            }

            if (intent != null
                  && intent.getAction().equals("com.net.monitos.NOTIFICATION_MONITOR_BROADCAST"))
            {
               Logger.debug(logTag,
                     "broadcastReceiver.onReceive() : NOTIFICATION_MONITOR_BROADCAST");

               if (NetworkMonitorApp.notificationUpdate == true)
               {
                  // Shows first so the builder exists, then refreshes so the notification gets
                  // speed text right away.
                  showNotification();
                  refreshNotification();
               }
               else
               {
                  hideNotification();
               }
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
   };

   /**
    * The broadcast receiver to receive broad casts about network connectivity
    * changes.
    */
   private BroadcastReceiver networkChangeReceiver;

   /** Log tag for the service. */
   private final String logTag = NetworkMonitorService.class.getName();

   /**
    * Service initialization is done
    */
   @Override
   public void onCreate()
   {
      super.onCreate();

      app = (NetworkMonitorApp)NetworkMonitorApp.getAppContext();

      // The overlay type depends on the SDK level. The flags keep the overlay from taking focus or
      // touches, so input reaches the apps beneath it, and they let it show on the lock screen.
      layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | 
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | 
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
            PixelFormat.TRANSLUCENT);

      // Get the handler to the UI thread.
      handler = new Handler();

      windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

      networkStats = TrafficMonitor.getInstance();
      // networkStats is assigned before this check, so onDestroy can call resetSpeeds on it.
      // stopSelf does not end onCreate, so the rest still runs and registers the receivers.
      if (!TrafficMonitor.getInstance().isSupported())
      {
         Toast.makeText(app,"Your device does not support network statistics",
               Toast.LENGTH_LONG).show();
         stopSelf();
      }

      // Display states are checked from API 20. If there are no displays, screenOn keeps its
      // previous value. It becomes false only when every display is off.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
      {
         // Screen is on if any display is not off
         DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
         for (Display display : displayManager.getDisplays())
         {
            if (display.getState() != Display.STATE_OFF)
            {
               NetworkMonitorApp.screenOn = true;
               break;
            }
            else
            {
               NetworkMonitorApp.screenOn = false;
            }
         }
         Logger.debug(logTag,"onCreate() : isScreenOn(for API>=20) = "
               + NetworkMonitorApp.screenOn);
      }
      else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH)
      {
         PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
         if (powerManager.isScreenOn())
         {
            NetworkMonitorApp.screenOn = true;
         }
         else
         {
            NetworkMonitorApp.screenOn = false;
         }
         Logger.debug(logTag,"onCreate() : isScreenOn(for API<20) = "
               + NetworkMonitorApp.screenOn);
      }

      // No connectivity broadcast has arrived yet, so the initial state is read directly.
      NetworkMonitorApp.networkAvailable = NetworkUtils
            .isNetworkConnected(this);
      Logger.debug(logTag,"onCreate() : isNetworkAvailable = "
            + NetworkMonitorApp.networkAvailable);

      // Register for required system generated broadcast events
      {
         // Register for screen on/off broadCast
         IntentFilter broadcastFilter = new IntentFilter();
         broadcastFilter.addAction(Intent.ACTION_SCREEN_ON);
         broadcastFilter.addAction(Intent.ACTION_SCREEN_OFF);
         broadcastFilter.addAction("com.net.monitos.UPDATE_UI_BROADCAST");
         broadcastFilter.addAction("com.net.monitos.NOTIFICATION_MONITOR_BROADCAST");
         // Screen on/off broadcasts reach only receivers registered at runtime, so this
         // registration is the only source of screenOn updates while the service runs.
         registerReceiver(screenReceiver,broadcastFilter);

         // Register for the network connectivity changes
         networkChangeReceiver = new NetworkChangePlusLockOpenReceiver();
         broadcastFilter = new IntentFilter();
         broadcastFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
         // This receiver calls startService on each change, which re-enters onStartCommand.
         registerReceiver(networkChangeReceiver,broadcastFilter);
      }

      // Show user network usage notification if it is enabled
      if (NetworkMonitorApp.notificationUpdate != true)
      {
         // Builder and manager are still null at this point, so this does nothing. startForeground
         // is reached only through showNotification.
         hideNotification();
      }
      else
      {
         showNotification();
      }

      Logger.debug(logTag,"onCreate() : Network Monitor service is created");

      Logger.debug(logTag,"onCreate() : showNotificationUpdate = "
            + NetworkMonitorApp.notificationUpdate);
   }

   /**
    * This method is called by the system when another component of the
    * application wants to start the service. It just enables or disables the
    * network view depending on the service state and the network view state.
    */
   @SuppressWarnings("deprecation")
   @Override
   public int onStartCommand(Intent intent,int flags,int startId)
   {
      super.onStartCommand(intent,flags,startId);

      Logger.debug(logTag,"onStartCommand() : flags = " + flags + ", startId = " + startId);

      // Safe to call repeatedly. A new monitor thread is started only when none is alive.
      updateMonitoring();

      // After being killed the service is recreated, with a null intent, which this method does
      // not read.
      return START_STICKY;
   }

   @Override
   public IBinder onBind(Intent intent)
   {
      // Binding is not supported.
      return null;
   }

   /**
    * Shows or hides the user network view depending on the user network view
    * configuration.
    */
   private synchronized void updateView()
   {
      // The overlay is kept when the screen is on and either the network is up or viewVisible is
      // false. For example, screen on, offline and viewVisible true removes it. Synchronized with
      // updateMonitoring on this service.
      Logger.debug(logTag,"updateView() : Updating the network view request");

      if (NetworkMonitorApp.textBoxUpdate == true)
      {
         if (NetworkMonitorApp.screenOn == true
               && (NetworkMonitorApp.networkAvailable == true || NetworkMonitorApp.viewVisible == false))
         {

            if (networkView == null)
               createView();
         }
         else
         {
            removeView();
         }

         if (networkView != null)
         {
            updateGravity();

            // Update the font size of the overlay view.
            networkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,NetworkMonitorApp.fontSize);

            // Update the background color of the overlay view.
            networkView.setBackgroundColor(NetworkMonitorApp.backgroundColor);
            // Must follow setBackgroundColor, because setting the color replaces the background's
            // alpha. The value is 0 to 255, with 140 as the default.
            networkView.getBackground().setAlpha(NetworkMonitorApp.transparency);

            // Update the text color of the overlay view.
            if (NetworkMonitorApp.networkAvailable == true)
               networkView.setTextColor(NetworkMonitorApp.textColor);
            else
               networkView.setTextColor(Color.RED);
         }
      }
      else
      {
         removeView();
      }

      // Text and notification update at once rather than waiting for the next monitor tick.
      refreshNotification();
   }

   /**
    * Helper method for creating the network view parameters.
    */
   private void createView()
   {
      // Create the TextView that shows the network information

      if (networkView == null)
      {
         try
         {
            networkView = new TextView(this);
            // If adding the view fails, the field is cleared so the next update tries again.
            windowManager.addView(networkView,layoutParams);
         }
         catch (Exception e)
         {
            e.printStackTrace();
            networkView = null;
         }
      }
   }

   /**
    * Helper method for removing the network view parameters.
    */
   private void removeView()
   {
      if (networkView != null)
      {
         try
         {
            windowManager.removeView(networkView);
         }
         catch (Exception e)
         {
            // It is possible to raise an exception here.
            e.printStackTrace();
         }
      }
      // Cleared even if removal threw, so the next show creates a fresh view.
      networkView = null;
   }

   /**
    * Helper method which updates the gravity of the TextView depending on the
    * gravity.
    */
   private void updateGravity()
   {
      if (networkView != null)
      {
         // Any position not listed falls back to top left.
         if (NetworkMonitorApp.viewPosition == NetworkMonitorApp.ViewPosition.TOP_LEFT)
            layoutParams.gravity = (Gravity.LEFT | Gravity.TOP);
         else if (NetworkMonitorApp.viewPosition == NetworkMonitorApp.ViewPosition.TOP_CENTER)
            layoutParams.gravity = (Gravity.CENTER_HORIZONTAL | Gravity.TOP);
         else if (NetworkMonitorApp.viewPosition == NetworkMonitorApp.ViewPosition.TOP_RIGHT)
            layoutParams.gravity = (Gravity.RIGHT | Gravity.TOP);
         else if (NetworkMonitorApp.viewPosition == NetworkMonitorApp.ViewPosition.SCREEN_LEFT)
            layoutParams.gravity = (Gravity.LEFT | Gravity.CENTER_VERTICAL);
         else if (NetworkMonitorApp.viewPosition == NetworkMonitorApp.ViewPosition.SCREEN_CENTER)
            layoutParams.gravity = (Gravity.CENTER);
         else if (NetworkMonitorApp.viewPosition == NetworkMonitorApp.ViewPosition.SCREEN_RIGHT)
            layoutParams.gravity = (Gravity.RIGHT | Gravity.CENTER_VERTICAL);
         else if (NetworkMonitorApp.viewPosition == NetworkMonitorApp.ViewPosition.BOTTOM_LEFT)
            layoutParams.gravity = (Gravity.LEFT | Gravity.BOTTOM);
         else if (NetworkMonitorApp.viewPosition == NetworkMonitorApp.ViewPosition.BOTTOM_CENTER)
            layoutParams.gravity = (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
         else if (NetworkMonitorApp.viewPosition == NetworkMonitorApp.ViewPosition.BOTTOM_RIGHT)
            layoutParams.gravity = (Gravity.RIGHT | Gravity.BOTTOM);
         else
            layoutParams.gravity = (Gravity.LEFT | Gravity.TOP);
         try
         {
            // Gravity changes take effect only once the attached view's layout is updated. If the
            // view is not attached this throws, and the exception is printed.
            windowManager.updateViewLayout(networkView,layoutParams);
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
   }

   /** Shows the user current network usage information if it is enabled. */
   private void showNotification()
   {
      // Builder and manager are created together here and nulled together by hideNotification, so
      // after a hide this branch rebuilds both.
      if (notificationBuilder == null || notificationManager == null)
      {
         // Add users notification information

         notificationBuilder = new NotificationCompat.Builder(this,getString(R.string.service_started))
               .setContentTitle("").setSmallIcon(R.drawable.wkb000)
               .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher))
                .setOngoing(true);

         Intent notificationIntent = new Intent(this,NetworkMainActivity.class);

         PendingIntent pendingIntent = PendingIntent.getActivity(this,0,notificationIntent,0);

         notificationBuilder.setContentIntent(pendingIntent);
         notificationBuilder.setContentTitle("Network Monitor");
         notificationBuilder.setContentText("");

         notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
         {
            // Low importance with no sound, vibration, lights or badge, because the notification
            // is re-posted every second. The channel id and the notification id both come from
            // R.string.service_started.
            NotificationChannel channel = new NotificationChannel(
                  getString(R.string.service_started), "Internet Monitor",
                  NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            channel.setSound(null, null);
            channel.setVibrationPattern(new long[] { 0 });
            channel.enableLights(false);

            notificationManager.createNotificationChannel(channel);
         }
         // Runs only when the builder is first created. The same id is used for notify and cancel.
         startForeground(R.string.service_started, notificationBuilder.build());
      }

      try
      {
         notificationManager.notify(R.string.service_started,notificationBuilder.build());
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * This method is used to stop the network overlay view and any threads that
    * have been started.
    */
   @Override
   public void onDestroy()
   {
      super.onDestroy();

      // Stop the receiver and disable the network view.
      unregisterReceiver(screenReceiver);
      // screenReceiver is always registered in onCreate. Only this receiver is guarded.
      if (networkChangeReceiver != null)
         unregisterReceiver(networkChangeReceiver);
      networkStats.resetSpeeds();
      removeView();

      // Remove the notification and stop any running threads.
      hideNotification();
      // hideNotification has already left the foreground state if a notification was showing.
      if (NetworkMonitorApp.notificationUpdate)
         stopForeground(true);
      if (monitorThread != null && monitorThread.isAlive())
      {
         // An interrupt that arrives outside sleep stays pending, so the next sleep throws and the
         // thread ends.
         monitorThread.interrupt();
      }
      // A refresh the monitor thread has already posted would rebuild the notification and
      // call startForeground again, so it is dropped.
      handler.removeCallbacksAndMessages(null);

      Logger.debug(logTag,"onDestroy() : Network Monitor service is destroyed");
   }

   @Override
   public void onTaskRemoved(Intent rootIntent)
   {
      Intent restartServiceIntent = new Intent(getApplicationContext(),
            this.getClass());
      restartServiceIntent.setPackage(getPackageName());

      // Schedules a one-shot restart of this service 500 ms after the task is removed.
      // ELAPSED_REALTIME does not wake the device.
      PendingIntent restartServicePendingIntent = PendingIntent.getService(
            getApplicationContext(),1,restartServiceIntent,
            PendingIntent.FLAG_ONE_SHOT);
      AlarmManager alarmService = (AlarmManager) getApplicationContext()
            .getSystemService(ALARM_SERVICE);
      alarmService.set(AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + 500,restartServicePendingIntent);

      Logger.debug(logTag,"onTaskRemoved() : Process has been removed");
   }

   /**
    * This method decides which threads should keep running depending on the
    * app's configuration. This is used to minimize the foot print of the
    * application in terms of CPU usage, etc.
    */
   private synchronized void updateMonitoring()
   {
      // Update overlay view based on overlay view related settings and
      // visibility
      updateView();

      // Check if conditions are appropriate for network monitoring.
      // Condition 1: Is phone is connected to network and screen is ON.
      // Condition 2: Is network monitoring is supported in device.
      if (NetworkMonitorApp.networkAvailable == true && NetworkMonitorApp.screenOn == true
            && TrafficMonitor.getInstance().isSupported())
      {
         // At most one monitor thread runs. A thread that is still alive is left as it is.
         if (monitorThread == null || !monitorThread.isAlive())
         {
            // Start a thread that keeps updating the network stats.
            monitorThread = new Thread()
            {
               @Override
               public void run()
               {
                  Logger.debug(logTag,"showNetworkView().Thread.run() : "
                        + "Network Monitor thread is started");

                  // The loop that monitors the network speed and notifies
                  // the handler to update the TextView
                  long speed;
                  while (true)
                  {
                     // One sample per tick. A negative total means statistics are unsupported.
                     networkStats.updateSpeed();

                     speed = networkStats.getTotalSpeed();

                     if (speed >= 0)
                     {
                        // handler was created in onCreate on the main thread, so
                        // refreshNotification runs there rather than on this thread.
                        handler.post(new Runnable()
                        {
                           @Override
                           public void run()
                           {
                              refreshNotification();
                           }
                        });
                     }
                     else
                     {
                        // This code should never be reached as the
                        // service should be stopped if network monitoring is
                        // not supported.
                        Logger.error(logTag,"updateNetworkView().Thread.run() "
                              + ": Nework monitor not supported");

                        continue;
                     }

                     try
                     {
                        // Sets the one-second sampling interval. Interruption here is the only way
                        // this loop stops.
                        Thread.sleep(1000);
                     }
                     catch (InterruptedException e)
                     {
                        Logger.debug(logTag,"showNetworkView().Thread.run() :" + "InterruptedException = "
                              + e);

                        // Reset to default network speeds
                        networkStats.resetSpeeds();

                        Logger.debug(logTag,"updateNetworkView().Thread.run() : Network Monitor "
                              + "thread is terminated");

                        // Speeds were reset above, so the view and notification no longer show a
                        // stale value after the thread ends.
                        return;
                     }
                     Logger.debug(logTag,"speed = " + speed);
                  }
               }
            };
            monitorThread.start();
         }
      }
      else
      {
         stopMonitoring();
      }
   }

   /**
    * Stop any monitoring threads if they are running
    */
   private synchronized void stopMonitoring()
   {
      if (monitorThread != null && monitorThread.isAlive())
      {
         // The thread that keeps updating network stats is alive. Stop it.

         monitorThread.interrupt();
      }
   }
   /**
    * Update the UI in response to any update of network stats.
    */
   private void refreshNotification()
   {
      // Stays empty when the speed is negative, so the overlay and title show no text.
      String speedOnly = "";

      long speed = networkStats.getTotalSpeed();

      if (speed >= 0)
      {
         speedOnly = networkStats.formatSpeed(speed);
      }

      // Update overlay view speed data if its not configured to hide
      if (networkView != null && NetworkMonitorApp.textBoxUpdate == true)
      {
         networkView.setText(speedOnly);
      }

      // Show update notification with speed data if is not configured to
      // hide
      if (NetworkMonitorApp.notificationUpdate == true)
      {
         // Offline with viewVisible true, the notification is cancelled and the foreground state
         // dropped. The next online refresh rebuilds it.
         if (NetworkMonitorApp.networkAvailable == false
               && NetworkMonitorApp.viewVisible == true)
         {
            hideNotification();
         }
         else
         {
            // Posts or rebuilds the notification first, so notificationBuilder is non-null for the
            // updates below.
            showNotification();

            // Notification visible part is only the speed value
            notificationBuilder.setContentTitle(speedOnly);

            String txSpeedText = networkStats.formatSpeed(networkStats
                  .getTxSpeed());
            String rxSpeedText = networkStats.formatSpeed(networkStats
                  .getRxSpeed());

            // Notification hidden part shows the tx and rx speed
            notificationBuilder.setContentText("Up : " + txSpeedText + ", " + "Down : "
                  + rxSpeedText);

            if (NetworkMonitorApp.statusBarUpdate == true)
            {
               if (NetworkMonitorApp.networkAvailable == false)
               {
                  notificationBuilder.setSmallIcon(R.drawable.notification_icon);
               }
               else
               {
                  int smallIcon = getStatusBarIcon();
                  // 0 means no drawable matches the computed name, so the generic icon is used.
                  if (smallIcon == 0)
                     smallIcon = R.drawable.notification_icon;
                  notificationBuilder.setSmallIcon(smallIcon);
               }
               notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            }
            else
            {
               // When status bar updates are off, the notification keeps the generic icon at
               // minimum priority.
               notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
               notificationBuilder.setSmallIcon(R.drawable.notification_icon);
            }

            try
            {
               notificationManager.notify(R.string.service_started,notificationBuilder.build());
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Looks up the status bar icon matching the current total speed.
    * 
    * @return Drawable resource id of the icon, or 0 if none was found
    */
   private int getStatusBarIcon()
   {
      int resourceId = 0;
      try
      {
         String icName = null;
         long speed = networkStats.getTotalSpeed();
         // Drawable names encode the speed divided by 1024. For example, 512000 rounds to 500,
         // giving "wkb500".
         int intSpeedInKbps = (int) Math.round((double) speed / 1024);

         if (intSpeedInKbps <= 999)
         {
            // Up to 999 the name is "wkb" plus three digits.
            icName = "wkb" + String.format(Locale.US,"%03d",intSpeedInKbps);
         }
         else
         {
            double doubleSpeedInMbps = (double) speed / (1024 * 1024);

            // 1024000 gives 0.98, formatted as "1.0", which becomes "wmb010". Locale.US guarantees
            // the '.' that replace removes. At most 9.9, giving "wmb099".
            if (doubleSpeedInMbps <= 9.9)
            {
               icName = "wmb0"
                     + String.format(Locale.US,"%.1f",doubleSpeedInMbps).replace(".",
                           "");
            }
            else
            {
               int intSpeedInMbps = (int) Math.round((double) speed
                     / (1024 * 1024));

               // 291=201+90
               if (intSpeedInMbps <= 200)
               {
                  // The offset continues numbering after "wmb099". For example, 10 becomes
                  // "wmb100" and 200 becomes "wmb290".
                  intSpeedInMbps = intSpeedInMbps + 90;

                  icName = "wmb" + intSpeedInMbps;
               }
               else
               {
                  icName = "wmb291";
               }
            }
         }
         Logger.debug(logTag,"getStatusBarSmallIcon() : Image name " + icName);

         if (icName != null)
            resourceId = getResources().getIdentifier(icName,"drawable",getPackageName());

      }
      catch (Exception e)
      {
         e.printStackTrace();
         Crashlytics.logException(e);
      }
      return resourceId;
   }

   /** Hides the user notification if it is enabled. */
   private void hideNotification()
   {
      if (notificationBuilder != null && notificationManager != null)
      {
         // Nulling both fields makes the next showNotification rebuild the notification and call
         // startForeground again.
         notificationManager.cancel(R.string.service_started);
         stopForeground(true);
         notificationBuilder = null;
         notificationManager = null;
      }
   }
}
