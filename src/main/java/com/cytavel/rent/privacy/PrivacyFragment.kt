/*
 * Shows a full-screen privacy consent dialog that cannot be cancelled by the user. Its body joins
 * three text resources and turns three link phrases into clickable spans that open the privacy
 * management page. Agree reports true to the callback and dismisses. Disagree opens a second,
 * narrower dialog with its own policy link, where one button reports true and the other false,
 * each first closing that second dialog. The second dialog is kept in a field so that onDestroy
 * can dismiss it.
 */
package com.cytavel.rent.privacy

import android.app.Dialog
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.userbundle.business.vip.refactory.vipcenter.BaseDialogFragment

class PrivacyFragment : BaseDialogFragment() {

    /**
     * Used both by setLinkTextColor and by each span's draw state in the main content.
     */
    private val linkColor = Color.parseColor("#0088FF")

    /**
     * Receives the user's choice; when null, the choice is dropped but the fragment still
     * dismisses.
     */
    private var agreeCallback: ((Boolean) -> Unit)? = null
    /**
     * Holds the most recent second-step dialog and is replaced each time disagree is tapped, so
     * the click handlers and onDestroy act only on that one.
     */
    private var dialog: EasyBikeDialog? = null

    fun setAgreeCallback(callback: ((Boolean) -> Unit)?) {
        this.agreeCallback = callback
    }



    override fun getContentViewId() = com.cytavel.hellobikeatlas.R.layout.homepage_privacy_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.PrivacyDialogFullScreen)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        rootView.findViewById<TextView>(R.id.content)?.apply {
            text = buildPrivacyContent()
            // ClickableSpan only receives taps with LinkMovementMethod; the transparent highlight
            // hides the pressed background.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
            setLinkTextColor(linkColor)
        }

        rootView.findViewById<TextView>(R.id.agree)?.setOnClickListener {
            completeAgreement(true)
        }

        rootView.findViewById<TextView>(R.id.disagree)?.setOnClickListener {
            showPrivacyDialog()
        }
    }

    /**
     * With back and outside taps disabled, the buttons are the only way out of the dialog.
     */
    override fun onDialogStart(dialog: Dialog?) {
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    private fun showPrivacyDialog() {
        val view = LayoutInflater.from(activity)
            .inflate(com.cytavel.hellobikeatlas.R.layout.homepage_agree_privacy_next, null)
        // Uses the system screen width, so the margin applies across the whole screen; for
        // example, 1080 px minus 64dp at density 3 (192 px) gives a width of 888 px.
        val screenW = Resources.getSystem().displayMetrics.widthPixels
        val dialog = EasyBikeDialog.Builder(activity)
            .setShowCloseButton(false)
            .setCustomView(view)
            .create()
        this.dialog = dialog
        dialog?.setWidth((screenW - DeviceUtil.dp2px(activity, 64f)).toInt())
        dialog?.setCancelable(false)
        dialog?.show()

        view.findViewById<TextView>(R.id.content_tv)?.apply {
            val privacyNext = getString(R.string.homepage_privacy_next_policy)
            val content =
                getString(R.string.homepage_privacy_next_content, privacyNext)
            val sb = SpannableStringBuilder(content)
            // Links only the first occurrence; if the formatted text lacks the phrase, it is shown
            // without a link.
            val startIndex = content.indexOf(privacyNext)
            if (startIndex >= 0) {
                sb.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            openPrivacyPage(widget)
                        }
                    },
                    startIndex,
                    startIndex + privacyNext.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            text = sb
            movementMethod = LinkMovementMethod.getInstance()
            setLinkTextColor(Color.parseColor("#1993FF"))
        }

        view.findViewById<View>(R.id.agreement_tv).setOnClickListener {
            onAgreementClick(it)
        }
        view.findViewById<View>(R.id.sign_out_tv).setOnClickListener {
            onSignOutClick(it)
        }
    }

    /**
     * The callback runs before dismiss, so it sees the fragment still attached.
     */
    private fun completeAgreement(isAgree: Boolean) {
        agreeCallback?.invoke(isAgree)
        dismiss()
    }

    private fun buildPrivacyContent(): CharSequence {
        // Paragraphs are separated by a blank line.
        val content = listOf(
            R.string.homepage_privacy_popup_content1,
            R.string.homepage_privacy_popup_content2,
            R.string.homepage_privacy_popup_content3
        ).joinToString("\n\n") { getString(it) }
        val sb = SpannableStringBuilder(content)
        val links =
            listOf(
                R.string.homepage_privacy_popup_link_user,
                R.string.homepage_privacy_popup_link_privacy,
                R.string.homepage_privacy_popup_link_qualify
            )
        links.forEach { resId ->
            val text = getString(resId)
            // Searches the joined content, so the offsets match sb; each phrase is linked at its
            // first occurrence only, and missing phrases are skipped.
            val start = content.indexOf(text)
            if (start >= 0) {
                sb.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            openPrivacyPage(widget)
                        }


                        // Replaces the default link look with bold, non-underlined text in
                        // linkColor.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = linkColor
                            ds.isUnderlineText = false
                            ds.isFakeBoldText = true
                        }
                    },
                    start,
                    start + text.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return sb
    }


    fun openPrivacyPage(view: View) {
        // Tries an external viewer first; any exception from startActivity switches to the
        // fallback below.
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data =
                Uri.parse("https://m.rentcar.example/AppRentCarJVH5/latest/index.html#/subPackages/privacyManagement/index")
            view.context.startActivity(intent)
        } catch (e: java.lang.Exception) {
            // No external handler available: open the page in the in-app web view
            WebStarter.create(activity)
                .setUrl("https://m.rentcar.example/AppRentCarJVH5/latest/index.html#/subPackages/privacyManagement/index")
                .start()
        }
    }

    /**
     * Closes the second dialog, then the fragment itself through completeAgreement.
     */
    private fun onAgreementClick(view: View) {
        dialog?.dismiss()
        completeAgreement(true)
    }

    /**
     * Same path as agreement, but reports false.
     */
    private fun onSignOutClick(view: View) {
        dialog?.dismiss()
        completeAgreement(false)
    }

    private fun dismissDialog() {
        // Exceptions are printed, not rethrown, so onDestroy completes.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dismisses the second dialog so it does not outlive the fragment.
     */
    override  fun onDestroy() {
        super.onDestroy()
        dismissDialog()
    }
}
