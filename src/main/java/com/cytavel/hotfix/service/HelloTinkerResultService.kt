package com.cytavel.hotfix.service

import com.cytavel.hotfix.track.DiTingTrackEvent
import com.tencent.tinker.lib.service.AbstractResultService

/**
 * Description 补丁合成结果
 */
class HelloTinkerResultService : AbstractResultService() {

    override fun onPatchResult(success: Boolean, patchVersion: String?) {
        DiTingTrackEvent.trackPatchResult(success, patchVersion)
    }
}
