/*
 * Applies announcement state to an AnnouncementView. hide makes it GONE. show sets the text, makes
 * the view visible, shows the jump icon only when there is a skip URL, and reports an exposure
 * event.
 */
package com.cytavel.library.announcement

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.announcement.model.AnnouncementModel

internal class AnnouncementViewListener(private val view: AnnouncementView) : OnAnnouncementListener {
    override fun hide() {
        view.visibility = View.GONE
    }

    override fun show(announcementModel: AnnouncementModel) {
        view.findViewById<TextView>(R.id.tv_content).apply { this.text = announcementModel.content }
        view.visibility = View.VISIBLE
        // A null or empty skipUrl hides the jump icon, as for a text-only notice.
        view.findViewById<ImageView>(R.id.iv_jump_icon)
            .visibility = if (announcementModel.skipUrl.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Each show call reports another exposure; tracking errors are swallowed.
        try {
            HiUBT.getInstance().track(
                ExposeEvent("platform", "library_announcement", "expose_announcement", announcementModel.id.toString(), 1).apply {
                    putAllBusinessInfo(hashMapOf<String, String>().apply {
                        put("id", announcementModel.id.toString())
                        put("scene", announcementModel.type.toString())
                    })
                })
        } catch (ignore: Exception) {
        }
    }
}
