/*
 * Holds the parsed answer to a phone-number check: whether the number exists and a message to
 * show.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

class JudgeTelephoneModel : BaseModel(){
    var result: JudgeTelephoneResultModel? = null
    class JudgeTelephoneResultModel{
        var data: JudgeTelephoneDataModel? = null
        class JudgeTelephoneDataModel{
            //手机号是否存在
            var isExitTelephone:Boolean = false
            //信息提示
            var message:String? = null
        }
    }
}
