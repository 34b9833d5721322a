package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data

import java.io.Serializable

/** An error dialog: title, content, the mask behind it, its box and its buttons. */
class ErrorDialogData : Serializable {
    var title: DialogText? = null
    var content: DialogText? = null
    var mask: Mask? = null
    var alert: Box? = null
    var buttonList: Array<ButtonListData>? = null
}

class DialogText : Serializable {
    var text: String? = null
}

/** The dim area behind the dialog: whether a tap on it closes the dialog. */
class Mask : Serializable {
    private var clickAutoClose = true

    fun setClickAutoClose(autoClose: Boolean) {
        clickAutoClose = autoClose
    }

    fun isClickAutoClose(): Boolean = clickAutoClose
}

/** The dialog's box: whether it shows a close button. */
class Box : Serializable {
    private var showCloseButton = false

    fun setShowCloseButton(show: Boolean) {
        showCloseButton = show
    }

    fun isShowCloseButton(): Boolean = showCloseButton
}

/** One button; colours are "#RRGGBB" strings, sizes in sp and dp. */
class ButtonListData : Serializable {
    var title: String? = null
    var size: Float = 0f
    var color: String? = null
    var bgColor: String? = null
    var gradientColors: List<String>? = null
    var cornerRadius: Float = 0f
    var borderWidth: Float = 0f
    var borderColor: String? = null
    private var clickAutoClose = false

    fun setClickAutoClose(autoClose: Boolean) {
        clickAutoClose = autoClose
    }

    fun isClickAutoClose(): Boolean = clickAutoClose
}
