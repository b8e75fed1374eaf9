package com.fy.userside.model

import core.library.com.http.BaseModel

import java.util.ArrayList

/**
 * Yearly (one row per month) and monthly (one row per task) plan statistics; the payload sits at
 * result.data. Status fields are empty strings, not null, when nothing was done yet.
 */
class PatrolModel : BaseModel() {
    var result: PatrolResultModel? = null

    class PatrolResultModel {
        var data: PatrolDataModel? = null
    }

    class PatrolDataModel {
        var fiyoungProject: PatrolProjectModel? = null
        var taskList: ArrayList<PatrolTaskList>? = null
    }

    class PatrolProjectModel {
        var projectName: String? = null
        var address: String? = null
    }

    class PatrolTaskList {
        var id: String? = null
        //月份
        var month: String? = null
        //计划次数
        var planCount: String? = null
        //实际次数
        var reallyCount: String? = null
        var planStartdate: String? = null
        var planEnddate: String? = null
        var reallyTime: String? = null
        var maintenanceResultStatus: String? = null
        var maintenanceResultStatusText: String? = null
        var maintenanceConclusionStatus: String? = null
        var maintenanceConclusionStatusText: String? = null
    }
}
