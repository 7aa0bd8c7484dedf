/*
 * Stand-in for the support-v7 library's AppCompatActivity: a plain Activity base.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
