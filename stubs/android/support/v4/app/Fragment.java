// Stand-in for the old support library's Fragment (the app uses androidx): only named by Glide 3's
// with(...) overloads, so that calls to Glide.with(Context) compile and its instanceof checks run.
package android.support.v4.app;

public class Fragment {
}
