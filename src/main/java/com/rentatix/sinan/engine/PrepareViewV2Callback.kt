package com.rentatix.sinan.engine

/**
 * Hands a V2 template's view on once its DSL has loaded: the view when it loaded, null when not.
 */
class PrepareViewV2Callback(
    private val block: (TemplateView?, Boolean) -> Unit,
    private val view: TemplateView
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        block.invoke(if (success) view else null, success)
    }
}
