/*
 * Declares an empty singleton with no members or state.
 */
package com.cytavel.poi.data.net

object HLPHPOINetClient
