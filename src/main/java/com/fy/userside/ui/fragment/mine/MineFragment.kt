/*
 * Shows the signed-in user's profile page: the profile, password and phone rows each open their
 * matching activity, and the exit row asks for confirmation before clearing the cache and
 * returning to login. After wiring the rows, setUpView requests the profile from the centre
 * endpoint, and the answer fills the name, phone and round avatar views in the content view.
 */
package com.fy.userside.ui.fragment.mine

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.fy.userside.R
import com.fy.userside.model.PersonalModel
import com.fy.userside.rul.HttpUrl
import com.fy.userside.ui.Login_Activity
import com.fy.userside.ui.activity.mine.ChangePasswordActivity
import com.fy.userside.ui.activity.mine.ChangePhoneOneActivity
import com.fy.userside.ui.activity.mine.PersonalActivity

import core.library.com.Utils.ActivityManager
import core.library.com.Utils.Cacher
import core.library.com.Utils.GlideUtils
import core.library.com.base.BaseDialog
import core.library.com.base.BaseFragment
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

class MineFragment : BaseFragment(){
    override fun setUpView() {
        contentView.findViewById<RelativeLayout>(R.id.personal_layout).setOnClickListener {
            var intent =Intent()
            intent.setClass(activity!!, PersonalActivity::class.java)
            activity?.startActivity(intent)
        }

        contentView.findViewById<RelativeLayout>(R.id.changepassword).setOnClickListener {

            var intent =Intent()
            intent.setClass(activity!!, ChangePasswordActivity::class.java)
            activity?.startActivity(intent)

        }

        contentView.findViewById<RelativeLayout>(R.id.Exit_layout).setOnClickListener {


            // The dialog's listener receives taps on the close and confirm ids passed here.
            var dialog=  BaseDialog(mContext,R.layout.base_exit_dialog, intArrayOf(R.id.clos_btn,R.id.config_btn))
                dialog.setOnCenterItemClickListener(object : BaseDialog.OnCenterItemClickListener{
                    override fun OnCenterItemClick(dialog: BaseDialog?, view: View?) {
                       when(view!!.id){
                           R.id.clos_btn ->{
                               dialog!!.dismiss()
                           }
                           // Confirm does not dismiss the dialog; it clears the cache, opens the
                           // login screen, then finishes the activities the manager tracks.
                           R.id.config_btn ->{
                               Cacher.clear()
                               activity!!.startActivity(Intent(activity!!, Login_Activity::class.java))
                               ActivityManager.getInstance().finishAllActivity()

                           }
                       }
                    }


                })
                dialog.show()
         }

         contentView.findViewById<RelativeLayout>(R.id.modify_telphone).setOnClickListener {
             var intent =Intent()
             intent.setClass(activity!!, ChangePhoneOneActivity::class.java)
             activity?.startActivity(intent)
        }

          // Runs once per setUpView call, after the listeners are set, so each call issues a fresh
          // profile request.
          goservice()
    }

    /**
     * The click handlers and goservice look up their ids in this layout.
     */
    override fun setParams()= R.layout.fragment_mine



    fun goservice(){
        HttpRequst.getInstall().go(HttpUrl.centerIndex,object :HttpResponse<PersonalModel>(){
            override fun onResponse(response: PersonalModel?) {
                // An answer that comes after the page has left its screen has nothing to fill.
                if (activity == null) return
                // A missing response or any code other than 200 counts as failure; with no
                // response, the toast gets a null message.
                if(response ==null ||response.code !=200){
                    toast(response?.message)
                }else{
                    // The !! cannot throw here, since reaching the else branch means the response
                    // is non-null, but result or data may still be null and leave model null.
                    var model= response!!.result?.data
                    // A missing nickname or phone sets null text, which shows as empty; a missing
                    // avatar loads nothing.
                    contentView.findViewById<TextView>(R.id.username).text=model?.nickName
                    contentView.findViewById<TextView>(R.id.telphone).text=model?.telephone
                    GlideUtils.loadCircleImage(activity,model?.customerImages?.fileUrl,contentView.findViewById(R.id.heard_image))
                }

            }
        })

    }
}
