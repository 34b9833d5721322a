package com.cytavel.configcenterclient.abtest

/**
 * Decides an experiment's value from the condition of one condition type.
 */
interface ConditionMatcher {
    fun isAlwaysApplicable(): Boolean

    fun getConditionType(): String

    fun matchCondition(condition: Any): TweakValue
}
