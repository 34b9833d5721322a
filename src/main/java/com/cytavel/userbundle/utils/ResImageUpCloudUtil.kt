/*
 * Declares a singleton object that holds no members or state.
 */
package com.cytavel.userbundle.utils

object ResImageUpCloudUtil {



}
