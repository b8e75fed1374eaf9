/*
 * Models one page of the mailbox list under result.data. count, pageNo and pageSize come as
 * strings and must be parsed before paging. list holds one entry per letter with id, sender nick
 * name, title, content and send time, and any level may be null.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

import java.util.ArrayList

class MailboxListModel : BaseModel() {
    var result: MailboxResultModel? = null

    class MailboxResultModel {
        var data: MailboxDataModel? = null
    }

    class MailboxDataModel {
        var count: String? = null
        var pageNo: String? = null
        var pageSize: String? = null
        var list: ArrayList<MailboxFiyoungLetterPageModelLsit>? = null
    }

    class MailboxFiyoungLetterPageModelLsit {
        var id: String? = null
        var nickName: String? = null
        var title: String? = null
        var content: String? = null
        var sendTime: String? = null
    }
}
