package com.cytavel.router.register;

import androidx.annotation.NonNull;

/** The scheme and host of the app's own links. */
public interface RouterHost {
    @NonNull
    String getScheme();

    @NonNull
    String getHost();
}
