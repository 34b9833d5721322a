package com.cytavel.allpay.utils.SpannableString

/** The click span and link movement that the app's shared text utilities already hold. */
typealias CommonClickSpan = com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan

typealias CustomLinkMovementMethod = com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
