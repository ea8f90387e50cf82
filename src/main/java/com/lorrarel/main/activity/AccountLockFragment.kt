/*
 * Shows what the current user's profile completion unlocks: it fetches a summary over HTTP, then
 * fills a three-column grid of items, a count label, a "+N" badge and a stack of up to four
 * images. It also switches between the info panel and an empty panel. onViewCreated wires the grid
 * and triggers the first fetch, and refreshData refetches on demand. The Complete button loads the
 * user's personal info and opens the edit-profile page in SubPageActivity with it, registering
 * that request with AppSingleton under this class so onDestroyView can cancel it.
 */
package com.lorrarel.main.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.EventTracker
import com.lorrarel.main.R
import com.lorrarel.main.adapter.AccountLockAdapter
import com.lorrarel.main.bean.AccountLockData
import com.lorrarel.main.bean.AccountLockItem
import com.lorrarel.main.bean.AccountLockResult
import com.lorrarel.main.bean.PersonalInfoResult
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.AppSingleton
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.fragment.BaseManagerFragment
import com.lorrarel.main.fragment.EditUserInfoFragment
import com.lorrarel.main.view.MultiplyImageCallbacksView
import com.lorrarel.main.view.dpToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView
import session.AppContext
import java.lang.ref.SoftReference

class AccountLockFragment : BaseManagerFragment() {
    companion object{
        fun getInstance(bundle: Bundle? = null) : AccountLockFragment {
            val fragment = AccountLockFragment()
            bundle?.let {
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    /**
     * setInfoData clears and refills this same instance before notifying the adapter it was passed
     * to.
     */
    private var infoData = mutableListOf<AccountLockItem>()
    private val infoAdapter = AccountLockAdapter(infoData)
    /**
     * Resolved once on first use; if the fragment has no context at that moment, the offset stays
     * 0 for its lifetime.
     */
    private val divider by lazy { context?.dpToPx(7.5f) ?: 0}
    val decoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Every item gets the same inset on all four sides, so neighbouring cells end up 15dp
            // apart while the outer edges get 7.5dp.
            outRect.left = divider
            outRect.right = divider
            outRect.top = divider
            outRect.bottom = divider
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_lock_account_attention_see
    }

    private fun goToEditInfoFragment() {
        // Returns silently when there is no current user or the uid converts to 0, which the
        // non-null assertion on currentUser below relies on.
        if ((AppContext.currentUser?.uid?.toInt() ?: 0) == 0)   return

        ApiRequestManager.getInstance().getPersonalInfo(
            0,
            AppContext.currentUser!!.uid,
            SoftReference(object : ManagerCallbacks.PersonalInfoCallback{
                override fun getData(item: PersonalInfoResult?, err: String?) {
                    // The fragment may have been detached by the time the response arrives, so the
                    // context is read once and checked before the intent is built.
                    val context = context
                    if (item != null && item?.data != null && context != null) {
                        val bundle = Bundle()
                        // The bundle is both merged into the intent extras and attached whole
                        // under "bundle", so the target can read the values either way.
                        bundle.putSerializable("personalInfo", item.data)
                        bundle.putInt("FROM_TYPE",1)
                        val intent2 = Intent(context, SubPageActivity::class.java)
                        intent2.putExtra("CLASSFRAMENT", EditUserInfoFragment::class.java)
                        intent2.putExtras(bundle)
                        intent2.putExtra("bundle",bundle)
                        startActivity(intent2)
                    } else if (err != null) {
                        ToastUtil.showLongToast(err)
                    }
                }
            })
        ).also {
            AppSingleton.getInstance().addCall(AccountLockFragment::class.java, it)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setInfoData(data: AccountLockData) {
        // Bails out if the image view is missing from the layout; otherwise the old grid items and
        // images are cleared before the new data is applied.
        if (requireView().findViewById<MultiplyImageCallbacksView>(R.id.multiplyView) == null) return
        infoData.clear()
        requireView().findViewById<MultiplyImageCallbacksView>(R.id.multiplyView).removeAllImages()

        data.info?.let {
            infoData.addAll(it)
        }

        infoAdapter.notifyDataSetChanged()
        requireView().findViewById<TextView>(R.id.tvCount).text = data.desc
        requireView().findViewById<RoundTextView>(R.id.tvAnchorCount).text = "+${data.lookedUserCount}"

        var list = data.imgArr
        // Example: six image URLs keep the first four, and a null or empty list becomes four empty
        // strings, so the view still loads four slots; the index filter below then passes the
        // already capped list unchanged.
        if ((list?.size ?: 0) > 4) list = list?.subList(0, 4)
        if (list == null || list.isEmpty()) {
            list = mutableListOf()
            for (i in 1..4) {
                list.add("")
            }
        }
        list.filterIndexed { index: Int, _: String ->
            index < 4
        }.forEach { item ->
            requireView().findViewById<MultiplyImageCallbacksView>(R.id.multiplyView)?.loadImage(item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any personal-info requests that goToEditInfoFragment registered under this
        // class.
        AppSingleton.getInstance().cancelCalls(AccountLockFragment::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recy).layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recy).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.recy).adapter = infoAdapter
        requireView().findViewById<TextView>(R.id.tvComplete).setOnClickListener {
            EventTracker.onEvent("999148")
            goToEditInfoFragment()
        }

        EventTracker.onEvent("999100")
        initData()
    }

    private fun getData() {
        HttpClient.getInstance().getPlain(
            "https://api.app.example/userPerson/getPerfectLooked",
            null,
            object : JsonHttpResponseHandler<AccountLockResult>() {
                override fun onSuccess(
                    statusCode: Int,
                    bodyString: String?,
                    msg: String?,
                    respBean: AccountLockResult?
                ) {
                    // Responses can arrive after the view is destroyed, so this check keeps
                    // requireView() below from throwing.
                    if (this@AccountLockFragment.view == null) return
                    if (statusCode == 200 && respBean?.data != null) {
                        setInfoData(respBean.data)
                        requireView().findViewById<ConstraintLayout>(R.id.constrantInfo).setVisibleOrGoneNullable(true)
                        requireView().findViewById<ConstraintLayout>(R.id.constraintEmpty).setVisibleOrGoneNullable(false)
                        EventTracker.onEvent("999147")
                    } else {
                        ToastUtil.showLongToast(msg ?: "")
                        requireView().findViewById<ConstraintLayout>(R.id.constrantInfo).setVisibleOrGoneNullable(false)
                        requireView().findViewById<ConstraintLayout>(R.id.constraintEmpty).setVisibleOrGoneNullable(true)

                    }
                }

                // Transport failures are ignored, so both panels keep whatever visibility they had
                // before.
                override fun onFailure(statusCode: Int, bodyString: String?) {}
            }
        )
    }

    private fun initData() {
        getData()
    }

    fun refreshData() {
        getData()
    }
}
