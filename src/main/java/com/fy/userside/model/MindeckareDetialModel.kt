/*
 * Holds the detail record of one report or complaint as a chain of nested classes: the outer model
 * carries result, result carries data, and data carries the record's fields plus three image
 * lists. Every level is a nullable var that starts as null, so a reader must check result, then
 * data, then each field before use. Status, type and repeat flags are strings holding dictionary
 * codes, and coordinates are strings too.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

/**
 * Adds only the result wrapper on top of BaseModel; anything BaseModel holds is inherited
 * unchanged.
 */
class MindeckareDetialModel : BaseModel() {
    /**
     * Stays null until assigned, and while it is null no field of the detail can be reached.
     */
    var result: MindeckareDetialResultModel? = null

    class MindeckareDetialResultModel {
        var data: MindeckareDetialDataModel? = null
    }

    /**
     * Each status is kept twice, as a code and as its display text. isEvaluation is the only
     * non-null field and defaults to false, so a missing value reads as not evaluated. The
     * evidence, evaluation and follow-up image lists share one element type but stay separate
     * lists.
     */
    class MindeckareDetialDataModel {
        /**
         * 报事状态(字典  0待接单、1维修中、2维修完成、3评价完成、4已取消)
         */
        var declarationResultStatus: String? = null
        /**
         * 报事状态(字典  0待接单、1维修中、2维修完成、3评价完成、4已取消)
         */
        var declarationResultStatusText: String? = null
        /**
         * 事件类型(字典 0报事、1投诉)
         */
        var declarationTypeStatus: String? = null
        /**
         * 联系人
         */
        var contacts: String? = null
        /**
         * 联系电话
         */
        var customerTelephone: String? = null
        /**
         * 报事人住址
         */
        var address: String? = null
        /**
         * 报事内容描述
         */
        var content: String? = null
        /**
         * 报事时间
         */
        var applyTime: String? = null
        /**
         * 接单人ID
         */
        var employeeId: String? = null
        /**
         * 接单人联系电话
         */
        var employeeTelephone: String? = null
        /**
         * 安排实际操作人姓名
         */
        var reallyName: String? = null
        /**
         * 接单时间
         */
        var acceptanceTime: String? = null
        /**
         * 预计到达时间
         */
        var planArriveTime: String? = null
        /**
         * 是否尊荣评价
         */
        var isEvaluation: Boolean = false
        /**
         * 故障描述
         */
        var faultDescription: String? = null
        /**
         * 再次报事状态(字典 0否、1是)
         */
        var againStatus: String? = null
        /**
         * 报事描述
         */
        var declarationDescription: String? = null

        /**
         * 经度
         */
        var longitude: String? = null

        /**
         * 纬度
         */
        var latitude: String? = null

        /**
         * 项目名称
         */
        var projectName: String? = null

        /**
         * 证据图片集合
         */
        var declarationImageList: List<DeclarationImageList>? = null

        /**
         * 评价图片集合
         */
        var declarationEvaluationImageList: List<DeclarationImageList>? = null

        /**
         * 报事回访图片集合
         */
        var reportImageList: List<DeclarationImageList>? = null

        /**
         * 出发时间
         */
        var departTime: String? = null

        /**
         * 真实到达时间
         */
        var reallyArriveTime: String? = null

        /**
         * 接单人Latitude
         */
        var employeeLatitude: String? = null

        /**
         * 接单人Longitude
         */
        var employeeLongitude: String? = null

    }

    /**
     * One image entry, used as the element type of all three image lists. Only fileUrl is
     * documented, and it may be null, so check it before loading.
     */
    class DeclarationImageList {
        /**
         * 图片地址
         */
        var fileUrl: String? = null

        var bizKey: String? = null

        var bizType: String? = null

        var id: String? = null
    }
}
