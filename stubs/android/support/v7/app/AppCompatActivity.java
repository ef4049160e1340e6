package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity, which no registry reached here serves.
 * The lock screen calls only Activity's own members, so this is a plain Activity.
 */
public class AppCompatActivity extends Activity {
}
