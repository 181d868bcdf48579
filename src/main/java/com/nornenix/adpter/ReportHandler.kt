package com.nornenix.adpter

/** A report page hosting ServiceLogoAdapter gets the picked operator's code and name. */
interface ReportHandler {
    fun onReportSelected(code: String, name: String)
}
