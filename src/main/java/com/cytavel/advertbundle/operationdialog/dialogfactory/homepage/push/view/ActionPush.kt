package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view

import android.content.Context
import android.widget.PopupWindow

/**
 * A bubble-style operation message, shown as a popup over the page.
 */
class ActionPush(context: Context) : PopupWindow(context)
