// Stand-in for the Android support library's android.support.v4.app.Fragment, which Glide 3.7.0's Glide.with overloads name.
package android.support.v4.app;

/**
 * Empty here; the support library's Fragment carries the whole fragment lifecycle and its methods.
 */
public class Fragment {
}
