/*
 * Models the personal info answer under result.data: nick name, telephone, region names, address
 * and an avatar given by id and fileUrl. Every field is nullable, including customerImages, so
 * reach fileUrl through a safe call.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

class PersonalModel : BaseModel() {
    var result: PersonalResultModel? = null

    class PersonalResultModel {
        var data: PersonalDataModel? = null
    }

    class PersonalDataModel {
        var nickName: String? = null
        var telephone: String? = null
        //所属区域
        var treeNames: String? = null
        var address: String? = null
        //头像
        var customerImages: CustomerImagesModel? = null
    }

    class CustomerImagesModel {
        var id: String? = null
        var fileUrl: String? = null
    }
}
