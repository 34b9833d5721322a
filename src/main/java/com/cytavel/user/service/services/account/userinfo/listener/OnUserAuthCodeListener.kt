/*
 * Declares an empty interface type for implementers and typed references.
 */
package com.cytavel.user.service.services.account.userinfo.listener

interface OnUserAuthCodeListener
