/*
 * Resolves a report model's event, page, category and button values and its business-info object
 * through a template into plain strings, and keeps the raw click string alongside. A missing value
 * becomes an empty string.
 */
package com.cytavel.magiccube.v2.click.report

import com.cytavel.magiccube.model.contractmodel.ReportModel
import com.cytavel.magiccube.v2.template.Template

open class DefaultReportAdapter(template: Template, report: ReportModel, click: String?) : IReportAdapter {
    val clickData = click

    val eventId = template.parseValue(report.getEid()).asString().orEmpty()
    val pageId = template.parseValue(report.getPid()).asString().orEmpty()
    val categoryId = template.parseValue(report.getCid()).asString().orEmpty()
    val buttonName = template.parseValue(report.getButtonName()).asString().orEmpty()

    override val busInfo: HashMap<String, String> = HashMap<String, String>().apply {
        template.parseObject(report.getBusInfo()).asMap()?.let {
            for ((k, v) in it.entries) {
                if (k is String) {
                    // Non-string keys are dropped, and null values are stored as empty strings.
                    put(k, (v?.toString() ?: ""))
                }
            }
        }
    }
}
