/*
 * Single-method callback that receives an OAID, or null when none was obtained.
 */
package com.cytavel.deviceinfo.oaid

interface OAIDListener {
    fun onOaid(oaid: String?)
}
