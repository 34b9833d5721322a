package com.cytavel.deviceinfo.oaid

/**
 * 当前OAID及其获取结果：[code]为SDK返回码（0成功），[message]为其说明
 */
class OAIDInfo(var code: Int, var oaid: String?) {
    var message: String? = null
    var startTime: Long = 0
    var endTime: Long = 0
}
