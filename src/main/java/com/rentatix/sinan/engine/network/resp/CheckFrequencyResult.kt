package com.rentatix.sinan.engine.network.resp

/**
 * 防疲劳检查结果：isUpinfo 为 true 时可以展示 quesId 对应的问卷
 */
class CheckFrequencyResult {
    var isUpinfo: Boolean = false
    var quesId: String = ""
}
