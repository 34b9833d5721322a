package com.cytavel.middle.securitycenter.horizontal.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/** The frame of the video player on the capture-check page. */
class SCRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs)
