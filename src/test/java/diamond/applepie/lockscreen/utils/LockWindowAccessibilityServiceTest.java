/*
 * Checks two things about LockWindowAccessibilityService under Robolectric. The first is which key
 * presses it swallows, depending on whether the lock screen is resumed. The second is that key
 * events set the LockScreen receiver going, so that a later screen-off starts LockScreenActivity
 * exactly once. Key presses are passed straight to onKeyEvent as ACTION_DOWN events, with no real
 * accessibility connection behind them.
 */
package diamond.applepie.lockscreen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import diamond.applepie.lockscreen.LockScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class LockWindowAccessibilityServiceTest {

    private final LockWindowAccessibilityService service =
            Robolectric.setupService(LockWindowAccessibilityService.class);

    private boolean consumes(int keyCode) {
        // True means the service consumed the key, so it does not pass on.
        return service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void consumesHomeAndCenterOnlyWhileTheLockScreenIsInFront() {
        // Resuming the lock screen sets LockApplication.lockScreenShow, which is the flag the
        // service reads.
        ActivityController<LockScreenActivity> lockScreen = Robolectric.buildActivity(LockScreenActivity.class).setup();

        assertTrue(consumes(KeyEvent.KEYCODE_HOME));
        assertTrue(consumes(KeyEvent.KEYCODE_DPAD_CENTER));
        // Back is not consumed, even while the lock screen is in front.
        assertFalse(consumes(KeyEvent.KEYCODE_BACK));
        // Pausing clears the flag, so home and center pass through again.
        lockScreen.pause();
        assertFalse(consumes(KeyEvent.KEYCODE_HOME));
        assertFalse(consumes(KeyEvent.KEYCODE_DPAD_CENTER));
    }

    @Test
    public void screenOffAfterAKeyEventBringsTheLockScreenUpOnce() throws Exception {
        // Each test is a new process: forget the instance that an earlier test set going.
        Field instance = LockScreen.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static field set to null, getInstance builds a new LockScreen whose started
        // flag is false, so init registers a receiver in this test's application.
        instance.set(null, null);
        Application application = RuntimeEnvironment.getApplication();

        application.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // No receiver is registered yet, so a screen-off before any key event starts no activity.
        assertNull(shadowOf(application).getNextStartedActivity());

        // Two key events are sent, but LockScreen.init registers only on its first call, so the
        // single screen-off below starts exactly one activity, which the last null check confirms.
        consumes(KeyEvent.KEYCODE_VOLUME_UP);
        consumes(KeyEvent.KEYCODE_VOLUME_DOWN);
        application.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        // The start comes from the application context rather than from an activity, which is why
        // NEW_TASK must be set on the intent.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}
