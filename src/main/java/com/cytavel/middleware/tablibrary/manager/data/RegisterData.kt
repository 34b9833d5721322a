/*
 * Holds one tab's registration: its index, its tag, and a selected and an unselected image item,
 * whose setters stamp each assigned item's selected flag.
 */
package com.cytavel.middleware.tablibrary.manager.data

class RegisterData {

    /**
     * 当前tab下标
     */
    var tabIndex: Int = 0

    /**
     * 图片选中参数
     */
    var selectedItem: RegisterItemData? = null
        set(value) {
            // The flag lives on the item object itself, so one item placed in both slots ends with
            // the value written by whichever setter ran last.
            value?.selected = true
            field = value
        }

    /**
     * 图片未选中参数
     */
    var unselectedItem: RegisterItemData? = null
        set(value) {
            value?.selected = false
            field = value
        }
    /**
     * 跟踪标识
     */
    var tag: String? = null

    /** The name of the tab this data registers: its tag. */
    val defaultTabName: String?
        get() = tag

    fun getNormalItemData(): RegisterItemData? = unselectedItem

    fun getSelectedItemData(): RegisterItemData? = selectedItem
}
