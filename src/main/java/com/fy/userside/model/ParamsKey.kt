package com.fy.userside.model

/**
 * Gathers key names as companion-object strings. Each one is a var, so reassigning it changes the
 * key for every later reader.
 */
class ParamsKey {
    companion object {
        var JWTTOKEN = "JWTTOKEN"
        var REFRESHTOKEN = "REFRESHTOKEN"
        var CUSTOMERID = "customerId"
        var PROJECTID = "projectid"
        //巡检状态
        var TASK_TYPE_STATUS_TOURCHECK = "task_type_status_tourcheck"
        //保养状态
        var TASK_TYPE_STATUS_MAINTAIN = "task_type_status_maintain"
    }
}
