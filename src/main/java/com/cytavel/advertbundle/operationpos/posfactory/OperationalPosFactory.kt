/*
 * Declares an empty singleton object with no members.
 */
package com.cytavel.advertbundle.operationpos.posfactory

object OperationalPosFactory {
}
