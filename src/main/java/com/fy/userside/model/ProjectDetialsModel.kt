package com.fy.userside.model

import core.library.com.http.BaseModel

/**
 * Shared by the project detail (findProjectById) and the article detail (articleInfo); each answer
 * fills only its own fields.
 */
class ProjectDetialsModel : BaseModel() {
    var result: ProjectDetialsResultModel? = null

    class ProjectDetialsResultModel {
        var data: ProjectDetialsDataModel? = null
    }

    class ProjectDetialsDataModel {
        var projectName: String? = null
        var address: String? = null
        var maintenanceStatusText: String? = null
        var surplusMaintenanceDays: String? = null
        var campanyName: String? = null
        var contacts: String? = null
        var contactsTelephone: String? = null

        var title: String? = null
        //HTML正文
        var content: String? = null
        //来源
        var copyfrom: String? = null
        var hits: String? = null
        var publishDate: String? = null
        var description: String? = null
        var categoryCode: String? = null
        //同类文章
        var sameKindArticle: HomeModel.HomeArticle? = null
    }
}
