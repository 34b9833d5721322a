package com.cytavel.platform.scan.loewe.model

/**
 * 分享页发给扫码页的事件：share 分享完成，ACTION_SET_NEED_JUMP 分享进行中、扫码页不要重新开始扫码
 */
class LoeweShareEvent(val action: String?) {
    companion object {
        const val ACTION_SHARE = "share"
        const val ACTION_SET_NEED_JUMP = "ACTION_SET_NEED_JUMP"
    }
}
