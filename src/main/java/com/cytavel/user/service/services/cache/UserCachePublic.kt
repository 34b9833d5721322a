/*
 * Declares a singleton object; Kotlin creates its one instance on first access.
 */
package com.cytavel.user.service.services.cache

object UserCachePublic
