/*
 * Stores one computed tweak result per module and key, with the md5 of the config text it came
 * from. The foreign key deletes or re-keys the row along with its config item.
 */
package com.cytavel.configcenterclient.abtest.db

import androidx.room.Entity
import androidx.room.ForeignKey
import com.cytavel.configcenterclient.core.ConfigItem

@Entity(
    tableName = "tweakCache", primaryKeys = ["moduleCode", "keyCode"],
    foreignKeys = [ForeignKey(
        entity = ConfigItem::class,
        parentColumns = ["moduleCode", "keyCode"],
        childColumns = ["moduleCode", "keyCode"],
        onUpdate = ForeignKey.CASCADE,
        onDelete = ForeignKey.CASCADE
    )]
)
data class TweakCache(
    val moduleCode: String,
    val keyCode: String,
    var result: String,
    var md5: String
)
