/*
 * Shows a project's home screen. setUpView wires the article list, the AMap map view and the click
 * handlers, then requests HttpUrl.index once. The response fills the banner, status line, counters
 * and article list, and adds one map marker for each company that has coordinates. It also stores
 * projectId, projectname, projectStatus and companyList, which the click handlers read later.
 * projectStatus chooses the stop dialog: a server value of "disable" forces a logout, while
 * "expire" only blocks the maintenance shortcut dialog.
 */
package com.fy.userside.ui.fragment.home

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.fy.userside.R
import com.fy.userside.adapter.GlideImageLoader
import com.fy.userside.adapter.HomefragAdapter
import com.fy.userside.model.HomeModel
import com.fy.userside.model.ParamsKey
import com.fy.userside.rul.HttpUrl
import com.fy.userside.ui.Login_Activity
import com.fy.userside.ui.activity.home.EarlyWarningActivity
import com.fy.userside.ui.activity.home.FaultUploadActivity
import com.fy.userside.ui.activity.home.MapActivity
import com.fy.userside.ui.activity.home.NewsCenterActivity
import com.fy.userside.ui.activity.home.NewsDetialActivity
import com.fy.userside.ui.activity.home.PatrolPlanActivity
import com.fy.userside.ui.activity.home.ProjectListActivity
import com.fy.userside.weiget.MapLinearlayout
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

import core.library.com.Utils.ActivityManager
import core.library.com.Utils.Cacher
import core.library.com.base.BaseDialog
import core.library.com.base.BaseFragment
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

import java.io.Serializable

class HomeFragment : BaseFragment() {
    /**
     * Holds only the most recently added marker, because each addMarkersToMap call overwrites it.
     */
    private var marker: Marker? = null
    private var markerOption: MarkerOptions? = null
    private var aMap: AMap? = null
    /**
     * projectname stays null and projectId stays empty until a successful response sets them. The
     * fault click refuses to open while projectId is empty.
     */
    internal var projectname: String? = null
    internal var projectId = ""
    /**
     * Set from the response and possibly null. The address click opens the map only when this is
     * non-null, and passes it as a Serializable extra.
     */
    var companyList: Array<HomeModel.HomeBannerListModel>? = null
    internal lateinit var adapter: HomefragAdapter
    /**
     * The adapter holds this same list instance, so adding to it and then calling
     * notifyDataSetChanged is how new articles appear. The list is never reassigned.
     */
    var article: ArrayList<HomeModel.HomeArticle> = ArrayList()
    /**
     * Created on the first click of the maintenance entry and reused by every later click.
     */
    internal var dialog: BaseDialog? = null
    var employeeList: Array<HomeModel.HomeBannerListModel>? = null
    /**
     * Empty until the response arrives. After that it holds the toString of the server value,
     * which is the string "null" when data or its field is absent.
     */
    var projectStatus = ""

    override fun setParams(): Int {
        return R.layout.home_fragment
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The MapView has to receive onCreate with the saved state before its map is used.
        // onResume and onPause below forward the matching callbacks.
        contentView.findViewById<MapView>(R.id.mapview).onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        contentView.findViewById<MapView>(R.id.mapview).onResume()
    }

    override fun onPause() {
        super.onPause()
        contentView.findViewById<MapView>(R.id.mapview).onPause()
    }

    override fun onDestroyView() {
        // Pairs with the onCreate above, which runs again for each new view.
        contentView.findViewById<MapView>(R.id.mapview).onDestroy()
        super.onDestroyView()
    }

    /**
     * The order matters: adapter is lateinit and the response callback calls notifyDataSetChanged
     * on it. The map is fetched before the request so that markers have a map to go on.
     */
    override fun setUpView() {
        //初始化列表
        adapter = HomefragAdapter(activity, article)
        contentView.findViewById<RecyclerView>(R.id.list_recyclerview).layoutManager = LinearLayoutManager(activity)
        contentView.findViewById<RecyclerView>(R.id.list_recyclerview).adapter = adapter
        contentView.findViewById<MapLinearlayout>(R.id.mapLinearlayout).setScrollView(contentView.findViewById<NestedScrollView>(R.id.nested_scrollview))
        //初始化地图
        initviewmap()
        //接受首页数据
        goservice()
        //初始化点击事件
        initlster()
    }

    private fun initviewmap() {
        // The map is looked up only once; later calls keep the same AMap.
        if (aMap == null) {
            aMap = contentView.findViewById<MapView>(R.id.mapview).map
        }
    }

    private fun addMarkersToMap(longitude: Double, latitude: Double, str: String?, name: String = "") {
        // Every marker moves the camera to itself at zoom 13, tilt 0 and bearing 30. Since this
        // runs once per company, the camera ends on the last company in list order.
        val aCenterPosition = CameraPosition(LatLng(latitude, longitude), 13f, 0f, 30f)
        aMap?.moveCamera(CameraUpdateFactory.newCameraPosition(aCenterPosition))
        val latLng = LatLng(latitude, longitude)
        val view = View.inflate(activity, R.layout.view_marker, null)
        val marke_image = view.findViewById<ImageView>(R.id.marke_image)
        val textview_name = view.findViewById<TextView>(R.id.textview_name)
        // The type string picks the icon. For example, "sys_office_type_main" gives the hongqi
        // icon labelled with name. Any unrecognised string gives the peoer icon, labelled with the
        // string itself rather than name.
        if (str == "sys_office_type_project") {
            marke_image.setBackgroundResource(R.mipmap.marker_icon)
            textview_name.text = name
        } else if (str == "sys_office_type_child") {
            marke_image.setBackgroundResource(R.mipmap.star)
            textview_name.text = name
        } else if (str == "sys_office_type_main") {
            marke_image.setBackgroundResource(R.mipmap.hongqi)
            textview_name.text = name
        } else {
            marke_image.setBackgroundResource(R.mipmap.peoer)
            textview_name.text = str
        }
        // This shows the info window of the marker added by the previous call, before the new one
        // replaces it. On the first call marker is null, so nothing is shown.
        marker?.showInfoWindow()
        markerOption = MarkerOptions()
                .position(latLng)
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(view)))
        marker = aMap?.addMarker(markerOption)
    }

    fun convertViewToBitmap(view: View): Bitmap {
        //使View确定自己的大小
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View
                .MeasureSpec
                .makeMeasureSpec(0, View
                        .MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.buildDrawingCache()
        return view.drawingCache
    }

    /**
     * These ids are handed to BaseDialog, and the click handler below switches on the same ids. A
     * new button needs an entry in both places.
     */
    private val resid: IntArray =
            intArrayOf(R.id.cols_image, R.id.dingqiwh_btn, R.id.houtaiyujing_btn, R.id.xunshi_btn)
    //初始化按键事件
    private fun initlster() {
        contentView.findViewById<LinearLayout>(R.id.wehu_statr).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // When the project has expired, showStopAppDialog(true) opens a dialog whose
                // button only closes it. The shortcut dialog is not shown.
                if (projectStatus == "expire") {
                    showStopAppDialog(true)
                } else {
                    if (dialog == null) {
                        dialog = BaseDialog(activity, R.layout.home_dialog, resid)
                    }
                    // The listener is set again on every click, so it always reads the current
                    // projectId.
                    dialog!!.setOnCenterItemClickListener(object : BaseDialog.OnCenterItemClickListener {
                        override fun OnCenterItemClick(dialog: BaseDialog?, view: View?) {
                            val intent = Intent()
                            intent.setClass(activity!!, PatrolPlanActivity::class.java)
                            // Only cols_image dismisses the dialog; the other buttons leave it
                            // open behind the started screen.
                            when (view!!.id) {
                                R.id.cols_image -> dialog!!.dismiss()
                                R.id.dingqiwh_btn -> {
                                    intent.putExtra("projectId", projectId)
                                    // The maintenance and tour-check buttons both open
                                    // PatrolPlanActivity with the same extra key. Only the
                                    // ParamsKey value differs between them.
                                    intent.putExtra(ParamsKey.TASK_TYPE_STATUS_TOURCHECK, ParamsKey.TASK_TYPE_STATUS_MAINTAIN)
                                    activity!!.startActivity(intent)
                                }
                                R.id.houtaiyujing_btn -> {
                                    // This branch uses its own intent for EarlyWarningActivity and
                                    // passes no projectId.
                                    val intent = Intent()
                                    intent.setClass(activity!!, EarlyWarningActivity::class.java)
                                    startActivity(intent)
                                }
                                R.id.xunshi_btn -> {
                                    intent.putExtra("projectId", projectId)
                                    intent.putExtra(ParamsKey.TASK_TYPE_STATUS_TOURCHECK, ParamsKey.TASK_TYPE_STATUS_TOURCHECK)
                                    activity!!.startActivity(intent)
                                }
                            }
                        }
                    })

                    dialog!!.show()
                }
            }

        })

        contentView.findViewById<LinearLayout>(R.id.news_center).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent()
                intent.setClass(activity!!, NewsCenterActivity::class.java)
                startActivity(intent)
            }

        })


        contentView.findViewById<LinearLayout>(R.id.fault_layout).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // projectId is empty before a response or when the server sent none. The
                        // upload screen receives an empty "id" together with the project.
                        if (!TextUtils.isEmpty(projectId)) {
                            val intent = Intent()
                            intent.setClass(activity!!, FaultUploadActivity::class.java)
                            intent.putExtra("projectId", projectId)
                            intent.putExtra("id", "")
                            intent.putExtra("projectname", projectname)
                            startActivity(intent)
                        } else {
                            toast("项目出错，不能提交故障申报")
                        }
                    }
                })
        contentView.findViewById<RelativeLayout>(R.id.project_list).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(mContext, ProjectListActivity::class.java)
                startActivity(intent)
            }
        })
        contentView.findViewById<RelativeLayout>(R.id.add_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // companyList is null before the response, or when the response has no company
                // list; the click then does nothing.
                if (companyList != null) {
                    val mapIntent = Intent(activity, MapActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("serial2", companyList as Serializable?)
                    mapIntent.putExtras(bundle)
                    startActivity(mapIntent)
                }
            }
        })
        contentView.findViewById<RelativeLayout>(R.id.new_dongtai).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent()
                intent.setClass(activity!!, NewsCenterActivity::class.java)
                startActivity(intent)
            }

        })
    }


    fun goservice() {
        HttpRequst.getInstall().go(HttpUrl.index, object : HttpResponse<HomeModel>() {
            override fun onResponse(response: HomeModel?) {
                // An answer that comes after the page has left its screen has nothing to fill.
                if (activity == null) return
                // A null response or any code other than 200 leaves every field unchanged and
                // shows the response message as a toast.
                if (response != null && response.code == 200) {
                        val data: HomeModel.HomeData? = response.result?.data
                        val bannerList = data?.getBannerList()
                        // url keeps only non-null images. For example, with three banners where
                        // the second has no image, url has two entries, and clicking position 1
                        // opens the third banner.
                        val url = ArrayList<String>()
                        if (bannerList != null) {
                            for (x in bannerList) {
                                val image = x.image
                                if (image != null) {
                                    url.add(image)
                                }
                            }
                        }
                        contentView.findViewById<Banner>(R.id.banner).setImages(url).setImageLoader(GlideImageLoader()).start()
                        contentView.findViewById<Banner>(R.id.banner).setOnBannerListener(object : OnBannerListener {
                            override fun OnBannerClick(position: Int) {
                                // The click position is looked up among the banners with an image,
                                // as in url. A blank id opens nothing.
                                val id = bannerList?.filter { it.image != null }?.get(position)?.id
                                if (!TextUtils.isEmpty(id)) {
                                    val intent = Intent(activity, NewsDetialActivity::class.java)
                                    intent.putExtra("id", id)
                                    activity?.startActivity(intent)
                                }
                            }

                        })
                        // The status line changes only when the text is non-empty. An exact match
                        // with the fixed literal chooses the home_yuan drawable; any other text
                        // chooses home_yuan_red.
                        if (!TextUtils.isEmpty(data?.getMaintenanceStatusText())) {
                            if (data?.getMaintenanceStatusText() == "正常") {
                                contentView.findViewById<TextView>(R.id.maintenanceStatusText).text = "状态:" + data?.getMaintenanceStatusText()
                                contentView.findViewById<ImageView>(R.id._home_yuan).setBackgroundResource(R.drawable.home_yuan)
                            } else {
                                contentView.findViewById<TextView>(R.id.maintenanceStatusText).text = "状态:" + data?.getMaintenanceStatusText()
                                contentView.findViewById<ImageView>(R.id._home_yuan).setBackgroundResource(R.drawable.home_yuan_red)
                            }
                        }
                        projectStatus = data?.projectStatus.toString()
                        // A value of "disable" opens the stop dialog in logout mode, whose button
                        // clears Cacher and returns to login.
                        if (projectStatus == "disable") {
                            showStopAppDialog(false)
                        }
                        contentView.findViewById<TextView>(R.id.surplusMaintenanceDays).text = data?.getSurplusMaintenanceDays()
                        contentView.findViewById<TextView>(R.id.address).text = data?.getAddress()
                        projectname = data?.getProjectName()
                        // An empty string is used when the id is missing, and that empty value is
                        // still written to the cache.
                        projectId = data?.getProjectId() ?: ""
                        // 缓存项目ID
                        Cacher.set(ParamsKey.PROJECTID, projectId)
                        if (data != null) {
                            if (data.article != null)
                                // Articles are appended to the shared list, and the adapter is
                                // notified right after.
                                article.addAll(data.article!!)
                        }
                        adapter.notifyDataSetChanged()
                        employeeList = data?.getEmployeeList()
                        companyList = data?.getCompanyList()
                        if (data != null) {
                            // This local data shadows the outer one and walks the company list
                            // again to place markers.
                            val data = data?.getCompanyList()
                            if (data != null) {
                                for (x in data) {
                                    // A company missing its longitude or latitude gets no marker;
                                    // one missing its name gets an empty label.
                                    val dLongitude = x.getLongitude() ?: continue
                                    val dLatitude = x.getLatitude() ?: continue
                                    // The string from isMainCenter is passed as the type that
                                    // selects the marker icon.
                                    val status = x.isMainCenter()
                                    val name = x.getName() ?: ""
                                    addMarkersToMap(dLongitude, dLatitude, status, name)
                                }
                            }
                        }
                } else {
                    toast(response?.message)
                }

            }
        })
    }


    private val stoplayoutId = intArrayOf(R.id.btn_I_Know)
    /**
     * With dismissOnly true, the button only closes the dialog. With false, it clears Cacher,
     * starts Login_Activity and then finishes activities through ActivityManager. The flag is also
     * passed on to BaseDialog.
     */
    fun showStopAppDialog(dismissOnly: Boolean = false) {
        // A new dialog is built on each call; nothing keeps a reference once it is shown.
        var stopDialog = BaseDialog(activity, R.layout.base_stopapp_dialog, stoplayoutId, dismissOnly)
        stopDialog.setOnCenterItemClickListener(object : BaseDialog.OnCenterItemClickListener {
            override fun OnCenterItemClick(dialog: BaseDialog?, view: View?) {
                when (view?.id) {
                    R.id.btn_I_Know -> {
                        if (!dismissOnly) {
                            Cacher.clear()
                            val intent = Intent(activity, Login_Activity::class.java)
                            startActivity(intent)
                            ActivityManager.getInstance().finishAllActivity()
                        } else {
                            stopDialog.dismiss()
                        }
                    }
                }
            }
        })
        stopDialog.show()
    }
}
