package com.cytavel.middle.securitycenter.util

import android.text.Html
import android.text.Spanned

/** The text's HTML (colours, bold, line breaks) as styled text. */
@Suppress("DEPRECATION")
fun String.format2Html(): Spanned = Html.fromHtml(this)

/** A text with HTML, as styled text. */
fun formatText(text: String): CharSequence = text.format2Html()

/** A text from the resources with HTML (colours, bold, line breaks), as shown. */
fun String.toDisplayText(): CharSequence = format2Html()
