/*
 * Holds a captcha id given at construction; the class declares no members that read it.
 */
package com.cytavel.swipecaptchaimpl.utils

class DXCaptchaUtils @JvmOverloads constructor(private val captchaId: String)
