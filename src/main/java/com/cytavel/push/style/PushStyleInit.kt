/*
 * Declares an empty singleton object with no state or behaviour.
 */
package com.cytavel.push.style

object PushStyleInit {
}
