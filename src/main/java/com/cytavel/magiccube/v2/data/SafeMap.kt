/*
 * Wraps one untyped value and gives nullable typed views of it. The `as?` casts return null on a
 * type mismatch. The numeric and boolean getters use the value directly when it already has that
 * type, and otherwise parse its string form. Any throwable inside `runSafely` becomes null.
 */
package com.cytavel.magiccube.v2.data

class SafeMap(@JvmField val value: Any?) {

    fun getValue(): Any? {
        return this.value
    }

    fun asMap(): Map<*, *>? {
        return value as? Map<*, *>
    }

    fun asHashMap(): HashMap<*, *>? {
        return value as? HashMap<*, *>
    }

    fun asList(): List<*>? {
        return value as? List<*>
    }

    fun asNumber(): Number? {
        return value as? Number
    }

    /**
     * A Number is truncated by toInt, so 3.9 gives 3. A String such as "42" parses to 42, while
     * "4.2" or "abc" gives null.
     */
    fun intValue(): Int? {
        return runSafely {
            if (getValue() is Number) {
                asNumber()?.toInt()
            } else {
                stringValue()?.toIntOrNull()
            }
        }
    }

    fun longValue(): Long? {
        return runSafely {
            if (getValue() is Number) {
                asNumber()?.toLong()
            } else {
                stringValue()?.toLongOrNull()
            }
        }
    }

    fun floatValue(): Float? {
        return runSafely {
            if (getValue() is Number) {
                asNumber()?.toFloat()
            } else {
                stringValue()?.toFloatOrNull()
            }
        }
    }

    fun doubleValue(): Double? {
        return runSafely {
            if (getValue() is Number) {
                asNumber()?.let {
                    it.toDouble()
                }
            } else {
                stringValue()?.let {
                    it.toDoubleOrNull()
                }
            }
        }
    }

    /**
     * For non-Boolean values, toBoolean is true only for "true" in any letter case. So "1" or a
     * Map gives false rather than null. A null value gives null.
     */
    fun boolValue(): Boolean? {
        return runSafely {
            if (getValue() is Boolean) {
                (getValue() as? Boolean)
            } else {
                stringValue()?.toBoolean()
            }
        }
    }

    /**
     * Non-string values fall back to toString, so a List or Map yields its printed form. The
     * numeric getters may then try to parse that form.
     */
    fun stringValue(): String? {
        return getValue()?.let {
            if (it is String) {
                it
            } else {
                it.toString()
            }
        }
    }

    /**
     * Catches every Throwable, prints its stack trace and returns null. Callers therefore cannot
     * tell a failure apart from a missing value.
     */
    private fun <T> runSafely(block: () -> T?): T? {
        return try {
            block.invoke()
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    override fun toString(): String {
        return "<SafeMap:$value>"
    }

}
