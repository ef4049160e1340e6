package diamond.applepie.lockscreen;

import android.app.Application;

/**
 * The app's Application: tells the accessibility service whether the lock screen is in front.
 */
public class LockApplication extends Application {
    /**
     * Set by LockScreenActivity while it is resumed, read by LockWindowAccessibilityService.
     */
    public boolean lockScreenShow;
}
