/*
 * Shows and toggles the greeting push setting. Each time the page resumes, it posts to the say-hi
 * init endpoint, sets the checkbox from the returned status, and binds two rows. One row opens the
 * greeting content page in SubPageActivity and hands it the response bean. The other sends the
 * flipped status through KlevelHttpHelper and flips the checkbox only when that call succeeds.
 * onFailure forwards to onSuccess, so success and failure share one handler.
 */
package com.lorrarel.main.fragment.tencentim

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.bean.CustomGreetBean
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.fragment.BaseManagerFragment

class TimGreetSettingFragment : BaseManagerFragment() {

    override fun setLayoutId(): Int {
        return R.layout.fragment_setting_im_exhibition_greet
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.title)?.text = "打招呼推送设置"
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from the content page reloads the status and
        // binds the row listeners again.
        getCustomGteetStat()
    }

    private fun getCustomGteetStat(){
        val params = NSRequestParams()
        HttpClient.getInstance().postParams("https://api.service.example/userRegistChat/getSayHiInit", params, object :
            JsonHttpResponseHandler<CustomGreetBean?>() {
            override fun onSuccess(code: Int, msg: String?, errorMsg: String?, bean: CustomGreetBean?) {
                // The request can finish after the view is destroyed; without this check,
                // requireView below would throw IllegalStateException.
                if (this@TimGreetSettingFragment.view == null) return
                if (code == 200 && bean != null && bean.data != null) {
                    // Only the exact string "1" checks the box; any other status, including null,
                    // leaves it unchecked.
                    requireView().findViewById<CheckBox>(R.id.greetPushSettingCb)?.isChecked = TextUtils.equals(bean.data.status, "1")
                }else{
                    requireView().findViewById<CheckBox>(R.id.greetPushSettingCb)?.isChecked = false
                    // For a failure forwarded from onFailure, errorMsg holds the error_no string.
                    ToastUtils3.showShort(errorMsg)
                }

                // Both row listeners are bound inside onSuccess, whatever the code. A failed request
                // comes here from onFailure too, so the rows get their listeners. Each new response
                // replaces the earlier listeners.
                requireView().findViewById<RelativeLayout>(R.id.greetContentSettingTv)?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        val intent = Intent(activity, SubPageActivity::class.java)
                        // The fragment class for SubPageActivity to host is passed under the
                        // CLASSFRAMENT key, the same key TimSettingFragment uses.
                        intent.putExtra("CLASSFRAMENT", TimFollowHelloContentSettingFragment::class.java)
                        val bundle = Bundle()
                        // When the response carried no data or the request failed, the bean is null
                        // here and the content page gets a null extra.
                        bundle?.putSerializable("CustomGreetBean",bean)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }

                })
                requireView().findViewById<RelativeLayout>(R.id.greetSettingLayout)?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if(context == null){
                            return
                        }
                        // The row stays disabled until the request reports back, so repeated taps
                        // cannot send overlapping requests; both callbacks enable it again.
                        requireView().findViewById<RelativeLayout>(R.id.greetSettingLayout)?.isEnabled = false;
                        // Sends the opposite of the current checkbox state: 0 when checked, 1 otherwise
                        KlevelHttpHelper.getInstance().setGreetPushStatus(if(requireView().findViewById<CheckBox>(R.id.greetPushSettingCb)?.isChecked?:false) 0 else 1, {
                            // The callbacks use view? instead of requireView because they may run
                            // after the view is gone.
                            view?.findViewById<RelativeLayout>(R.id.greetSettingLayout)?.isEnabled = true;
                            view?.findViewById<CheckBox>(R.id.greetPushSettingCb)?.let {
                                // The checkbox changes only after the server accepts the change,
                                // e.g. checked, so 0 is sent, then unchecked on success.
                                it.isChecked = !(it?.isChecked?:false)
                            }

                            ToastUtils3.showShort("操作成功")
                        }, {
                            // On error the row is enabled again, but the checkbox keeps its old
                            // state.
                            view?.findViewById<RelativeLayout>(R.id.greetSettingLayout)?.isEnabled = true;
                        })
                    }

                })
            }


            override fun onFailure(statusCode: Int, error_no: String?) {
                // statusCode is passed as code, and the null bean sends it down the else branch,
                // which clears the checkbox and shows error_no.
                onSuccess(statusCode, null, error_no, null)
            }
        })
    }
}
