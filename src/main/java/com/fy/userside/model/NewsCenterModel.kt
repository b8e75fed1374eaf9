/*
 * Wraps one page of news articles; count, pageSize and pageNo are strings that must be parsed
 * before any paging arithmetic.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

class NewsCenterModel : BaseModel() {
    var result: NewsCenterResultModel? = null

    class NewsCenterResultModel {
        var data: NewsCenterDataModel? = null
    }

    class NewsCenterDataModel {
        var count: String? = null
        var pageSize: String? = null
        var pageNo: String? = null
        var list: Array<HomeModel.HomeArticle>? = null
    }
}
