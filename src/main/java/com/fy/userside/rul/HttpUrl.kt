/*
 * Holds the server addresses the app calls: a REST base URL, a WebSocket base URL and the relative
 * path of each endpoint, all in one singleton so request code can refer to them by property name.
 * The paths have no leading slash and baseurl ends with one, so appending a path to baseurl gives
 * a complete address. sockurl also ends with a slash, so a further segment can be appended to it.
 * Every property is a var, so any of them can be reassigned at runtime.
 */
package com.fy.userside.rul

object HttpUrl {
    /**
     * Root for every REST path below. It must keep its trailing slash, because the paths start
     * without one.
     */
    var baseurl: String = "https://app.service.example/web/api/"
    /**
     * Secure WebSocket root under a customer segment. Its trailing slash lets one more segment be
     * appended directly.
     */
    var sockurl = "wss://app.service.example/web/websocket/customer/"
    //用户登录
    var login = "customerlogin/login"
    //产品列表
    var index = "customer/customer/fiyoungCustomer/index"
    //按年统计
    var statisticsByYear =
        "customer/maintenance/fiyoungmaintenancetask/statisticsByYear"
    /**
     * Monthly counterpart of statisticsByYear, on the same maintenance-task controller.
     */
    var statisticsByMonth =
        "customer/maintenance/fiyoungmaintenancetask/statisticsByMonth"
    var pageArticle = "customer/cms/article/pageArticle"
    //主页数据详情
    var getTaskDetail =
        "customer/maintenance/fiyoungmaintenancetask/getTaskDetail"
    //上传图片
    var upload = "file/fileupload/upload"
    //故障报修
    var saveDeclaration = "customer/declaration/apifiyoungDeclaration/saveDeclaration"
    //故障报修列表
    var pageDeclarationList =
        "customer/declaration/apifiyoungDeclaration/pageDeclarationList"
    //故障报修详情
    var getDeclaration = "customer/declaration/apifiyoungDeclaration/getDeclaration"
    //获取留言分页
    var pageLetter = "customer/letter/fiyoungLetter/pageLetter"
    //获取留言详情
    var findLetterByID = "customer/letter/fiyoungLetter/findLetterByID"
    //获取全部员工
    var findAllEmployee = "customer/letter/fiyoungLetter/findAllEmployee"
    //更新留言状态
    var updateLetterStatus = "customer/letter/fiyoungLetter/updateLetterStatus"
    //聊天保存
    var saveLetter = "customer/letter/fiyoungLetter/saveLetter"
    //项目详情列表
    var findProjectList = "customer/project/project/apifiyoungproject/findProjectList"
    //我的产品首页
    var centerIndex =
        "customer/customer/fiyoungCustomer/centerIndex"
    //项目详情
    var findProjectById =
        "customer/project/project/apifiyoungproject/findProjectById"
    //公告详情
    var articleInfo =
        "customer/cms/article/articleInfo"
    //通知公告
    var pageCategory =
        "customer/cms/article/pageCategory"
    //提交反馈
    var save="customer/maintenance/fiyoungMaintenancetaskevaluation/save"
    //更换联系电话
    var updatePhone = "employee/employee/fiyoungEmployee/updatePhone"
    //判断手机号是否存在(未登录)
    var judgeTelephone = "employeelogin/judgeTelephone"
    //判断手机号是否存在(已登录)
    var judgeTelephone_mine = "customer/customer/fiyoungCustomer/judgeTelephone"
    //发送验证码
    var sendSms = "sms/sendSms"
    //故障评价
    var saveDeclarationEvaluation = "customer/declaration/apifiyoungDeclarationEvaluation/saveDeclarationEvaluation"
    //再次报修
    var againDeclarationView = "customer/declaration/apifiyoungDeclaration/againDeclarationView"
    //设置期望时间
    var arriveTime = "customer/declaration/apifiyoungDeclaration/arriveTime"
    //修改密码
    var updatePassword = "customer/customer/fiyoungCustomer/updatePassword"
    //判断手机号是否注册
    var validTelephone = "customer/customer/fiyoungCustomer/validTelephone"



}
