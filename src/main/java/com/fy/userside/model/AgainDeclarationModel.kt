/*
 * Holds a parsed declaration, read through result.data: applicant, phone, project, fault text and
 * its image list.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

class AgainDeclarationModel : BaseModel() {
    /**
     * Read-only outside the class; its setter is private.
     */
    var result: AgainDeclarationResultModel? = null
        private set

    class AgainDeclarationResultModel {
        var data: AgainDeclarationDataModel? = null

        class AgainDeclarationDataModel {
            //申报申请人
            var contacts: String? = null
            //申报图片集合
            var declarationImageList: List<DeclarationImageListModel>? = null
            //报修描述
            var faultDescription: String? = null
            var projectId: String? = null
            var projectName: String? = null
            //电话
            var telephone: String? = null
        }
    }

    /**
     * One image attached to the declaration; fileUrl holds its location.
     */
    class DeclarationImageListModel {
        var bizKey: String? = null
        var bizType: String? = null
        var fileUrl: String? = null
        var id: String? = null
    }
}
