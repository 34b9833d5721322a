/*
 * Declares an empty listener interface type that callers can implement.
 */
package com.cytavel.user.service.services.exceptiontips

interface ServiceExceptionListener
