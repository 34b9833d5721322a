package com.cytavel.ads.widget

import android.content.Context
import android.util.AttributeSet

/**
 * The ads' name for the app's Lottie view that stops drawing after a failed frame.
 */
open class SafeLottieAnimationView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.cytavel.userbundle.widget.SafeLottieAnimationView(context, attrs, defStyleAttr)
