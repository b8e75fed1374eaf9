/*
 * Holds the parsed detail of a maintenance task, reached through result.data: the task itself, its
 * images, and an optional evaluation with a star rating, comment text and comment images. The same
 * image type serves both the task and the evaluation.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

class AllDetialModel : BaseModel() {
    var result: AllDetialResultModel? = null

    class AllDetialResultModel {
        var data: AllDetialDataModel? = null
    }

    class AllDetialDataModel {
        //评分结果
        var evaluationResult: AllDetialEvaluationResultModel? = null
        var fileUrl: String? = null
        //维修任务ID
        var id: String? = null
        //评分标识符
        var isEvaluation: Boolean = false
        //维修任务
        var maintenanceTask: AllDetialMaintenanceTaskModel? = null
    }

    class AllDetialMaintenanceTaskModel {
        var address: String? = null
        var description: String? = null
        var fiyoungMaintenanceTaskImage: Array<AllDetialImageModel>? = null
        var id: String? = null
        /**
         * Coordinates are kept as strings and need parsing before any numeric use.
         */
        var latitude: String? = null
        var longitude: String? = null
        var maintenanceResultStatus: String? = null
        /**
         * Pairs a status code with its display text.
         */
        var maintenanceResultStatusText: String? = null
        var projectId: String? = null
        var projectName: String? = null
        //服务人员
        var reallyName: String? = null
        //服务时间
        var reallyTime: String? = null
    }

    class AllDetialEvaluationResultModel {
        var content: String? = null
        //评论图片
        var fiyoungMaintenanceTaskEvaluationImage: Array<AllDetialImageModel>? = null
        //星级
        var star: String? = null
    }

    class AllDetialImageModel {
        var bizKey: String? = null
        var bizType: String? = null
        var fileUrl: String? = null
        var id: String? = null
    }
}
