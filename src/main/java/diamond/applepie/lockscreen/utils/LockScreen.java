package diamond.applepie.lockscreen.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import diamond.applepie.lockscreen.LockScreenActivity;

/**
 * Brings the lock screen up each time the screen turns off, so that it is what shows when the
 * phone wakes. One instance per process.
 */
public class LockScreen {
    private static LockScreen instance;

    private boolean started;

    public static synchronized LockScreen getInstance() {
        if (instance == null) {
            instance = new LockScreen();
        }
        return instance;
    }

    /**
     * Registers for the screen turning off on the first call; every later call does nothing.
     */
    public synchronized void init(Context context) {
        if (started) {
            return;
        }
        started = true;
        // The receiver lives as long as the process, so it is registered on the application
        // context rather than the caller's, which may be an activity.
        final Context application = context.getApplicationContext();
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent lock = new Intent(application, LockScreenActivity.class);
                // Starting an activity from a non-activity context needs a new task.
                lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(lock);
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }
}
