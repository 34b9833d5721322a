/*
 * Empty open class with no members, which other classes can extend.
 */
package com.cytavel.library.lego.protocol

open class DslNotifier
