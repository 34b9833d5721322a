package com.rentatix.sinan.nps.view

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.hellobikeatlas.R
import com.rentatix.sinan.engine.SNException
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateModelWrapper
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.nps.engine.network.NPSNetClient
import com.rentatix.sinan.nps.engine.network.model.NPSSaveDataInfo
import com.rentatix.sinan.nps.engine.network.model.NPSTemplateInfo
import com.rentatix.sinan.view.common.SNExtraInputView
import com.rentatix.sinan.view.pointsurvey.SNPointSurveyView

/**
 * The NPS survey of an ad (/compass/nps?adGuid=...): its template comes from NPSNetClient and is
 * shown as the survey engine's TemplateView; submit sends the score and text through NPSNetClient,
 * close tells the platform the survey was declined.
 */
class NPSActivity : AppCompatActivity() {

    private var adGuid: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sn_activity_nps)
        adGuid = intent.data?.getQueryParameter("adGuid") ?: intent.getStringExtra("adGuid") ?: ""
        if (adGuid.isEmpty()) {
            finish()
            return
        }
        // The client's callbacks come on the network thread.
        NPSNetClient.instance.loadNPSTemplate(adGuid, object : NPSNetClient.LoadTemplateCallback {
            override fun onSuccess(templateInfo: NPSTemplateInfo) {
                runOnUiThread { showTemplate(templateInfo) }
            }

            override fun onFail() {
                runOnUiThread { finish() }
            }
        })
    }

    private fun showTemplate(templateInfo: NPSTemplateInfo) {
        if (isFinishing) return
        val templateData = templateInfo.templateData
        if (templateData == null) {
            finish()
            return
        }
        val wrapper = TemplateModelWrapper(GsonUtils.toJson(templateData))
        templateInfo.templateKey?.let { wrapper.templateKey = it }
        val templateView: TemplateView
        try {
            wrapper.validate()
            templateView = SNTemplateManager.getInstance().createTemplateView(this, wrapper)
        } catch (e: SNException) {
            finish()
            return
        }
        findViewById<FrameLayout>(cn.com.zrent.app.R.id.nps_template_container).addView(templateView.view)
        templateView.view.findViewById<View>(cn.com.zrent.app.R.id.question_submit_btn)?.setOnClickListener { submit(templateView) }
        templateView.view.findViewById<View>(cn.com.zrent.app.R.id.btn_close)?.setOnClickListener {
            NPSNetClient.instance.cancelRequest(adGuid)
            finish()
        }
    }

    private fun submit(templateView: TemplateView) {
        val saveData = NPSSaveDataInfo().apply {
            adGuid = this@NPSActivity.adGuid
            score = (templateView as? SNPointSurveyView)?.selectRate ?: 0
            extra = templateView.view.findViewById<SNExtraInputView>(cn.com.zrent.app.R.id.snExtraInputView)?.getInputText()
        }
        NPSNetClient.instance.submitSurveyData(saveData, object : NPSNetClient.SurveySubmitCallback {
            override fun onSuccess() {
                runOnUiThread { finish() }
            }

            override fun onFail() {
                runOnUiThread {
                    Toast.makeText(this@NPSActivity, cn.com.zrent.app.R.string.sn_submit_fail, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
