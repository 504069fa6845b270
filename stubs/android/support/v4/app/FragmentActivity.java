// Stand-in for the Android support library's android.support.v4.app.FragmentActivity, which Glide 3.7.0's Glide.with overloads name.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
