package com.cytavel.configcenterclient.core

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A config module as the server sends it: its code and the changes to its items.
 */
@Entity(tableName = "moduleItems")
class ModuleItem {
    @PrimaryKey
    var moduleCode: String = ""
    var version: Int = 0

    @Ignore
    var data: List<ConfigItem>? = null
}
