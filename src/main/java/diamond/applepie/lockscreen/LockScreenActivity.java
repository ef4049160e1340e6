/*
 * Shows a full-screen lock screen with a diamond that charges while held and an unlock bar whose
 * left or right slide finishes the activity. onCreate reads the background color, diamond color
 * and vibration key from private shared preferences, loads a banner ad, and registers a battery
 * receiver that onDestroy unregisters. A touch-down swaps in the pressed diamond, shows rays and
 * glow, and starts a looping laser sound, optional vibration and five timed resize steps on
 * chargeHandler. Release undoes all of that and picks a sound by how many whole seconds the press
 * lasted. onResume and onPause keep the application's lockScreenShow flag in step with the
 * foreground state.
 */
package diamond.applepie.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.concurrent.TimeUnit;

public class LockScreenActivity extends AppCompatActivity {
    private double mCurrAngle = 0;
    private double mPrevAngle = 0;

    /**
     * Static, so the count lasts across activity instances for the life of the process. The touch
     * listener adds 20 on every event before it looks at the action, so a press with one down,
     * three moves and one up adds 100.
     */
    private static int laserVolume = 1;

    /**
     * Vibrator system service; it vibrates on a touch-down only when mKey is "on", and a release
     * or cancel always cancels it.
     */
    Vibrator vibe;

    TextView editer;
    RelativeLayout main;

    /**
     * mDiamond is the resting image and mPressedDiamond replaces it during a press. mrays and
     * mGlow are overlays shown only while pressed, and mRich fades in for 300 ms after a tap or
     * release.
     */
    ImageView mDiamond,mPressedDiamond,mRich,mrays,mGlow;
    private AdView mAdView;

/**
 * Name of the private preference file that supplies the "color", "diamond" and "key" values.
 */
public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    /**
     * Value of the "key" preference, or "" when unset, so vibration stays off unless it is exactly
     * "on".
     */
    String mKey;
    /**
     * Holds the fade_out animation loaded on each press and run on mrays; a release clears it from
     * the view.
     */
    Animation rotation;
    /**
     * Each ACTION_DOWN replaces this with a new player, and release stops and releases it only
     * when it is playing.
     */
    MediaPlayer laserPlayer;
    /** Releases a one-shot release sound once it has played. */
    private final MediaPlayer.OnCompletionListener releaseWhenDone = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.release();
        }
    };
    /** Runs the charge-up resize steps of a press, so that a release can cancel them. */
    android.os.Handler chargeHandler = new android.os.Handler();


    /**
     * Wall-clock time in ms of the latest ACTION_DOWN; lastDuration is the release time minus
     * this.
     */
    long lastDown;
    long lastDuration;

    /**
     * Sets up views, preferences, the vibrator and all listeners; the touch listener reads mKey
     * and vibe, so both must be set here before any press arrives.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        UnlockBar unlock = findViewById(R.id.unlock);

 mDiamond = findViewById(R.id.diamond);
        mPressedDiamond = findViewById(R.id.diamond2);

        main = findViewById(R.id.activity_main);
mRich = findViewById(R.id.rich);
        mrays = findViewById(R.id.rays);
        mGlow = findViewById(R.id.glow);

        // Initializes the Mobile Ads SDK before the banner below requests an ad.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Fixed resting size of the diamond in pixels; mPressedDiamond takes over while pressed.
        mDiamond .getLayoutParams().width = 250;
        mDiamond.getLayoutParams().height = 370;
        mDiamond.requestLayout();


// Red is the default diamond and stays if the "diamond" preference is missing or matches none of
// the five names below.
mDiamond.setBackgroundResource(R.drawable.diamond_red);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        if (sharedpreferences != null) {
            String color = sharedpreferences.getString("color", null);
            String diamond = sharedpreferences.getString("diamond", null);

            if(color != null)
            {
                // Color.parseColor takes strings such as "#RRGGBB"; for example "#000000" gives
                // black.
                main.setBackgroundColor(Color.parseColor(color));
            }
            // When "diamond" is unset, getString returns null and equals throws a
            // NullPointerException, which the empty catch absorbs so the red default remains.
            try {
                if(diamond.equals("red"))
                {
                    mDiamond.setBackgroundResource(R.drawable.diamond_red);
                }
                else if(diamond.equals("green"))
                {
                    mDiamond.setBackgroundResource(R.drawable.diamond_green);
                }
                else if(diamond.equals("yellow"))
                {
                    mDiamond.setBackgroundResource(R.drawable.diamond_yellow);
                }
                else if(diamond.equals("blue"))
                {
                    mDiamond.setBackgroundResource(R.drawable.diamond_blue);
                }
                else if(diamond.equals("purple"))
                {
                    mDiamond.setBackgroundResource(R.drawable.diamond_purple);
                }

            }
            catch (Exception f){


            }

        }

        editor = sharedpreferences.edit();

        vibe =  (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The empty default keeps mKey non-null, so the equals call in the touch listener works
        // even when the key was never saved.
        mKey = sharedpreferences.getString("key", "");
        Log.d("testing",mKey);

        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state at once and
        // then each change until onDestroy unregisters it.
        registerReceiver(this.battery_receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        mDiamond.setVisibility(View.VISIBLE);
        mDiamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // A tap fades mRich in and a handler hides it again 300 ms later.
            mRich.setVisibility(View.VISIBLE);
                Animation fadeInAnimation = AnimationUtils.loadAnimation(LockScreenActivity.this, R.anim.fade_in);

                mRich.startAnimation(fadeInAnimation);

                // The handler binds to the main looper because onClick runs on the UI thread; it
                // is separate from chargeHandler, so a release does not cancel this hide.
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRich.setVisibility(View.GONE);
                    }
                }, 300);


            }
        });


        mDiamond.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
laserVolume = laserVolume+20;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // MediaPlayer.create returns an already prepared player, so start needs no
                        // prepare call; if it returns null, the calls below throw and the catch
                        // logs the exception.
                        laserPlayer = MediaPlayer.create(LockScreenActivity.this, R.raw.laser);

                        mPressedDiamond.setVisibility(View.VISIBLE);
                        mrays.setVisibility(View.VISIBLE);
                        mGlow.setVisibility(View.VISIBLE);
                        // While pressed, mPressedDiamond stands in for the diamond and mDiamond is
                        // hidden until ACTION_UP.
                        mDiamond.setVisibility(View.GONE);

                        // The pressed diamond starts at 330x370 and shrinks each step through
                        // 310x360, 300x350, 290x340 and 280x330 to 270x320, while the rays grow
                        // from 260x310 to 300x370 and the glow from 250x300 to 290x350.
                        mPressedDiamond.getLayoutParams().width = 330;
                        mPressedDiamond.getLayoutParams().height = 370;
                        mPressedDiamond.requestLayout();

                        rotation = AnimationUtils.loadAnimation(LockScreenActivity.this, R.anim.fade_out);


                        mrays.startAnimation(rotation);

                        // Step the diamond, rays and glow sizes every 400ms
                        // Five nested posts fire at 400, 800, 1200, 1600 and 2000 ms after the
                        // press; a release cancels those still due.
                        chargeHandler.postDelayed(new Runnable() {
                            public void run() {

                                // The first step at 400 ms resizes only the diamond and rays; the
                                // glow keeps its layout size until the second step.
                                mPressedDiamond.getLayoutParams().width = 310;
                                mPressedDiamond.getLayoutParams().height = 360;
                                mPressedDiamond.requestLayout();


                                mrays.getLayoutParams().width = 260;
                                mrays.getLayoutParams().height = 310;
                                mrays.requestLayout();


                                // Each step is posted only when its parent runs, so one callback
                                // is pending at a time, and removing it on release also stops
                                // every later step.
                                chargeHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        mPressedDiamond.getLayoutParams().width = 300;
                                        mPressedDiamond.getLayoutParams().height = 350;
                                        mPressedDiamond.requestLayout();

                                        mrays.getLayoutParams().width = 270;
                                        mrays.getLayoutParams().height = 320;
                                        mrays.requestLayout();

                                        mGlow.getLayoutParams().width = 250;
                                        mGlow.getLayoutParams().height = 300;
                                        mGlow.requestLayout();

                                        chargeHandler.postDelayed(new Runnable() {
                                            public void run() {
                                                mPressedDiamond.getLayoutParams().width = 290;
                                                mPressedDiamond.getLayoutParams().height = 340;
                                                mPressedDiamond.requestLayout();

                                                mrays.getLayoutParams().width = 280;
                                                mrays.getLayoutParams().height = 330;
                                                mrays.requestLayout();

                                                mGlow.getLayoutParams().width = 260;
                                                mGlow.getLayoutParams().height = 310;
                                                mGlow.requestLayout();
                                                chargeHandler.postDelayed(new Runnable() {
                                                    public void run() {
                                                        mPressedDiamond.getLayoutParams().width = 280;
                                                        mPressedDiamond.getLayoutParams().height = 330;
                                                        mPressedDiamond.requestLayout();

                                                        mrays.getLayoutParams().width = 290;
                                                        mrays.getLayoutParams().height = 340;
                                                        mrays.requestLayout();

                                                        mGlow.getLayoutParams().width = 270;
                                                        mGlow.getLayoutParams().height = 320;
                                                        mGlow.requestLayout();

                                                        chargeHandler.postDelayed(new Runnable() {
                                                            public void run() {
                                                                // Final step at 2000 ms; after it the sizes stay
                                                                // fixed until release.
                                                                mPressedDiamond.getLayoutParams().width = 270;
                                                                mPressedDiamond.getLayoutParams().height = 320;
                                                                mPressedDiamond.requestLayout();

                                                                mrays.getLayoutParams().width = 300;
                                                                mrays.getLayoutParams().height = 370;
                                                                mrays.requestLayout();

                                                                mGlow.getLayoutParams().width = 290;
                                                                mGlow.getLayoutParams().height = 350;
                                                                mGlow.requestLayout();





                                                            }
                                                        }, 400);

                                                    }
                                                }, 400);




                                            }
                                        }, 400);




                                    }
                                }, 400);


                            }
                        }, 400);


                        // The player was just created and is not yet playing, so the else branch
                        // is the one that starts it.
                        try {

                            if (laserPlayer.isPlaying()) {

                                laserPlayer.stop();
                                laserPlayer.release();
                            } else {

                                laserPlayer.start();

                            }

                            // Looping keeps the laser sound going until the release handler stops
                            // it, however long the press lasts.
                            laserPlayer.setLooping(true);
                            // MediaPlayer volume is a 0.0 to 1.0 gain; laserVolume is always at
                            // least 21 here, far above that range.
                            laserPlayer.setVolume(laserVolume, laserVolume);

                        } catch (Exception e) {
                            Log.d("checkinginc",e.toString());
                        }

                        if (mKey.equals("on")) {
                            // Start without a delay
                            // Each element then alternates between vibrate, sleep, vibrate, sleep...
                            long[] vibratepattern = {0, 1000, 0};


                            // Repeat index 0 restarts at the first element, so the 0 ms wait, 1000
                            // ms buzz, 0 ms pause cycle runs until vibe.cancel on release.
                            vibe.vibrate(vibratepattern, 0);
                        }

                        // Taken after the sound and vibration start, so the measured hold time
                        // begins at that point.
                        lastDown = System.currentTimeMillis();

                        break;

                    // Both a cancel and a release run the same cleanup below.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        // Restores the resting state so the next press begins from the same
                        // layout; a cancelled press stops here, with no release sound.
                        chargeHandler.removeCallbacksAndMessages(null);
                        // Stops the fade_out animation on the rays before they are hidden.
                        mrays.clearAnimation();
                        mrays.setVisibility(View.GONE);
                        mGlow.setVisibility(View.GONE);
                        // Resets the pressed diamond to 310x360 while it is hidden; the next
                        // ACTION_DOWN sets it to 330x370 again.
                        mPressedDiamond.getLayoutParams().width = 310;
                        mPressedDiamond.getLayoutParams().height = 360;
                        mPressedDiamond.requestLayout();
                        mDiamond.setVisibility(View.VISIBLE);
                        mPressedDiamond.setVisibility(View.GONE);

                        // Runs even when vibration was never started, which leaves nothing to
                        // stop.
                        vibe.cancel();

                        // Stops and releases the looping laser started by the down event; a player
                        // that is not playing is left as it is.
                        try { if (laserPlayer.isPlaying()) {

                            laserPlayer.stop();
                            laserPlayer.release();
                        }

                        }
                        catch (Exception e){
                            Log.d("checkinginc",e.toString());


                        }
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            break;
                        }

                        // Difference in wall-clock ms between this release and the last
                        // ACTION_DOWN.
                        lastDuration = System.currentTimeMillis() - lastDown;

                        // toSeconds truncates, so 999 ms gives 0 (tap sound), 9999 ms gives 9
                        // (half-charge sound) and 10000 ms gives 10 (full-charge sound).
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(lastDuration);

                        // Holds of 10 s or more play the full-charge sound.
                        if (seconds >= 10) {
                            // Each of the three branches shows mRich with a fade-in and hides it
                            // after 300 ms; they differ only in the sound they play.
                            mRich.setVisibility(View.VISIBLE);
                            mrays.setVisibility(View.GONE);

                            Animation fadeInAnimation = AnimationUtils.loadAnimation(LockScreenActivity.this, R.anim.fade_in);

                            mRich.startAnimation(fadeInAnimation);

                            android.os.Handler handler = new android.os.Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRich.setVisibility(View.GONE);
                                }
                            }, 300);
                            // These one-shot players release themselves when they finish.
                            MediaPlayer fullChargePlayer = MediaPlayer.create(LockScreenActivity.this, R.raw.fully_cha);

                            // The player was just created, so the else branch sets releaseWhenDone
                            // and starts it.
                            try {
                                if (fullChargePlayer.isPlaying()) {
                                    fullChargePlayer.stop();
                                    fullChargePlayer.release();
                                } else {
                                    fullChargePlayer.setOnCompletionListener(releaseWhenDone);
                                    fullChargePlayer.start();

                                }
                            }
                            catch (Exception e){
                                Log.d("checkinginc",e.toString());

                            }
                            Log.d("checkinginc","1 enter ");

                        }
                        else if (seconds > 0 && seconds < 10) {
                            mrays.setVisibility(View.GONE);
                            mRich.setVisibility(View.VISIBLE);
                            Animation fadeInAnimation = AnimationUtils.loadAnimation(LockScreenActivity.this, R.anim.fade_in);

                            mRich.startAnimation(fadeInAnimation);

                                android.os.Handler handler = new android.os.Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRich.setVisibility(View.GONE);
                                    }
                                }, 300);


                            MediaPlayer halfChargePlayer = MediaPlayer.create(LockScreenActivity.this, R.raw.half_char);

                            try {

                                if (halfChargePlayer.isPlaying()) {
                                    halfChargePlayer.stop();
                                    halfChargePlayer.release();
                                } else {
                                    halfChargePlayer.setOnCompletionListener(releaseWhenDone);
                                    halfChargePlayer.start();

                                }
                            }
                            catch (Exception e){
                                Log.d("checkinginc",e.toString());

                            }

                            Log.d("checkinginc","2 enter");


                        } else if (seconds == 0 || seconds < 0) {
                            mrays.setVisibility(View.GONE);
                            mRich.setVisibility(View.VISIBLE);
                            Animation fadeInAnimation = AnimationUtils.loadAnimation(LockScreenActivity.this, R.anim.fade_in);

                            mRich.startAnimation(fadeInAnimation);

                            android.os.Handler handler = new android.os.Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRich.setVisibility(View.GONE);
                                }
                            }, 300);

                            Log.d("checkinginc","3 enter");
                            MediaPlayer tapPlayer = MediaPlayer.create(LockScreenActivity.this, R.raw.tapp);

                            try {

                                if (tapPlayer.isPlaying()) {
                                    tapPlayer.stop();
                                    tapPlayer.release();
                                } else {
                                    tapPlayer.setOnCompletionListener(releaseWhenDone);
                                    tapPlayer.start();

                                }
                            }
                            catch (Exception e){
                                Log.d("checkinginc",e.toString());

                            }

                        }

                        Log.d("checkinginc",seconds + " ");
                        break;

                    default:
                        break;

                }
                // Returning true consumes every event, so the view keeps getting the moves and the
                // final up or cancel of the gesture.
                return true;
            }

        });


        // Reports every long press as handled.
        mDiamond.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                return true;

            }

        });

        // Either direction of the unlock bar shows a short toast and finishes the activity, which
        // leads to onPause and then onDestroy.
        unlock.setOnUnlockListenerRight(new UnlockBar.OnUnlockListener() {
            @Override
            public void onUnlock() {
                Toast.makeText(LockScreenActivity.this, "Right Action", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        unlock.setOnUnlockListenerLeft(new UnlockBar.OnUnlockListener() {
            @Override
            public void onUnlock() {
                Toast.makeText(LockScreenActivity.this, "Left Action", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
    /**
     * The window flags show the activity over the keyguard, dismiss a non-secure keyguard and keep
     * the screen on; the decor flag hides the navigation bar.
     */
    @Override
    public void onAttachedToWindow() {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onAttachedToWindow();
    }
    /**
     * Sets the application's lockScreenShow flag while this screen is in the foreground; onPause
     * clears it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((LockApplication) getApplication()).lockScreenShow = true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        ((LockApplication) getApplication()).lockScreenShow = false;
    }
    /**
     * Unregisters the receiver that onCreate registered, before the superclass tears down.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(battery_receiver);
        super.onDestroy();
    }
    /**
     * Empty on purpose: the back key does nothing, so only the unlock bar leaves this screen.
     */
    @Override
    public void onBackPressed(){
    }

    /**
     * Returning false keeps the options menu from being shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
      return false;
    }


    /**
     * Rotates mDiamond about its own center from fromDegrees to toDegrees over durationMillis;
     * fill-after keeps the end angle applied instead of snapping back.
     */
    private void animate(double fromDegrees, double toDegrees, long durationMillis) {
        final RotateAnimation rotate = new RotateAnimation((float) fromDegrees, (float) toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(durationMillis);
        rotate.setFillEnabled(true);
        rotate.setFillAfter(true);
        mDiamond.startAnimation(rotate);
        System.out.println(mCurrAngle);
    }

    /**
     * Turns each battery broadcast into a percentage level; level stays -1 when there is no
     * battery or the raw level or scale is invalid.
     */
    private BroadcastReceiver battery_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
            String tech = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int level = -1;
            if (present)
            {
                if (rawlevel >= 0 && scale > 0) {
                    // Integer math truncates: rawlevel 90 with scale 200 gives 45, and 199 with
                    // scale 200 gives 99.
                    level = (rawlevel * 100) / scale;
                }
                // Compares the label text, so changing the "Charging" string in getStatusString
                // also changes this check.
                if (getStatusString(status).equals("Charging")) {
                }
            }
        }
    };
    /**
     * Maps a BatteryManager status code to a label; any code not listed, including 0, gives
     * "Unknown".
     */
    private String getStatusString(int status){
        String statusString = "Unknown";
        switch(status){
            case BatteryManager.BATTERY_STATUS_CHARGING:
                statusString = "Charging";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                statusString = "Discharging";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                statusString = "Full";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                statusString = "Not Charging";
                break;
            default:
                break;
        }
        return statusString;
    }

}
