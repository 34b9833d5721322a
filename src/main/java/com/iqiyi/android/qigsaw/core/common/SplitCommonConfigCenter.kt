/*
 * Keeps dynamic component settings taken from the "Platform" module of the remote config client
 * and serves them back from local preferences through SplitSPManager. update() reads two content
 * strings and two boolean flags from the remote module and writes each one under its own
 * preference key. The getters read those keys back. The new-content string and both flags are
 * cached in memory after their first read. getComponentDynamicVersion parses the new-content
 * string as JSON. SplitSPManager.init must have been given a context first; until then reads
 * return defaults or null and writes are dropped.
 */
package com.iqiyi.android.qigsaw.core.common

import android.text.TextUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import org.json.JSONObject

object SplitCommonConfigCenter {

    private const val KEY_COMPONENT_DYNAMIC_DEFAULT_CONTENT =
        "component_dynamic_default_content"

    private const val KEY_COMPONENT_DYNAMIC_NEW_CONTENT = "component_dynamic_new_content"

    private const val KEY_COMPONENT_DYNAMIC_RESOURCE_AB = "component_dynamic_resource_ab"

    private const val KEY_SPLIT_RESOURCES_LOADER_AB = "key_split_resources_loader_ab"


    private const val SP_COMPONENT_DYNAMIC_DEFAULT_CONTENT =
        "sp_component_dynamic_default_content"

    private const val SP_COMPONENT_DYNAMIC_NEW_CONTENT =
        "sp_component_dynamic_new_content"

    private const val SP_COMPONENT_DYNAMIC_6_65_6_CONTENT =
        "sp_component_dynamic_6.65.6_content"

    private const val SP_COMPONENT_DYNAMIC_RESOURCE_AB =
        "sp_component_dynamic_resource_ab"

    private const val SP_SPLIT_RESOURCES_LOADER_AB =
        "sp_split_resources_loader_ab"

    @JvmStatic
    fun getComponentDynamicDefaultContent(): String? {
        return SplitSPManager.getString(SP_COMPONENT_DYNAMIC_DEFAULT_CONTENT)
    }

    /**
     * Empty or null counts as not cached, so each call re-reads preferences until a non-empty
     * value has been stored.
     */
    private var configNewContent: String? = null

    @JvmStatic
    fun getComponentDynamicNewContent(): String? {
        if (TextUtils.isEmpty(configNewContent)) {
            configNewContent = SplitSPManager.getString(SP_COMPONENT_DYNAMIC_NEW_CONTENT)
        }
        return configNewContent
    }

    /**
     * Null means the flag has not been read yet. After the first read it stays in memory, and only
     * update() changes it.
     */
    private var componentDynamicResourceAB : Boolean? = null

    @JvmStatic
    fun getComponentDynamicResourceAB() : Boolean {
        if (componentDynamicResourceAB == null) {
            componentDynamicResourceAB = SplitSPManager.getBoolean(SP_COMPONENT_DYNAMIC_RESOURCE_AB,true)
        }
        // This fallback matches the preference default, so an unread or unavailable store gives
        // true.
        return componentDynamicResourceAB?:true
    }

    @JvmStatic
    fun getComponentDynamicVersion(): String? {
        return try {
            val content = getComponentDynamicNewContent()
            // If the content is null, the version is null. Malformed JSON throws, and so does a
            // missing key: "{}" makes getString throw, which lands in the catch and returns null.
            val config = if (content == null) null else JSONObject(content)
            config?.getString("splitVersionName")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Cached after the first read. It is false when nothing is stored or storage is unavailable.
     */
    private var splitResourcesLoaderAB : Boolean? = null
    @JvmStatic
    fun getSplitResourcesLoader() : Boolean {
        if (splitResourcesLoaderAB == null) {
            splitResourcesLoaderAB = SplitSPManager.getBoolean(SP_SPLIT_RESOURCES_LOADER_AB,false)
        }
        return splitResourcesLoaderAB?:false
    }


    /**
     * The defaults passed to the config client and the `?:` fallbacks keep null out of storage, so
     * each key is written as a string, true or false.
     */
    fun update() {
        val newContent = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(
            KEY_COMPONENT_DYNAMIC_NEW_CONTENT, ""
        )
        val defContent = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(
            KEY_COMPONENT_DYNAMIC_DEFAULT_CONTENT, ""
        )
        // getComponentDynamicDefaultContent has no cache and reads preferences on every call, so
        // it sees this write at once.
        SplitSPManager.putString(
            SP_COMPONENT_DYNAMIC_DEFAULT_CONTENT,
            defContent ?: ""
        )

        SplitSPManager.putString(
            SP_COMPONENT_DYNAMIC_NEW_CONTENT, newContent ?: ""
        )

        // The cached field is assigned as well as persisted, so getComponentDynamicResourceAB
        // returns the new value without reading preferences again.
        componentDynamicResourceAB = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean(
            KEY_COMPONENT_DYNAMIC_RESOURCE_AB, true)?:true
        SplitSPManager.putBoolean(
            SP_COMPONENT_DYNAMIC_RESOURCE_AB, componentDynamicResourceAB ?: true
        )

        val resourcesLoaderAB = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean(
            KEY_SPLIT_RESOURCES_LOADER_AB, false)
        SplitSPManager.putBoolean(
            SP_SPLIT_RESOURCES_LOADER_AB, resourcesLoaderAB ?: false
        )
    }
}
