/*
 * Collects dialog settings in a Builder, then creates an OperationDialog through
 * AdvertDialogFactory and starts its load. The helper copies ubtPage, extras, bikeType and tag
 * from the Builder onto the new dialog, plus its own sourceType and msgContent. Those two must be
 * set on the helper before showDialog or showAlternateDialog is called. The callback then receives
 * the loaded dialog or an error.
 */
package com.cytavel.advertbundle.operationdialog

import android.content.Context
import android.os.Bundle
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.AdvertDialogFactory
import com.cytavel.advertbundle.ubt.UbtPage

/**
 * 业务弹窗统一帮助类
 */
class AdvertDialogHelper(
    var builder: Builder
) {

    /**
     * Copied onto each created dialog, whose appendSourceInfo reads its businessId when sourceType
     * is 1.
     */
    var msgContent: MsgContentModel? = null
    /**
     * 0 for the default source and 1 for TCP, as OperationDialog.appendSourceInfo reads it; copied
     * onto each created dialog.
     */
    var sourceType: Int = 0

    /**
     * 加载并展示弹窗
     */
    fun showDialog(callBack: LoadDialogCallBack) {
        val builderDialog = AdvertDialogFactory.createDialog(builder.context, builder.dialogType)
        builderDialog.ubtPage = builder.ubtPage
        builderDialog.extras = builder.extras
        builderDialog.bikeType = builder.bikeType
        builderDialog.tag = builder.tag
        builderDialog.sourceType = sourceType
        builderDialog.msgContent = msgContent
        builderDialog.load(callBack)
    }

    /**
     * 加载并展示备用弹窗
     */
    fun showAlternateDialog(callBack: LoadDialogCallBack) {
        // Same copying as showDialog; only the factory method differs.
        val builderDialog = AdvertDialogFactory.createAlternateDialog(builder.context, builder.dialogType)
        builderDialog.ubtPage = builder.ubtPage
        builderDialog.extras = builder.extras
        builderDialog.bikeType = builder.bikeType
        builderDialog.tag = builder.tag
        builderDialog.sourceType = sourceType
        builderDialog.msgContent = msgContent
        builderDialog.load(callBack)
    }


    class Builder {
        val context: Context
        val dialogType: AdvertDialogTypeEnum

        /**
         * 业务优先级
         */
        var priority: Int = 0

        /**
         * 服务类型
         */
        var bikeType: Int = -1

        /**
         * UBT参数
         */
        var ubtPage: UbtPage? = null

        /**
         * 透传参数
         */
        var extras: Bundle? = null

        /**
         * 业务类型
         */
        var businessType: String = ""

        /**
         * 标识
         */
        var tag: String? = null

        constructor(context: Context, dialogTypeEnum: AdvertDialogTypeEnum) {
            this.context = context
            this.dialogType = dialogTypeEnum
        }

        /**
         * Sets the two required values, then priority, bikeType and businessType in one call.
         */
        constructor(
            context: Context,
            dialogTypeEnum: AdvertDialogTypeEnum,
            priority: Int,
            bikeType: Int,
            businessType: String
        ) : this(context, dialogTypeEnum) {
            this.priority = priority
            this.bikeType = bikeType
            this.businessType = businessType
        }


        /**
         * 设置服务类型
         */
        fun withBikeType(bikeType: Int): Builder {
            this.bikeType = bikeType
            return this
        }

        /**
         * 添加透传参数
         */
        fun withExtras(extras: Bundle?): Builder {
            this.extras = extras
            return this
        }

        /**
         * 添加UbtPage
         */
        fun withUbtPage(page: UbtPage): Builder {
            this.ubtPage = page
            return this
        }

        /**
         * 生成帮助类
         */
        fun build(): AdvertDialogHelper {
            // The helper keeps a reference to this Builder, so later changes to it show up in
            // dialogs created afterwards.
            return AdvertDialogHelper(this)
        }
    }
}
