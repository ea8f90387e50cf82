/*
 * Lists the current user's prize records. initView sets up a vertical RecyclerView over a private
 * list. initializeData then requests the records for the user's uid through HttpClient.getPlain.
 * On status 200 the response either refills the list and shows it, or shows the empty placeholder
 * when there is no data. Any other status shows errMsg as a toast. Nothing is requested when there
 * is no current user.
 */
package com.lorrarel.main.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.NewUserEggRecordAdapter
import com.lorrarel.main.bean.NewUserEggLuckyBean
import com.lorrarel.main.bean.NewUserEggLuckyDataBean
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.setVisibleOrGoneNullable
import java.net.MalformedURLException
import session.GlobalState

class NewUserEggRecongnizerRecordDialog(context: Context) :
    BaseDialog(context) {
    override fun getLayoutResourceId(): Int = R.layout.dialog_record_user_be_egg_new
    /**
     * The adapter is built over this list, so the success callback changes it in place rather than
     * replacing it.
     */
    private val list = ArrayList<NewUserEggLuckyDataBean>()
    var adapter: NewUserEggRecordAdapter? = null

    @SuppressLint("RtlHardcoded")
    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
        findViewById<RecyclerView>(R.id.recyRecord).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = NewUserEggRecordAdapter(context, list)
        findViewById<RecyclerView>(R.id.recyRecord).adapter = adapter
    }

    override fun initializeData() {
        super.initializeData()
        val params = NSRequestParams()
        // This is null when GlobalState has no current user.
        val uid = GlobalState.currentUser?.let { it.uid.toString() }
        // Returning here sends no request, so the list and placeholder keep the visibility set in
        // the layout.
        if (uid == null || uid.isBlank()) return
        params.put("uid", uid)
        HttpClient.getInstance().getPlain(
            "https://www.app-server.example/user/getPrizeList",
            params,
            object : JsonHttpResponseHandler<NewUserEggLuckyBean?>() {
                override fun onSuccess(
                    statusCode: Int,
                    headers: String?,
                    errMsg: String?,
                    bean: NewUserEggLuckyBean?,
                ) {
                    // This logs the record count, or the text null when the body or its data is
                    // missing.
                    LogUtil.logDebugWithTag("EggInterface : 个人记录 -> ", (bean?.data?.size?: "null").toString())
                    // Only status 200 is treated as an answer. Any other code goes to the toast
                    // branch.
                    if (statusCode == 200) {
                        val data = bean?.data
                        // This covers both a null and an empty data list, and either one leads to
                        // the empty placeholder.
                        if (!data.isNullOrEmpty()) {
                            list.apply{
                                clear()
                                addAll(data)
                                // The notify happens inside apply, after the list has been cleared
                                // and refilled, so the adapter sees only the new records.
                                adapter?.notifyDataSetChanged()
                            }
                            // The placeholder is hidden and the list is shown, so only one of the
                            // two is visible at a time.
                            findViewById<ConstraintLayout>(R.id.constraintEmpty).setVisibleOrGoneNullable(
                                false,
                            )
                            findViewById<RecyclerView>(R.id.recyRecord)?.setVisibleOrGoneNullable(true)
                        }else {
                            // The placeholder is shown and the list is hidden.
                            findViewById<ConstraintLayout>(R.id.constraintEmpty).setVisibleOrGoneNullable(
                                true,
                            )
                            findViewById<RecyclerView>(R.id.recyRecord)?.setVisibleOrGoneNullable(false)
                        }
                    }else {
                        // A null errMsg becomes an empty string before the toast is shown.
                        ToastUtil.showLongMessage(errMsg?: "")
                    }
                }

                override fun onFailure(statusCode: Int, errMsg: String?) {
                }
            })
    }
}
