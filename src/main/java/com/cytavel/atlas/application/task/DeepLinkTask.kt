package com.cytavel.atlas.application.task

import com.cytavel.startup.task.Task

/**
 * description : 延迟加载外链白名单
 */
class DeepLinkTask : Task() {
    override fun run() {
        applyDeepLinkWhiteList()
    }
}
