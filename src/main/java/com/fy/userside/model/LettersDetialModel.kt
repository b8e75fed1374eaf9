/*
 * Models the letter detail answer. Its data level carries the sender's nick name, a nested model
 * with title, content and send time, and a list of attached images, each with an id and a fileUrl.
 * Every field is nullable, so the image list may be null rather than empty.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

/**
 * One letter; the payload sits at result.data and either level may be null.
 */
class LettersDetialModel : BaseModel() {
    var result: LettersDetialResultModel? = null

    class LettersDetialResultModel {
        var data: LettersDetialDataModel? = null
    }

    class LettersDetialDataModel {
        //发件人
        var nickName: String? = null
        var fiyoungLetterTemp: LetterTempModel? = null
        var letterImage: ArrayList<LetterImageDataModel>? = null
    }

    class LetterTempModel {
        var title: String? = null
        var content: String? = null
        var sendTime: String? = null
    }

    class LetterImageDataModel {
        var id: String? = null
        var fileUrl: String? = null
    }
}
