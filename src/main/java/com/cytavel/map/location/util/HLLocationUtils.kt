/*
 * An internal singleton that declares no members, state or behavior.
 */
package com.cytavel.map.location.util

internal object HLLocationUtils {
}
