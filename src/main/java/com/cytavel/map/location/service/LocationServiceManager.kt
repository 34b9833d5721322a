/*
 * Declares an empty singleton object that has no members.
 */
package com.cytavel.map.location.service

object LocationServiceManager
