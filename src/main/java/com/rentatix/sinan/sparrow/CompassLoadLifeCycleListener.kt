/*
 * Connects template loading to a gateway ServiceEntity callback. Model JSON is forwarded as soon
 * as shouldInterceptModel sees it. Every prepare result is reported as a load error on the
 * handler's thread, which sends an empty string to the same callback.
 */
package com.rentatix.sinan.sparrow

import android.os.Handler
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.rentatix.sinan.engine.SNTemplateLifeCycleListener
import com.rentatix.sinan.engine.TemplateModelWrapper
import com.rentatix.sinan.engine.TemplatePrepareResult
import com.rentatix.sinan.engine.TemplateView

class CompassLoadLifeCycleListener(
    private val handler: Handler,
    private val serviceEntity: ServiceEntity
) : SNTemplateLifeCycleListener() {
    override fun onPrepareResult(templateResult: TemplatePrepareResult) {
        // Posted, so the callback and the log run on the handler's looper and not on the caller's
        // thread.
        handler.post {
            reportLoadError(serviceEntity, templateResult)
        }
    }

    override fun onTemplateView(templateView: TemplateView) {
    }

    override fun shouldInterceptModel(templateModelWrapper: TemplateModelWrapper): Boolean {
        serviceEntity.callback.onCallback(templateModelWrapper.modelJson)
        return false
    }

    companion object {
        /**
         * Sits in the companion so it can be called without a listener instance.
         */
        fun reportLoadError(serviceEntity: ServiceEntity, templateResult: TemplatePrepareResult) {
            serviceEntity.callback.onCallback("")
            Logger.e("load error: \t ${templateResult.code} , \t msg ${templateResult.msg}")
        }
    }
}
