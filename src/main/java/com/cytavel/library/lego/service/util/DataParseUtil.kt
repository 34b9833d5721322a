/*
 * Declares a utility class whose companion object has no members.
 */
package com.cytavel.library.lego.service.util

class DataParseUtil {
    companion object {
    }
}
