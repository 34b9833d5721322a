package com.cytavel.hb.web.view

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * 强制刷新提示（FragmentActivity 时用），不可取消，点按钮后执行 [onPositiveButtonClick]
 */
class MyAlertDialogFragment : DialogFragment() {

    var onPositiveButtonClick: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        val args = requireArguments()
        return createDialog(requireContext(), args.getString(KEY_TITLE), args.getString(KEY_MESSAGE),
                args.getString(KEY_BUTTON)) { dialog, _ ->
            onPositiveButtonClick?.invoke()
            dialog.dismiss()
        }
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_BUTTON = "button"

        fun new(title: String, message: String, button: String): MyAlertDialogFragment {
            return MyAlertDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TITLE, title)
                    putString(KEY_MESSAGE, message)
                    putString(KEY_BUTTON, button)
                }
            }
        }
    }
}
