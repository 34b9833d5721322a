package com.cytavel.magiccube.v2.configs

import android.content.Context

/**
 * 魔方外层语言管理接口
 */
interface ILanguageManager {

    /**
     * 判断某个语言是否支持
     * @param context Context
     * @return Boolean true支持 false不支持
     */
    fun isSupported(context: Context): Boolean

    /**
     * 魔方中的语言到组件工程的语言映射
     * @param context Context
     * @return String 映射为组件工程的语言
     */
    fun getLanguage(context: Context): String

    /**
     * 魔方中的国家到组件工程的国家映射
     * @param context Context
     * @return String 映射为组件工程的国家
     */
    fun getCountry(context: Context): String
}
