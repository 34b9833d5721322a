package com.cytavel.configcenterclient.core

import androidx.room.Entity

/**
 * One config value of a module. [actionCode] says what an update does with it: "insert",
 * "update" or "delete".
 */
@Entity(tableName = "configItems", primaryKeys = ["moduleCode", "keyCode"])
class ConfigItem {
    var moduleCode: String = ""
    var keyCode: String = ""
    var keyValue: String? = null
    var keyType: String? = null
    var grayVersion: Int = 0
    var actionCode: String? = null

    override fun toString(): String =
        "ConfigItem(moduleCode=$moduleCode, keyCode=$keyCode, keyValue=$keyValue, keyType=$keyType, grayVersion=$grayVersion)"
}
