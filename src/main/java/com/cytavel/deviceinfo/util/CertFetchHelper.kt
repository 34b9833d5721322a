/*
 * Empty object with no members or behaviour.
 */
package com.cytavel.deviceinfo.util

object CertFetchHelper
