/*
 * Adds exposure count, content id and module id to the default report fields, and passes no click
 * string.
 */
package com.cytavel.magiccube.v2.click.report

import com.cytavel.magiccube.model.contractmodel.ReportModel
import com.cytavel.magiccube.v2.template.Template

class ExposeReportAdapter(template: Template, report: ReportModel) : DefaultReportAdapter(template, report, null) {
    /**
     * Falls back to one exposure when the value is missing.
     */
    val exposureTimes = template.parseValue(report.getExposureTimes()).asInt() ?: 1
    val contentId = template.parseValue(report.getCtid()).asString().orEmpty()
    val moduleId = template.parseValue(report.getMid()).asString().orEmpty()
}
