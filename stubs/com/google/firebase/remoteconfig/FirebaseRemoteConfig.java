// Stand-in for the Firebase Remote Config SDK, for this project's build and tests. No network.
// Fetch reads a java.util.Properties file named by the system property "remoteconfig.file".
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private Properties fetched;
    private Properties current = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Settings are ignored here, whereas the SDK applies them to its fetches.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /** Fetches the values; they become current only after activateFetched(). */
    public synchronized Task<Void> fetch() {
        Properties values = new Properties();
        String path = System.getProperty("remoteconfig.file");
        if (path != null) {
            try (InputStream in = new FileInputStream(path)) {
                values.load(in);
            } catch (IOException e) {
                Log.w("FirebaseRemoteConfig", "no values read from " + path, e);
            }
        }
        fetched = values;
        // The task is returned already complete, whereas the SDK's task completes only after its
        // network fetch.
        return Tasks.forResult(null);
    }

    public synchronized void activateFetched() {
        if (fetched != null) {
            current = fetched;
            fetched = null;
        }
    }

    /** The current value for key, or "" when absent. */
    public synchronized String getString(String key) {
        return current.getProperty(key, "");
    }
}
