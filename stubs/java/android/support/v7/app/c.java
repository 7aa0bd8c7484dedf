/*
 * Stand-in for the support-v7 library's AppCompatActivity under its shrunk name.
 */
package android.support.v7.app;

public class c extends AppCompatActivity {
}
