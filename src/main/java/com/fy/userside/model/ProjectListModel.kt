package com.fy.userside.model

import core.library.com.http.BaseModel

import java.util.ArrayList

/**
 * Models one page of projects nested as result, then data, then list, with every field a nullable
 * string that starts as null.
 */
class ProjectListModel : BaseModel() {
    var result: ProjectListResultModel? = null

    class ProjectListResultModel {
        var data: ProjectListDataModel? = null
    }

    class ProjectListDataModel {
        var count: String? = null
        var pageSize: String? = null
        var pageNo: String? = null
        /**
         * A mutable ArrayList, so entries can be added or removed in place.
         */
        var list: ArrayList<ProjectDataListModel>? = null
    }

    /**
     * surplusMaintenanceDays is a string, so it must be parsed before counting days.
     */
    class ProjectDataListModel {
        var id: String? = null
        //项目名称
        var projectName: String? = null
        //保养状态 0待保养   1保养中   2超时保养
        var maintenanceStatus: String? = null
        //保养状态
        var maintenanceStatusText: String? = null
        //地址
        var address: String? = null
        //剩余保养天数
        var surplusMaintenanceDays: String? = null
    }
}
