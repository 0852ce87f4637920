/*
 * Sends tagged log messages to Logcat and, when enabled, appends them as HTML-style lines to a
 * file on external storage. One shared instance is created and its init() runs once from the
 * static block, so init sees the default values of the logToFile and deleteOldLog flags. The
 * static debug, warn and error methods filter by level and hand off to writeToFile. writeToFile
 * rotates the file through backupLogFile once the file reaches maxFileSize. Any file error
 * switches logToFile off, so later messages skip the file.
 */
package com.net.log;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;

public class Logger {
    private static Logger instance = new Logger();

    static
    {
        instance.init();
    }

    public static Logger getInstance()
    {
        return instance;
    }

    public Logger()
    {
    }

    public final int LEVEL_NONE = 0, LEVEL_INFO = 1, LEVEL_DEBUG = 2, LEVEL_WARN = 3, LEVEL_ERROR = 4;

    private int level = LEVEL_NONE;
    public boolean logToLogcat = false, logToFile = false, deleteOldLog = false;

    private String fileName = "NetworkMonitor.html";
    private File logFile = null;
    /**
     * This is 1 MiB, or 1048576 bytes; reaching it rotates the file to a single backup.
     */
    private final long maxFileSize = 1024 * 1024;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * logFile stays null until this method sets it. The method returns early with file logging off
     * unless storage is mounted and logToFile was already true.
     */
    public void init()
    {
        // Check for SD Card
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ||
                !logToFile)
        {
            System.out.println("Logger : init() :: File log is disabled or SD Card is not mounted");
            logToFile = false;
            return;
        }


        // Create file if not existing
        logFile = new File(Environment.getExternalStorageDirectory(), fileName);

        boolean deleted = false;
        // With deleteOldLog set, the existing file is removed so the step below creates an empty
        // one; otherwise a launch marker line is appended first.
        if (deleteOldLog && logFile.exists())
        {
            deleted = logFile.delete();
            System.out.println("Deletion status of old log file = " + deleted);
        }
        else
        {
            writeToFile("----------------------------New Launch of Application", "-----------------------------------------------");
        }

        // An existing file that has already reached maxFileSize is rotated now rather than on the
        // next write.
        if (logFile != null && !logFile.exists())
        {
            try
            {
                logFile.createNewFile();
            }
            catch (IOException e)
            {
                System.out.println("Logger.init() : Problem in creating new file on sd card");
                e.printStackTrace();
                logToFile = false;
            }
        }
        else if (logFile != null && logFile.length() >= maxFileSize)
        {
            boolean backedUp = backupLogFile();
            if (!backedUp)
            {
                System.out.println("Logger.static{} : Problem with backup log file");
                logToFile = false;
            }
        }

    }

    public synchronized static void debug(String tag, String msg)
    {
        // A message passes only when level equals this method's level or is LEVEL_NONE; the
        // default of LEVEL_NONE lets every message through.
        if (instance.level == instance.LEVEL_DEBUG || instance.level == instance.LEVEL_NONE)
        {
            if (instance.logToLogcat) Log.d(tag, msg);
            if (instance.logToFile) instance.writeToFile(" [DEBUG] " + tag, msg);
        }
    }

    public synchronized static void warn(String tag, String msg)
    {
        if (instance.level == instance.LEVEL_WARN || instance.level == instance.LEVEL_NONE)
        {
            if (instance.logToLogcat) Log.w(tag, msg);
            if (instance.logToFile) instance.writeToFile(" [WARN] " + tag, msg);
        }
    }

    public synchronized static void error(String tag, String msg)
    {
        if (instance.level == instance.LEVEL_ERROR || instance.level == instance.LEVEL_NONE)
        {
            if (instance.logToLogcat) Log.e(tag, msg);
            if (instance.logToFile) instance.writeToFile(" [ERROR] " + tag, msg);
        }
    }

    private synchronized void writeToFile(String tag, String msg)
    {
        String date = dateFormat.format(System.currentTimeMillis());
        long threadId = Thread.currentThread().getId();
        try
        {
            String finalString = "";

            // Each line is the timestamp and thread id in brackets, then the tag, a dot and the
            // message, ended by an HTML break tag.
            finalString += "[" + date + "] [" + threadId + "]  ";

            finalString += tag + "." + msg + "</br>";


            // The size is checked before appending, so the file can pass the limit by at most the
            // one line written next.
            if (logFile.length() >= maxFileSize)
            {
                boolean backedUp = backupLogFile();
                if (!backedUp)
                {
                    logToFile = false;
                    return;
                }
            }

            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true)));

            if (buf != null)
            {
                try
                {
                    buf.append(finalString);
                    buf.newLine();
                    buf.flush();
                }
                finally
                {
                    buf.close();
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("saveLogOnSdCard(): Problem in writing to File on SD Card");
            e.printStackTrace();
            // Any failure here, including a null logFile, turns file logging off until logToFile
            // is set again.
            logToFile = false;
        }
    }

    /**
     * Keeps one generation: any older backup is deleted, the current file is renamed to fileName
     * plus .backup, and an empty file takes its place. Returns true unless creating the new file
     * throws IOException.
     */
    private synchronized boolean backupLogFile()
    {
        boolean flag = false;

        try
        {
            String backupName = fileName + ".backup";
            File oldFile = new File(Environment.getExternalStorageDirectory(), backupName);
            if (oldFile.exists())
                oldFile.delete(); // delete first

            // Rename the current log file
            logFile.renameTo(oldFile);

            // Get new reference to the file object (not yet created on sd card)
            logFile = new File(Environment.getExternalStorageDirectory(), fileName);

            // Create new log file on sd card
            logFile.createNewFile();

            flag = true;

        }
        catch (IOException e)
        {
            e.printStackTrace();
            logToFile = false;
        }

        return flag;
    }

}
