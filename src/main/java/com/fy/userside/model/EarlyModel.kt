/*
 * Holds a parsed list of declarations reached through result.data.list; each entry carries
 * applicant, contact, project, fault text and two status codes, each paired with display text.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

import java.util.ArrayList

class EarlyModel : BaseModel() {
    var result: EarlyResultModel? = null

    class EarlyResultModel {
        var data: EarlyDataModel? = null
    }

    class EarlyDataModel {
        /**
         * The list may be null as well as empty, so callers check both.
         */
        var list: ArrayList<EarlyListtModel>? = null
    }

    class EarlyListtModel {
        //申报申请时间
        var applyTime: String? = null
        var contacts: String? = null
        var declarationCustomerStatus: String? = null
        var declarationCustomerStatusText: String? = null
        var declarationTypeStatus: String? = null
        var declarationTypeStatusText: String? = null
        var faultDescription: String? = null
        var id: String? = null
        var projectId: String? = null
        var projectName: String? = null
        var telephone: String? = null
    }
}
