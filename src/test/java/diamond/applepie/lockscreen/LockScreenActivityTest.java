/*
 * Drives LockScreenActivity under Robolectric and checks what it shows, plays and vibrates as the
 * diamond is pressed, held, let go or cancelled, and what happens when the unlock bar is dragged.
 * A media-info provider records every sound source the activity hands to a media player and
 * reports each one as 500 ms long. A create listener keeps every player, so the tests read the
 * latest sound and the latest player from the ends of these two lists. Checks that depend on how
 * long a press lasts advance ShadowSystemClock between the press and the release instead of
 * waiting in real time.
 */
package diamond.applepie.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// Instrumented, so that the activity reads the clock that ShadowSystemClock advances.
@Config(instrumentedPackages = "diamond.applepie.lockscreen")
public class LockScreenActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /** Every sound the activity asks the media player for, in order. */
    private final List<DataSource> sounds = new ArrayList<>();
    /** Every media player the activity creates, in order. */
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * The lists are instance fields, and JUnit makes a new instance for each test method, so each
     * test starts with both lists empty.
     */
    @Before
    public void recordSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            // Reports each source as 500 ms long with no preparation delay, which is why idling
            // for 600 ms later is enough for a sound to finish playing.
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Builds the DataSource that an android.resource URI for this package and the given raw id
     * resolves to, so it can be compared with the recorded sources.
     */
    private DataSource sound(int raw) {
        return DataSource.toDataSource(context,
                Uri.parse("android.resource://diamond.applepie.lockscreen/" + raw));
    }

    private static boolean released(MediaPlayer player) {
        // END is the state a MediaPlayer enters after release().
        return shadowOf(player).getState() == ShadowMediaPlayer.State.END;
    }

    private static int drawableOf(View view) {
        // Reads which drawable resource the view's background was created from, so the diamond's
        // colour can be checked by its resource id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static void touch(View view, int action) {
        // Sends a single event at (10, 10) with zero down and event times; the length of a press
        // is set by advancing the clock separately, not through these times.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void lockScreenComesUpOverKeyguardAndStaysInFront() {
        ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
        LockScreenActivity activity = controller.get();

        assertEquals(View.VISIBLE, activity.mDiamond.getVisibility());
        // Nothing is stored in the preferences for this test, so this is the diamond's default
        // look.
        assertEquals(R.drawable.diamond_red, drawableOf(activity.mDiamond));
        int flags = activity.getWindow().getAttributes().flags;
        int wanted = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masks the flags first, so that only these three bits are checked and any other window
        // flags are ignored.
        assertEquals(wanted, flags & wanted);
        // Back must not finish the lock screen, and a false from onPrepareOptionsMenu means no
        // options menu is shown.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(activity.onPrepareOptionsMenu(null));
        LockApplication application = (LockApplication) activity.getApplication();
        assertTrue(application.lockScreenShow);
        // Pausing clears the flag again, so the flag follows whether the activity is resumed, not
        // whether it exists.
        controller.pause();
        assertFalse(application.lockScreenShow);
    }

    @Test
    public void storedLookSetsBackgroundDiamondAndVibration() {
        // commit() writes synchronously, so the values are in place before the activity is created
        // and reads them.
        context.getSharedPreferences(LockScreenActivity.MyPREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("color", "#336699").putString("diamond", "green").putString("key", "on").commit();
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();

        // The six-digit string gives only RGB, so it parses to the opaque ARGB value 0xFF336699
        // with the alpha byte set to FF.
        assertEquals(0xFF336699, ((ColorDrawable) activity.main.getBackground()).getColor());
        assertEquals(R.drawable.diamond_green, drawableOf(activity.mDiamond));
        touch(activity.mDiamond, MotionEvent.ACTION_DOWN);
        assertTrue(shadowOf(activity.vibe).isVibrating());
        touch(activity.mDiamond, MotionEvent.ACTION_UP);
        assertFalse(shadowOf(activity.vibe).isVibrating());
    }

    @Test
    public void holdTimePicksTheReleaseSound() {
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();

        // Each pair is a hold time in ms and the raw sound expected on release: 500 ms gives tapp,
        // 5 s gives half_char and 12 s gives fully_cha. The thresholds lie somewhere between these
        // times and are not pinned down here.
        long[][] holds = {{500, R.raw.tapp}, {5000, R.raw.half_char}, {12000, R.raw.fully_cha}};
        for (long[] hold : holds) {
            touch(activity.mDiamond, MotionEvent.ACTION_DOWN);
            assertEquals(sound(R.raw.laser), sounds.get(sounds.size() - 1));
            assertTrue(activity.laserPlayer.isPlaying());
            assertEquals(View.GONE, activity.mDiamond.getVisibility());
            assertEquals(View.VISIBLE, activity.mPressedDiamond.getVisibility());
            assertEquals(View.VISIBLE, activity.mrays.getVisibility());
            assertEquals(View.VISIBLE, activity.mGlow.getVisibility());
            // No "key" preference is stored in this test, so a press starts no vibration.
            assertFalse(shadowOf(activity.vibe).isVibrating());

            ShadowSystemClock.advanceBy(Duration.ofMillis(hold[0]));
            touch(activity.mDiamond, MotionEvent.ACTION_UP);
            assertEquals(sound((int) hold[1]), sounds.get(sounds.size() - 1));
            assertEquals(View.VISIBLE, activity.mDiamond.getVisibility());
            assertEquals(View.GONE, activity.mPressedDiamond.getVisibility());
            assertEquals(View.GONE, activity.mGlow.getVisibility());
            // 600 ms is longer than the 500 ms every sound is given, so by now the release sound
            // has ended and its player must already be released.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertTrue(released(players.get(players.size() - 1)));
        }
    }

    @Test
    public void cancelledPressStopsTheChargeWithoutAReleaseSound() {
        context.getSharedPreferences(LockScreenActivity.MyPREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("key", "on").commit();
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();

        touch(activity.mDiamond, MotionEvent.ACTION_DOWN);
        // Unlike ACTION_UP, a cancel plays no new sound: the last recorded source is still the
        // laser, and the laser player is released.
        touch(activity.mDiamond, MotionEvent.ACTION_CANCEL);
        assertFalse(shadowOf(activity.vibe).isVibrating());
        assertTrue(released(activity.laserPlayer));
        assertEquals(sound(R.raw.laser), sounds.get(sounds.size() - 1));
        assertEquals(View.VISIBLE, activity.mDiamond.getVisibility());
        assertEquals(View.GONE, activity.mPressedDiamond.getVisibility());
        assertEquals(View.GONE, activity.mrays.getVisibility());
        assertEquals(View.GONE, activity.mGlow.getVisibility());
    }

    /** Drags the unlock bar's handle from the middle by the given share of the bar's width. */
    private LockScreenActivity dragUnlockBar(float share) {
        // setup() lays the bar out at its real size, and the down event lands exactly in the
        // middle, which is where UnlockBar requires a touch to be before it picks up the handle.
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        View bar = activity.findViewById(R.id.unlock);
        float middle = bar.getWidth() / 2f;
        // Worked example: for a bar 1000 wide and 100 high, the travel is (1000 - 100) / 2 = 450.
        // A share of 0.5 asks for 500, which is clamped to 450, the end. A share of 0.2 asks for
        // 200, which falls short, so the handle returns to the middle. A share of 0.2 falls short
        // of the end on any bar more than about 1.67 times as wide as it is high.
        float to = middle + share * bar.getWidth();
        float y = bar.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, middle, y, 0));
        // Four moves, 20 ms apart, at a quarter, a half, three quarters and all of the distance.
        for (int step = 1; step <= 4; step++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, MotionEvent.ACTION_MOVE,
                    middle + (to - middle) * step / 4, y, 0));
        }
        // Only the position at ACTION_UP decides which listener fires, if any; the moves before it
        // just redraw the handle.
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, to, y, 0));
        return activity;
    }

    @Test
    public void slidingTheUnlockBarToAnEndUnlocks() {
        assertTrue(dragUnlockBar(0.5f).isFinishing());
        assertEquals("Right Action", ShadowToast.getTextOfLatestToast());
        assertTrue(dragUnlockBar(-0.5f).isFinishing());
        assertEquals("Left Action", ShadowToast.getTextOfLatestToast());
        // A drag short of either end must not finish the activity.
        assertFalse(dragUnlockBar(0.2f).isFinishing());
    }
}
