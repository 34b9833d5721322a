/*
 * Picks one of up to four variants, A to D, for an A/B condition. It draws a random number in [0,
 * 1) and compares it with cumulative percent thresholds. It reports the condition type
 * multipleABValue and is always applicable.
 */
package com.cytavel.configcenterclient.abtest.conditionMatcher

import com.cytavel.configcenterclient.abtest.ConditionMatcher
import com.cytavel.configcenterclient.abtest.Tweak
import com.cytavel.configcenterclient.abtest.TweakValue
import org.json.JSONObject
import kotlin.random.Random

class MultipleABValueConditionMatcher : ConditionMatcher {
    override fun isAlwaysApplicable(): Boolean {
        return true
    }

    override fun getConditionType(): String {
        return "multipleABValue"
    }

    override fun matchCondition(condition: Any): TweakValue {
        // Any condition that is not a JSONObject throws ClassCastException here.
        condition as JSONObject

        val opA = condition.optJSONObject("A")
        val opB = condition.optJSONObject("B")
        val opC = condition.optJSONObject("C")
        val opD = condition.optJSONObject("D")

        val aPercent = opA?.optDouble("percent") ?: 0.0
        val bPercent = opB?.optDouble("percent") ?: 0.0
        val cPercent = opC?.optDouble("percent") ?: 0.0

        // D has no percent and takes whatever share A, B and C leave. With A 0.2, B 0.3 and C 0.1,
        // a draw of 0.25 picks B, 0.55 picks C and 0.7 picks D.
        val random = Random.nextFloat().toDouble()

        return when {
            // A missing variant object gives an empty value. So does a variant without a value
            // key, because optString falls back to an empty string.
            random < aPercent -> if (opA?.optString("value") != null) {
                TweakValue(opA.optString("value"), Tweak.Reason.CONDITION_MATCH)
            } else {
                TweakValue("", Tweak.Reason.CONDITION_MATCH)
            }
            random < aPercent + bPercent -> if (opB?.optString("value") != null) {
                TweakValue(opB.optString("value"), Tweak.Reason.CONDITION_MATCH)
            } else {
                TweakValue("", Tweak.Reason.CONDITION_MATCH)
            }
            random < aPercent + bPercent + cPercent -> if (opC?.optString("value") != null) {
                TweakValue(opC.optString("value"), Tweak.Reason.CONDITION_MATCH)
            } else {
                TweakValue("", Tweak.Reason.CONDITION_MATCH)
            }
            else -> if (opD?.optString("value") != null) {
                TweakValue(opD.optString("value"), Tweak.Reason.CONDITION_MATCH)
            } else {
                TweakValue("", Tweak.Reason.CONDITION_MATCH)
            }
        }
    }
}
