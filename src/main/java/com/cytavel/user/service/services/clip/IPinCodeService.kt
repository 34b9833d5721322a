/*
 * Declares an interface with no members, usable only as a type.
 */
package com.cytavel.user.service.services.clip

interface IPinCodeService
