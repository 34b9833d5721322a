// Stand-in for AndroidX View Binding's runtime interface (androidx.viewbinding, not served): a
// generated binding class hands out its root view.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
