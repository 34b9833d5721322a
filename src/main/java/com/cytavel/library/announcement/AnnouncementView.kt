/*
 * A banner view that inflates its layout into itself and applies styled attributes to its text and
 * icons. On click it opens the current announcement through the configured jump callback and
 * reports a click event. Its controller supplies the current announcement, and
 * AnnouncementManager.configuration must be initialized before any click.
 */
package com.cytavel.library.announcement

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.library.announcement.inter.IController

class AnnouncementView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), IController {
    var announcementController = AnnouncementController()

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.lib_view_announcement, this)
        // 点击公告时跳转并上报埋点
        setOnClickListener {
            // Null when no announcement is current, in which case the click does nothing.
            val currentModel = announcementController.getCurrentAnnouncement()
            if (currentModel != null) {
                val jump = AnnouncementManager.configuration.jump
                if (jump != null) {
                    // A null skipUrl is passed as an empty string.
                    jump.invoke(context, currentModel.skipUrl ?: "")
                }
                // Tracking errors are swallowed so they cannot break the click.
                try {
                    HiUBT.getInstance().track(
                        ClickButtonEvent("platform", "library_announcement", "click_announcement").apply {
                            putAllBusinessInfo(hashMapOf<String, String>().apply {
                                put("id", currentModel.id.toString())
                                put("scene", currentModel.type.toString())
                            })
                        })
                } catch (ignore: Exception) {
                }
            }
        }

        // 按下标读取自定义属性
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.AnnouncementView, 0, 0)
        // Indices follow the attribute order of R.styleable.AnnouncementView: 0 hides the view, 1
        // notify icon, 2 notify icon shown, 3 jump icon, 4 jump icon shown, 5 text color, 6 text
        // size; reordering that styleable shifts them.
        try {
            view.findViewById<TextView>(R.id.tv_content).apply {
                val textColor = ta.getColor(5, Color.WHITE)
                setTextColor(textColor)
                // The default 13f is in pixels, since the size is applied with COMPLEX_UNIT_PX.
                val textSize = ta.getDimension(6, 13f)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }
            view.findViewById<ImageView>(R.id.iv_notify_icon).apply {
                val notifyIcon = ta.getResourceId(1, R.drawable.lib_announcement_icon_default)
                setImageResource(notifyIcon)

            }
            view.findViewById<ImageView>(R.id.iv_jump_icon).apply {
                val jumpIcon = ta.getResourceId(3, R.drawable.lib_announcement_icon_white_enter)
                setImageResource(jumpIcon)
            }
            view.findViewById<ImageView>(R.id.iv_notify_icon)
                .visibility = if (ta.getBoolean(2, true)) View.VISIBLE else View.GONE

            view.findViewById<ImageView>(R.id.iv_jump_icon)
                .visibility = if (ta.getBoolean(4, true)) View.VISIBLE else View.GONE

            // Inverted: the default true hides the whole view, so it stays GONE until it is shown
            // or the attribute is set to false.
            visibility = if (ta.getBoolean(0, true)) View.GONE else View.VISIBLE

        } catch (e: Exception) {
        } finally {
            ta.recycle()
        }
        // Only applied when XML or a style set no background.
        if (background == null) {
            background = ContextCompat.getDrawable(context, R.drawable.lib_announcement_shape_default_bg)
        }
    }

}
