package com.cytavel.bundlelibrary.permission;

/** The answer to a {@link PermissionHelper} request. */
public interface OnPermissionListener {
    void onPermissionGranted();

    void onPermissionDenied();
}
