/*
 * Holder class that cannot be instantiated; a private constructor is its only member.
 */
package com.cytavel.platform.library.util;

public class ThemeUtils {
    private ThemeUtils() {
    }
}
