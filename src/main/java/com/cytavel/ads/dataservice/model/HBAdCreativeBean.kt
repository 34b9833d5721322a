/*
 * Holds one ad creative as delivered to the client, plus client-side state flags such as exposure,
 * click and upload status, and lets it travel between Android components as a Parcelable. The
 * outer bean writes its fields to a Parcel in a fixed order, and its Parcel constructor reads them
 * back in that same order. Nested objects are passed to their own Parcelable code
 * (AdCreativeExtBean, OpenScreenConfigBean, CollarCouponConfig, DateBean), while segment and
 * _outAdPlInfo go through Java serialization. fillTracker copies page and list context into the
 * tracker, and the find and with helpers read nested values with fallbacks.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * 物料分发实体，一部分字段映射于远端服务，一部分是业务逻辑字段
 */
class HBAdCreativeBean(
    /**
     * 广告主名
     */
    var advertiser: String? = null,

    /**
     * 广告id。
     */
    var id: String? = null,

    /**
     * 点击上报链接
     */
    var clktracker: ArrayList<String>? = null,

    /**
     * 曝光上报链接
     */
    var imptracker: ArrayList<String>? = null,

    /**
     * 模板类型
     */
    var templateId: String? = null,

    /**
     * 所属模板id
     */
    var templateGuid: String? = null,

    /**
     * 物料分类, 1 是海投，2 是 Lottie 动画
     */
    var sourceType: Int = 0,

    /**
     * 点击跳转链接
     */
    var link: String? = null,

    var ydAdType: String? = null,

    /**
     * 扩展字段，供特殊处理使用
     */
    var ext: AdCreativeExtBean? = null,

    var segment: Model? = null,

    var modeSegment: TemplateBean? = null,

    var tracker: TrackerBean? = null,

    /**
     * 是否已经曝光
     */
    var isExposure: Boolean = false,

    /**
     * 是否已经点击
     */
    var isClick: Boolean = false,
    var adUnitId: String? = null,
    var traceId: String? = null,
    var pageId: String? = null,
    var timestamp: String? = null,
    var isUploadImmediately: Boolean = false,
    var isUploadForExpose: Boolean = false,
    var isUploadForClick: Boolean = false,
    var partnersPlan: Boolean = false, // 是否三方广告商
    var trackerInfo: TrackInfo? = null, // 曝光点击上报使用
    var thirdPartner: String? = null, // 三方广告商信息
    var _outAdPlInfo: OutAdPlInfo? = null, // 三方广告商信息
    var w: Float = 0.0f,
    var h: Float = 0.0f,
    @Deprecated(message = "废弃")
    var adSource: String? = null,
    var _liveUUID: String? = null,
) : Parcelable {
    /**
     * Has no backing field and is not parcelled; it is just the inverse of partnersPlan, so it is
     * true whenever the creative is not marked as a third-party plan.
     */
    val isHelloAdSource: Boolean
        get() = !partnersPlan

    /**
     * Zero means the parcelled content holds no special objects such as file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Updates the tracker in place and returns this so calls can be chained. If tracker is null
     * nothing changes. If adSourcesExt is null, moduleId and pageId are set to null. roll_num is
     * one-based, so position 0 gives 1. Inside apply, unqualified names resolve against the
     * tracker first, so the creative's own templateGuid and id are read through the qualified
     * this.
     */
    fun fillTracker(adSourcesExt: HBAdSourcesBean.AdSourcesExtBean?, position: Int): HBAdCreativeBean {
        tracker?.apply {
            moduleId = adSourcesExt?.moduleId
            pageId = adSourcesExt?.pageId
            roll_num = position + 1
            elem_id = this@HBAdCreativeBean.templateGuid
            create_id = this@HBAdCreativeBean.id
        }

        return this
    }

    /**
     * The elvis covers the whole safe-call chain, so -1 comes back when modeSegment, festivalModel
     * or the priority itself is null.
     */
    fun findFestivalPriority(): Int {
        return modeSegment?.festivalModel?.festivalPriority ?: -1
    }

    fun findFestivalType(): String? {
        return modeSegment?.festivalModel?.festivalType
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either one counts as having no third
     * partner; this check does not look at partnersPlan.
     */
    fun withThirdPartner(): Boolean {
        return !TextUtils.isEmpty(thirdPartner)
    }

    /**
     * The sequence of writes here is the wire format and must match the Parcel constructor one for
     * one. writeParcelable records the class name before the content and accepts null.
     * writeStringList also accepts a null list.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(advertiser)
        writeString(id)
        writeStringList(clktracker)
        writeStringList(imptracker)
        writeString(templateId)
        writeString(templateGuid)
        writeInt(sourceType)
        writeString(link)
        writeString(ydAdType)
        writeParcelable(ext, 0)
        // Uses Java serialization, so segment's type must be Serializable; the same holds for
        // _outAdPlInfo below.
        writeSerializable(segment)
        writeParcelable(modeSegment, 0)
        writeParcelable(tracker, 0)
        // Booleans are written as 1 or 0; the reader tests 1 == readInt, so any other value reads
        // back as false.
        writeInt((if (isExposure) 1 else 0))
        writeInt((if (isClick) 1 else 0))
        writeString(adUnitId)
        writeString(traceId)
        writeString(pageId)
        writeString(timestamp)
        writeInt((if (isUploadImmediately) 1 else 0))
        writeInt((if (isUploadForExpose) 1 else 0))
        writeInt((if (isUploadForClick) 1 else 0))
        writeInt((if (partnersPlan) 1 else 0))
        writeParcelable(trackerInfo, 0)
        writeString(thirdPartner)
        writeSerializable(_outAdPlInfo)
        writeFloat(w)
        writeFloat(h)
        // Although adSource is deprecated, it still takes a slot in the format, so it can only be
        // dropped from writer and reader together.
        writeString(adSource)
        writeString(_liveUUID)
    }

    /**
     * Reads values in the order writeToParcel wrote them and passes them by position to the
     * primary constructor, so this argument list must follow both the write order and the property
     * order. If a position slips, later values shift into the wrong fields or the read fails.
     * Casting with as Model? keeps a written null as null, while an object of another type throws
     * ClassCastException.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.createStringArrayList(),
            source.createStringArrayList(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readParcelable(AdCreativeExtBean::class.java.classLoader),
            source.readSerializable() as Model?,
            source.readParcelable(TemplateBean::class.java.classLoader),
            source.readParcelable(TrackerBean::class.java.classLoader),
            1 == source.readInt(),
            1 == source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            source.readParcelable(TrackInfo::class.java.classLoader),
            source.readString(),
            source.readSerializable() as OutAdPlInfo?,
            source.readFloat(),
            source.readFloat(),
            source.readString(),
            source.readString()
    )


    /**
     * DISTRIBUTED_TYPE and LOTTIE_TYPE are the values expected in sourceType.
     */
    companion object {
        /**
         * 海投物料
         */
        const val DISTRIBUTED_TYPE = 1
        /**
         * Lottie 广告
         */
        const val LOTTIE_TYPE = 2

        // @JvmField exposes CREATOR as a static field, which is where Parcel looks for it by
        // reflection when unparcelling.
        @JvmField
        val CREATOR: Parcelable.Creator<HBAdCreativeBean> = object : Parcelable.Creator<HBAdCreativeBean> {
            // Delegates to the Parcel constructor; newArray gives an all-null array for typed
            // array reads.
            override fun createFromParcel(source: Parcel): HBAdCreativeBean = HBAdCreativeBean(source)
            override fun newArray(size: Int): Array<HBAdCreativeBean?> = arrayOfNulls(size)
        }
    }

    /**
     * 物料对应展示的逻辑字段
     */
    data class AdCreativeExtBean(
        /**
         * 广告展示时间控制，单位：s
         */
        var showTimeLimit: Int = 0,

        /**
         * 视频开屏时长，单位：s
         */
        var videoDuration: Int = 0,
        var capFrequency: Int = 0,
        var displayPeriod: ArrayList<DateBean>? = null,
        /**
         * 开屏型样式配置， 1是跳过开屏态 2是点击开屏态
         */
        var openScreenConfig: OpenScreenConfigBean? = null,
        /**
         * 是否开启反馈
         */
        var openFeedback: Boolean = false,

        /**
         * 物料标题呈现优化
         */
        var recommendText: String? = null,

        /**
         * 领取优惠券相关配置
         */
        var collarCouponConfig: CollarCouponConfig? = null,

        /**
         * 头部bg 图片url
         */
        var headBackgroundImage:String? = null,

        /**
         * 顶部栏的颜色
         */
        var topSlideColor: String? = null,

        /**
         * 需要展示的动态元素
         */
        var dynamicElementScene: String? = null,

        /**
         * 用于开屏
         */
        var thirdTemplateId: String? = null,

        /**
         * 第三方导航落地页链接唤起方式
         */
        var linkType: String? = null,

        /**
         * 广告跳转事件配置
         */
        var jumpConfig: HBJumpConfig?=null
    ) : Parcelable {

        override fun describeContents() = 0

        /**
         * Unlike the outer bean, this passes the caller's flags through to nested parcelables.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            writeInt(showTimeLimit)
            writeInt(videoDuration)
            writeInt(capFrequency)
            // writeTypedList writes each DateBean without its class name, which is why the reader
            // supplies DateBean.CREATOR. A null list is written as a -1 length and comes back as
            // null.
            writeTypedList(displayPeriod)
            writeParcelable(openScreenConfig, flags)
            writeInt(if (openFeedback) 1 else 0)
            writeString(recommendText)
            writeParcelable(collarCouponConfig, flags)
            writeString(headBackgroundImage)
            writeString(topSlideColor)
            writeString(dynamicElementScene)
            writeString(thirdTemplateId)
            writeString(linkType)
            writeParcelable(jumpConfig, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AdCreativeExtBean> = object : Parcelable.Creator<AdCreativeExtBean> {
                override fun createFromParcel(source: Parcel): AdCreativeExtBean = AdCreativeExtBean(source)
                override fun newArray(size: Int): Array<AdCreativeExtBean?> = arrayOfNulls(size)
            }
        }

        /**
         * Mirrors writeToParcel field for field; openFeedback is read back as true only when the
         * stored int is 1.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.createTypedArrayList(DateBean.CREATOR),
                parcel.readParcelable(OpenScreenConfigBean::class.java.classLoader),
                1 == parcel.readInt(),
                parcel.readString(),
                parcel.readParcelable(CollarCouponConfig::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(HBJumpConfig::class.java.classLoader)
        )

        /**
         * start and end are copied through as plain strings; nothing in this file parses them.
         */
        data class DateBean(
            var start: String? = null,
            var end: String? = null
        ) : Parcelable {
            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<DateBean> = object : Parcelable.Creator<DateBean> {
                    override fun createFromParcel(source: Parcel): DateBean = DateBean(source)
                    override fun newArray(size: Int): Array<DateBean?> = arrayOfNulls(size)
                }
            }

            // Writes start and then end, the order the Parcel constructor reads them.
            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeString(start)
                writeString(end)
            }

            override fun describeContents(): Int = 0

            constructor(source: Parcel) : this(
                    source.readString(),
                    source.readString()
            )
        }
    }

    /**
     * 开屏型样式配置，两种交互形式
     */
    data class OpenScreenConfigBean(
        /**
         * 1是跳过开屏态 2是点击开屏态
         */
        var interactionType: Int = 1,

        /**
         * 0是图文开屏 1是动态开屏
         */
        var configType: Int = 0,

        /**
         * 开屏来源类型  0其他 1点金 2智投
         */
        var openScreenType: Int = 2,

        /**
         * 按钮底部提示文字颜色
         */
        var buttonTintColor: String? = null,

        /**
         * 按钮提示文字内容
         */
        var buttonText: String? = null,

        /**
         * 按钮底部提示文字内容
         */
        var buttonBottomText: String? = null,

        /**
         * 按钮背景图片，支持缩放
         */
        var buttonImageUrl: String? = null,

        /**
         * 按钮背景类型：0-图片 1-黑色边框
         */
        var buttonImageType: Int = 0
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<OpenScreenConfigBean> {
            override fun createFromParcel(parcel: Parcel): OpenScreenConfigBean {
                return OpenScreenConfigBean(parcel)
            }

            override fun newArray(size: Int): Array<OpenScreenConfigBean?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * All eight fields are always written, so the defaults (interactionType 1, openScreenType
         * 2) apply only when an instance is built in code, never when one is read back from a
         * parcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(interactionType)
            parcel.writeInt(configType)
            parcel.writeInt(openScreenType)
            parcel.writeString(buttonTintColor)
            parcel.writeString(buttonText)
            parcel.writeString(buttonBottomText)
            parcel.writeString(buttonImageUrl)
            parcel.writeInt(buttonImageType)
        }

        /**
         * Reads the same eight values in write order: three ints, four strings, then
         * buttonImageType.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()
        )
    }

    /**
     * 按钮描边基础属性
     */
    data class ButtonOutline(
        var width: String? = null,
        var color: String? = null
    ) : Parcelable {
        /**
         * width and color are kept and parcelled as raw strings with no parsing or checks.
         */
        companion object CREATOR : Parcelable.Creator<ButtonOutline> {
            override fun createFromParcel(parcel: Parcel): ButtonOutline {
                return ButtonOutline(parcel)
            }

            override fun newArray(size: Int): Array<ButtonOutline?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes width before color, matching the Parcel constructor below.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(width)
            parcel.writeString(color)
        }

        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
        )
    }

    /**
     * 优惠券领取后返回点击类型
     */
    data class CollarCouponConfig(
        /**
         * 领取失败后点击类型有 1-跳转链接 2-关闭广告
         */
        var collarFailedAction: Int = 2,

        /**
         * 领取成功后点击类型有 1-跳转链接 2-关闭广告
         */
        var collarSuccessAction: Int = 2
    ) : Parcelable {
        /**
         * When built in code without arguments, both actions default to 2, which the field docs
         * describe as closing the ad.
         */
        companion object CREATOR : Parcelable.Creator<CollarCouponConfig> {
            override fun createFromParcel(parcel: Parcel): CollarCouponConfig {
                return CollarCouponConfig(parcel)
            }

            override fun newArray(size: Int): Array<CollarCouponConfig?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the failure action before the success action, the order the constructor below
         * reads them.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(collarFailedAction)
            parcel.writeInt(collarSuccessAction)
        }

        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt()
        )
    }
}
