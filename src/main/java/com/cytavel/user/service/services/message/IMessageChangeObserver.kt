/*
 * Declares an empty observer interface for implementers to be typed by.
 */
package com.cytavel.user.service.services.message

interface IMessageChangeObserver
