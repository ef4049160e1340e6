/*
 * Accessibility service that filters hardware keys: while the application flags the lock screen as
 * shown, home and D-pad center presses are consumed, and other keys get the default handling.
 */
package diamond.applepie.lockscreen.utils;

import android.accessibilityservice.AccessibilityService;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import diamond.applepie.lockscreen.LockApplication;

public class LockWindowAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        // Runs on every key event, before the check, handing this service to the lock screen
        // singleton.
        LockScreen.getInstance().init(this);
        LockApplication application = (LockApplication) getApplication();
        // While the lock screen is shown, swallow the home and center keys
        if (application.lockScreenShow) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HOME:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Returning true consumes the key so the system never acts on it.
                    return true;
            }
        }
        return super.onKeyEvent(event);
    }
}
