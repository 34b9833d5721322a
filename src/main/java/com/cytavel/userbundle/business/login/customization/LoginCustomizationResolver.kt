/*
 * Turns login scene and A/B experiment parameters into a login customization result by looking up
 * entries in a map read from the config center. resolve checks the parameters, loads the map,
 * builds the first lookup keys and hands them to resolveConfig. resolveConfig follows each entry's
 * ab/abDefaultVersionId pair through the A/B SDK into nested keys, falls back to the default
 * entry, and stops after MAX_DEPTH levels. The cached result is a separate slot that resolve never
 * writes; callers store and read it through setCachedResult and getCachedResult.
 */
package com.cytavel.userbundle.business.login.customization

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.getObject
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.userbundle.business.login.customization.LoginCustomizationResult.ErrorCode

/**
 * 登录定制化配置解析器。
 * 读取配置中心 user_login_customization_config，递归处理 AB 实验分发与兜底，输出 LoginCustomizationResult。
 */
object LoginCustomizationResolver {
    private const val CONFIG_CENTER_NAMESPACE = "Platform"
    private const val CONFIG_CENTER_KEY = "user_login_customization_config"
    private const val DEFAULT_KEY = "default"
    /**
     * Caps nested A/B hops: resolveConfig starts at depth 0 and stops once depth reaches 5, so
     * lookups run at depths 0 to 4 at most.
     */
    private const val MAX_DEPTH = 5

    /**
     * Volatile, so a result stored on one thread through setCachedResult is seen by
     * getCachedResult on another; it starts as, and resets to, the shared EMPTY_PARAMS instance.
     */
    @Volatile
    private var cachedResult: LoginCustomizationResult = LoginCustomizationResult.getEmpty()

    @JvmStatic
    fun resetCachedResult() {
        cachedResult = LoginCustomizationResult.getEmpty()
    }

    @JvmStatic
    fun resolve(context: Context, params: LoginCustomizationParams): LoginCustomizationResult {
        // Returns early, without loading config or reporting, when there is no sceneId and the
        // experiment pair is incomplete; e.g. experimentId set but experimentVersionId blank and
        // no sceneId gives the empty result.
        val allBlank = (params.sceneId.isNullOrBlank()) &&
            (params.experimentId.isNullOrBlank() || params.experimentVersionId.isNullOrBlank())
        if (allBlank) {
            return LoginCustomizationResult.getEmpty()
        }
        return try {
            // The return here leaves resolve directly, so this CONFIG_EMPTY result skips the also
            // block below and is not passed to reportResult.
            val configMap = loadConfigMap()
                ?: return LoginCustomizationResult(
                    errorCode = ErrorCode.CONFIG_EMPTY,
                    errorInfo = "配置中心读取失败"
                )
            // Starts empty and is filled by resolveConfig with each key that is hit.
            val keyPath = mutableListOf<String>()
            val keys = buildKeys(params)
            if (keys.isEmpty()) {
                LoginCustomizationResult(errorCode = ErrorCode.EMPTY_PARAMS, errorInfo = "参数异常: $keys")
            } else {
                resolveConfig(context, configMap, keys, keyPath, 0)
            }
        } catch (e: Exception) {
            LoginCustomizationResult(errorCode = ErrorCode.PARSE_EXCEPTION, errorInfo = "解析异常: ${e.message}")
        }.also {
            reportResult(params, it)
        }
    }

    @JvmStatic
    fun reportResult(params: LoginCustomizationParams, result: LoginCustomizationResult) {
        val pointEvent = BasePointUbtEvent(
            "apmError_user_login_config_parse",
            "platform"
        )
        // The path is flattened with commas, e.g. ["E1_B", "E2_C"] becomes "E1_B,E2_C".
        pointEvent.putBusinessInfo("keyPath", result.resolvedKeyPath.joinToString(","))
        pointEvent.putBusinessInfo("busMsg", result.errorInfo)
        pointEvent.putBusinessInfo("busCode", result.errorCode)
        pointEvent.putBusinessInfo("experimentVersionId", params.experimentVersionId)
        pointEvent.putBusinessInfo("experimentId", params.experimentId)
        pointEvent.putBusinessInfo("sceneName", params.sceneName)
        pointEvent.putBusinessInfo("sceneId", params.sceneId)
        HiUBT.getInstance().track(pointEvent)
    }

    @JvmStatic
    fun setCachedResult(result: LoginCustomizationResult) {
        cachedResult = result
    }

    fun getCachedResult(): LoginCustomizationResult = cachedResult

    /** 拼装首轮查找 key：优先 `ab_versionId`，其次 sceneId。 */
    fun buildKeys(params: LoginCustomizationParams): List<String> {
        return mutableListOf<String>().apply {
            // The experiment key is added first, so it is tried before sceneId: experimentId "E1",
            // version "B" and sceneId "S" give ["E1_B", "S"].
            if (!params.experimentId.isNullOrBlank() && !params.experimentVersionId.isNullOrBlank()) {
                add("${params.experimentId}_${params.experimentVersionId}")
            }
            if (!params.sceneId.isNullOrBlank()) {
                add(params.sceneId!!)
            }
        }
    }

    /** 调用 AB SDK 获取实验版本，失败时回退默认版本。 */
    fun resolveVersionId(context: Context, experimentId: String, defaultVersionId: String): String {
        return try {
            // A null or blank versionID from the SDK, or any exception, yields defaultVersionId,
            // so callers get a blank result only if they passed a blank default.
            CytaVelAbTest.getInstance().getExperiment(
                context,
                experimentId,
                defaultVersionId
            ).versionID?.takeIf { it.isNotBlank() } ?: defaultVersionId
        } catch (_: Exception) {
            defaultVersionId
        }
    }

    /** 读取配置中心指定命名空间/Key，返回原始 Map。 */
    fun loadConfigMap(): Map<*, *>? {
        return try {
            // Any failure reading the namespace or converting the key to a Map returns null, which
            // resolve turns into CONFIG_EMPTY.
            val configInfo = ConfigCenterManager.getInstance().getConfig(CONFIG_CENTER_NAMESPACE)
            configInfo.getObject(CONFIG_CENTER_KEY, Map::class.java)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Returns null when the key is absent, its value is not a map, the map is empty, or reading
     * throws. Each field is read through toString; loginMode goes through Float, so "2" and "2.0"
     * both give 2, and a non-numeric value gives null. The "ab" value becomes nextKey and
     * "abDefaultVersionId" becomes defaultVersionId.
     */
    fun parseConfig(configMap: Map<*, *>, key: String): LoginCustomizationConfig? {
        return try {
            val item = configMap[key] as? Map<*, *> ?: return null
            if (item.isEmpty()) {
                return null
            }
            LoginCustomizationConfig(
                primaryImage = item["primaryImage"]?.toString(),
                popPrimaryImage = item["popPrimaryImage"]?.toString(),
                loginMode = item["loginMode"]?.toString()?.toFloatOrNull()?.toInt(),
                nextKey = item["ab"]?.toString(),
                defaultVersionId = item["abDefaultVersionId"]?.toString()
            )
        } catch (_: Exception) {
            null
        }
    }

    /** 按 keys 依次查找配置；命中带 AB 实验的配置时按实验版本继续向下解析，均未命中时可回退 default。 */
    fun resolveConfig(
        context: Context,
        configMap: Map<*, *>,
        keys: List<String>,
        keyPath: MutableList<String>,
        depth: Int,
        lastConfig: LoginCustomizationConfig? = null,
        allowDefault: Boolean = true
    ): LoginCustomizationResult {
        // At the limit, this still returns the content of lastConfig, the entry that led here, but
        // flags MAX_DEPTH_EXCEEDED and includes the path walked so far.
        if (depth >= MAX_DEPTH) {
            return if (lastConfig != null) {
                LoginCustomizationResult(
                    primaryImage = lastConfig.primaryImage,
                    popPrimaryImage = lastConfig.popPrimaryImage,
                    loginMode = lastConfig.loginMode,
                    resolvedKeyPath = keyPath.toList(),
                    errorCode = ErrorCode.MAX_DEPTH_EXCEEDED,
                    errorInfo = "AB 实验嵌套深度超过最大限制 $MAX_DEPTH 层，使用最后一次解析到的配置"
                )
            } else {
                LoginCustomizationResult(
                    resolvedKeyPath = keyPath.toList(),
                    errorCode = ErrorCode.MAX_DEPTH_EXCEEDED,
                    errorInfo = "AB 实验嵌套深度超过最大限制 $MAX_DEPTH 层"
                )
            }
        }
        // The first key whose entry parses wins; later keys are not tried, even if that entry's
        // nested lookup misses.
        for (key in keys) {
            val config = parseConfig(configMap, key) ?: continue
            keyPath.add(key)
            val experimentId = config.nextKey
            val defaultVersionId = config.defaultVersionId
            // Without both ab and abDefaultVersionId the entry is terminal: its own fields are the
            // result, or CONFIG_NO_VALID_CONTENT when it holds none.
            if (experimentId.isNullOrBlank() || defaultVersionId.isNullOrBlank()) {
                return if (config.isEmpty()) {
                    LoginCustomizationResult(
                        resolvedKeyPath = keyPath.toList(),
                        errorCode = ErrorCode.CONFIG_NO_VALID_CONTENT,
                        errorInfo = "命中了配置项，但是配置项没有有效内容"
                    )
                } else {
                    LoginCustomizationResult(
                        config.primaryImage,
                        config.popPrimaryImage,
                        config.loginMode,
                        keyPath.toList(),
                    )
                }
            }
            val versionId = resolveVersionId(context, experimentId, defaultVersionId)
            // E.g. ab "E2", abDefaultVersionId "A" and SDK version "C" give next key "E2_C".
            // keyPath is copied, so the recursion appends to its own list. allowDefault stays
            // true, so a miss there can still fall back to default.
            val newKeys = listOf("${config.nextKey}_${versionId}")
            return resolveConfig(context, configMap, newKeys, keyPath.toMutableList(), depth + 1, config)
        }
        // Reached only when none of the keys matched an entry.
        if (allowDefault) {
            val defaultConfig = parseConfig(configMap, DEFAULT_KEY)
            if (defaultConfig != null) {
                keyPath.add(DEFAULT_KEY)
                val experimentId = defaultConfig.nextKey
                val defaultVersionId = defaultConfig.defaultVersionId
                if (experimentId.isNullOrBlank() || defaultVersionId.isNullOrBlank()) {
                    return if (defaultConfig.isEmpty()) {
                        LoginCustomizationResult(
                            resolvedKeyPath = keyPath.toList(),
                            errorCode = ErrorCode.CONFIG_NO_VALID_CONTENT,
                            errorInfo = "命中了配置项，但是配置项没有有效内容"
                        )
                    } else {
                        LoginCustomizationResult(
                            defaultConfig.primaryImage,
                            defaultConfig.popPrimaryImage,
                            defaultConfig.loginMode,
                            keyPath.toList(),
                        )
                    }
                }
                val versionId = resolveVersionId(context, experimentId, defaultVersionId)
                val newKeys = listOf("${defaultConfig.nextKey}_${versionId}")
                // allowDefault = false stops a nested miss from re-entering the default entry, so
                // the default cannot lead back to itself.
                return resolveConfig(context, configMap, newKeys, keyPath.toMutableList(), depth + 1, defaultConfig, allowDefault = false)
            }
        }
        // Carries the keys hit before the miss, e.g. ["E1_B"] when E1_B pointed to an absent E2_C
        // and there is no default entry.
        return LoginCustomizationResult(
            resolvedKeyPath = keyPath.toList(),
            errorCode = ErrorCode.NO_MATCH,
            errorInfo = "未命中任何配置"
        )
    }
}
