/*
 * Declares the business-info string map that every report adapter must supply.
 */
package com.cytavel.magiccube.v2.click.report

interface IReportAdapter {

    companion object {}

    /**
     * 业务扩展信息
     */
    val busInfo: HashMap<String, String>
}
