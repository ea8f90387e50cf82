/*
 * Shows a profile's information page built from a PersonalInfoBean passed in the fragment
 * arguments under "bean": interest labels, a gift exhibition card and a medal wall loaded
 * asynchronously. All binding happens once in onViewCreated, and nothing is bound when the
 * argument is not a PersonalInfoBean. The medal wall title and its list items both lead to
 * openMedalUrl, which opens AdvertiseActivity on a medal page. Tapping the gift card asks for
 * confirmation in a dialog and can open the anchor's live room with the exhibition H5 page set to
 * open automatically.
 */
package com.lorrarel.main.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.adapter.PersonalMedalWallAdapter
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.LabelBean
import com.lorrarel.main.bean.MedalWallIconBean
import com.lorrarel.main.bean.PersonalInfoBean
import com.lorrarel.main.common.httphelp.PersonalPunishHelper
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.shape.RoundLinearLayout
import com.lorrarel.main.view.StateThreadView
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.shape.RoundConstraintLayout
import java.io.Serializable

class MineInformationFragment(): BasePagerFragment() {

    /**
     * Read from the arguments on first access and cached after that; it is null when there are no
     * arguments or no "bean" entry, and its type is only checked in onViewCreated.
     */
    private val bean by lazy {
        arguments?.getSerializable("bean")
    }

    /**
     * Leaves early when there is no host activity, the activity is finishing, or no "bean"
     * argument was passed, so no activity is started from a dead screen.
     */
    fun openMedalUrl(personInfo: PersonalInfoBean?) {
        if (activity == null || activity!!.isFinishing || bean == null) return

        var medalUrl: String? = null
        // A non-empty medalFullUrl from the profile wins; otherwise the honorIndex path gets its
        // domain from ConfigManager.replaceDomain and the uid is added as a query, so uid 42 ends
        // in "?uid=42".
        if (!TextUtils.isEmpty(personInfo?.medalFullUrl)) {
            medalUrl = personInfo?.medalFullUrl
        } else {
            medalUrl = ConfigManager.instance.replaceDomain("https://www.app.example/mobileapp/mobile_load/honorIndex") + "?uid=${personInfo?.uid}"
        }

        val intent = Intent(activity, AdvertiseActivity::class.java)
        intent.putExtra("url", medalUrl)
        intent.putExtra("title", "勋章墙")
        intent.putExtra("desc", "勋章墙")
        intent.putExtra("noShare", false)
        intent.putExtra("rightType", 1)
        // Anchors (is_anchor == 1) get a different title bar colour from other users.
        intent.putExtra("titleBgColor", if (personInfo?.is_anchor == 1) R.color.color_04263f else R.color.color_212223)
        intent.putExtra("isBackToWeb", true)
        activity?.startActivity(intent)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_not_mine_information, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // Declared here so the medal callback can assign it later; it stays null until that
        // callback gets a non-empty list.
        var adapter: BaseQuickAdapter<MedalWallIconBean, BaseViewHolder>? = null


       if (bean is PersonalInfoBean) {
           var personInfo = bean as PersonalInfoBean
           val labels = personInfo.mergeLabel

           //擅长领域
           val interestAdapter = InterestAdapter()
           val rcInterest = requireView().findViewById<RecyclerView>(R.id.rc_interest)
           rcInterest.adapter = interestAdapter
           // The adapter gets the label list even when it is empty; the check below hides the
           // whole interest group in that case.
           interestAdapter.setNewData(personInfo.mergeLabel)
           if (labels == null || labels.isEmpty()) {
               requireView().findViewById<Group>(R.id.gp_interest).setVisibleOrGoneNullable(false)
           }

           //勋章墙
           requireView().findViewById<TextView>(R.id.tv_medal).setOnClickListener {
               openMedalUrl(personInfo)
           }
           val gift_exhibition_bean_obj = personInfo.light_info
           // The gift card is shown only when light_info exists and gift_exhibition_status is 1;
           // every other case reaches the else branch, which hides it.
           if (gift_exhibition_bean_obj != null && personInfo.gift_exhibition_status == 1) {
               requireView().findViewById<RoundConstraintLayout>(R.id.giftPavilionLayout)
                   ?.let { giftPavilionLayout ->
                       giftPavilionLayout.setVisibleOrGone(true)
                   }
               val max_star_task_info = gift_exhibition_bean_obj.max_star_task_info
               // The collect row has three states: a positive star minimum shows the star icon,
               // the arrow and a "collect N stars" text; otherwise collect_status 1 shows the row
               // as fully collected with no icon or arrow; otherwise the row is hidden.
               if (max_star_task_info != null && max_star_task_info.min > 0) {
                   requireView().findViewById<RoundLinearLayout>(R.id.giftPavilionCollectLayout)
                       ?.let {
                           it.setVisibleOrGone(true)
                       }
                   requireView().findViewById<ImageView>(R.id.giftPavilionIconIv)
                       ?.let {
                           it.setVisibleOrGone(true)
                       }
                   requireView().findViewById<ImageView>(R.id.rightArrowTv)
                       ?.let {
                           it.setVisibleOrGone(true)
                       }

                   // Loads star_pic into the icon that was just made visible.
                   ImageLoader.loadImage(
                       context,
                       max_star_task_info.star_pic,
                       requireView().findViewById<ImageView>(R.id.giftPavilionIconIv)
                   )
                   requireView().findViewById<TextView>(R.id.collectStatusTv)
                       ?.let {
                           // With min = 3 the %s is replaced by 3.
                           it.text = String.format(
                               "收集 %s星",
                               max_star_task_info.min
                           )
                       }
               } else {
                   if (gift_exhibition_bean_obj.collect_status == 1) {
                       requireView().findViewById<RoundLinearLayout>(R.id.giftPavilionCollectLayout)
                           ?.let {
                               it.setVisibleOrGone(true)
                           }
                       requireView().findViewById<ImageView>(R.id.giftPavilionIconIv)
                           ?.let {
                               it.setVisibleOrGone(false)
                           }
                       requireView().findViewById<ImageView>(R.id.rightArrowTv)
                           ?.let {
                               it.setVisibleOrGone(false)
                           }
                       requireView().findViewById<TextView>(R.id.collectStatusTv)
                           ?.let {
                               it.text = "已集齐"
                           }
                   } else {
                       requireView().findViewById<RoundLinearLayout>(R.id.giftPavilionCollectLayout)
                           ?.let {
                               it.setVisibleOrGone(false)
                           }

                   }
               }
               // Set in every gift-card state, for example light_min 5 and light_max 12 give
               // "5/12" after the label.
               requireView().findViewById<TextView>(R.id.litUpTv)?.let {
                   it.text =
                       String.format(
                           "已点亮：%s/%s",
                           gift_exhibition_bean_obj.light_min,
                           gift_exhibition_bean_obj.light_max
                       )
               }

               requireView().findViewById<RoundConstraintLayout>(R.id.giftPavilionLayout)
                   ?.let {
                       it.setOnClickListener {
                           CommonUtils.showSingleLineCurrencyDialog(
                               activity,
                               "是否前往直播间查看礼物展馆",
                               getString(R.string.Cancel),
                               "前往直播间",
                               object : BaseDialog.OnClickCallback {
                                   override fun onClickType(type: Int) {
                                       // Only callback type 1 opens the room; any other type
                                       // closes the flow without doing anything.
                                       if (1 == type) {
                                           val info = AnchorInfo()
                                           // The room is opened from the profile's rid and
                                           // room_type, and the exhibition's h5_url is passed
                                           // along to open automatically once inside.
                                           info.setRid(personInfo.rid)
                                           info.setRoomType(personInfo.room_type)
                                           info.setAutoOpenUrl(gift_exhibition_bean_obj.h5_url)
                                           CommonUtils.openAnchorRoom(
                                               context,
                                               info
                                           )
                                       }
                                   }
                               }
                           )
                       }
                   }
           } else {
               requireView().findViewById<RoundConstraintLayout>(R.id.giftPavilionLayout)
                   ?.let {
                       it.setVisibleOrGone(false)
                   }
           }

           // Requests the medal list for this uid, keyed by MineFragment's class, and binds the
           // result in the callback below.
           PersonalPunishHelper.getInstance().fetchMedalWall(
               MineFragment::class.java,
               personInfo.uid
           ) {
               // An answer that comes after this page's view is gone (the profile was bound again
               // and its pages replaced) is dropped.
               this@MineInformationFragment.view ?: return@fetchMedalWall
               // A null or empty list, or a fragment that has lost its context, hides the medal
               // group; the empty state is shown only when the interest labels are empty too, so
               // it appears only when both sections have nothing.
               if (it?.data?.list == null || it.data.list.isEmpty() || context == null) {
                   requireView().findViewById<Group>(R.id.gp_model)
                       .setVisibleOrGoneNullable(false)
                   if (labels == null || labels.isEmpty()) {
                       requireView().findViewById<StateThreadView>(R.id.stateView)?.showEmpty("暂无数据")
                   }
                   return@fetchMedalWall
               }
               val listData = it.data.list.toMutableList()
               // A fresh adapter is made on each answer and replaces any earlier one on rc_medal.
               adapter = PersonalMedalWallAdapter(requireContext())
               val rcMedal = requireView().findViewById<RecyclerView>(R.id.rc_medal)
               rcMedal.adapter = adapter
               // At most six medals are shown: with 10 medals only indices 0 to 5 go to the
               // adapter, while 4 medals are passed on as they are.
               adapter?.setNewData(
                   if (listData.size > 6) {
                       listData.subList(
                           0,
                           6
                       )
                   } else {
                       listData
                   }
               )
               // Every item opens the same full medal wall page, whichever medal was tapped.
               adapter?.setOnItemClickListener { _, _, _ ->
                   openMedalUrl(personInfo)
               }
           }
       }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Binds each LabelBean's name into tv_label_name for the interest list; the holder call is
     * skipped when the holder is null.
     */
    class InterestAdapter: BaseQuickAdapter<LabelBean, BaseViewHolder>(R.layout.item_interst_field) {
        public override fun convert(holder: BaseViewHolder?, item: LabelBean?) {
            holder?.setText(R.id.tv_label_name, item?.name)
        }

    }
}
