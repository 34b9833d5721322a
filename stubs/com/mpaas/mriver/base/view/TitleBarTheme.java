/*
 * Stand-in for the mPaaS mini-program container's view kit (mriver base, not served): only the
 * types and calls this project uses.
 * LIGHT: light (white) title text and buttons, for dark or transparent bars; DARK: dark ones.
 */
package com.mpaas.mriver.base.view;

public enum TitleBarTheme {
    LIGHT,
    DARK
}
