package com.cytavel.allpay.base.view

import android.content.Context
import android.content.Intent
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.allpay.base.activity.CommonBaseWebActivity
import com.cytavel.allpay.utils.SpannableString.SpannableStringUtil

/** 协议行：前缀 + 各协议标题（可点，打开协议页） */
class AgreementView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    class AgreementInfo(val title: String, val url: String?)

    fun setAgreement(prefix: CharSequence?, agreementList: List<AgreementInfo>) {
        val builder = SpannableStringUtil.getBuilder(prefix ?: "")
        agreementList.forEach { info ->
            builder.append(info.title).setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (info.url.isNullOrEmpty()) return
                    context.startActivity(Intent(context, CommonBaseWebActivity::class.java).putExtra("url", info.url))
                }
            })
        }
        movementMethod = LinkMovementMethod.getInstance()
        text = builder.create()
    }
}
