/*
 * Holds a parsed employee list, reached through result.data.employeeListTemp, with each entry's id
 * and name.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

import java.io.Serializable
import java.util.ArrayList

/**
 * Each nested class is Serializable too, so the whole model can be put in a Bundle or Intent.
 */
class ConstactsModel : BaseModel(), Serializable {
    var result: ConstactsResultModel? = null

    class ConstactsResultModel : Serializable {
        var data: ConstactsDataModel? = null
    }

    class ConstactsDataModel : Serializable {
        var employeeListTemp: ArrayList<ConstactsEmployeeListTempModel>? = null
    }

    class ConstactsEmployeeListTempModel : Serializable {
        var id: String? = null
        var isNewRecord: Boolean = false
        var reallyName: String? = null
    }
}
