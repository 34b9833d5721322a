// Stand-in for the old support library's FragmentActivity (the app uses androidx): only named by
// Glide 3's with(...) overloads, so that calls to Glide.with(Context) compile and its instanceof checks run.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
