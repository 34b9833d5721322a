/*
 * Global mutable switches for timing statistics and their logs, on by default.
 */
package com.cytavel.mapbundle

object LocationConsumeTimeUtil {
    /**
     * 是否开启耗时统计
     */
    var consumeTimeEnabled = true
    /**
     * 是否开启耗时统计日志
     */
    var consumeLogEnabled = true
}
