/*
 * Shows, in a dialog, the ban list of the room given by rid and lets the user lift a ban.
 * initializeData attaches BannedListAdapter to a RecyclerView and then starts getBanList. That
 * load's callback fills beans and hands the same list to the adapter. Tapping a row's remove
 * button opens a confirmation dialog. Confirming calls removeBanned, and when that call answers,
 * the entry is dropped from beans and the adapter is rebound. beans is what both the rows and the
 * click positions come from, and a list that becomes empty reveals the no-data group.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.BanListData
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LiveFileImageLoader
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.view.ScalableImageSpan
import com.lorrarel.main.view.setVisibleOrGoneNullable
import pl.droidsonroids.gif.GifDrawable
import session.AppContext

class HtmlBannedListDialog(context: Context, val rid: String?) :
    BaseDialog(context) {


    /**
     * Assigned in initializeData before getBanList runs, so the load callback always finds it set.
     */
    var bannedListAdapter: BannedListAdapter? = null
    /**
     * Rows as last loaded and then shortened by removals. Click positions index into it, so it
     * must keep the adapter's order. It stays null until the load answers, and also if the load
     * answers with null.
     */
    var beans: MutableList<BanListData>? = null

    /**
     * Binds one banned user per row: a level badge as an image span in the level TextView, then
     * nickname, ban description, join time and head image. It also registers the remove button for
     * child clicks.
     */
    class BannedListAdapter :
        BaseQuickAdapter<BanListData, BaseViewHolder>(R.layout.adapter_livehall_list_banned) {
        override fun convert(helper: BaseViewHolder?, bean: BanListData?) {
            // Nothing is bound for a null holder. A null bean still binds, with level 0, a null
            // uid and null texts.
            helper?.let {
                // 初始化空的可变富文本
                val spannableStringBuilder = SpannableStringBuilder("")
                val levelTextView = helper.getView<TextView>(R.id.tv_level_banned_list)
                // A recycled row can still show the previous user's badge, so the text is cleared
                // before a new badge is built.
                levelTextView.text = ""

                // 设置等级图标
                val levelBitmap = CommonUtil.loadUserLevelBitmap(
                    this.mContext,
                    bean?.level ?: 0, bean?.uid?.toString()
                )
                // When a static level bitmap exists, two spaces are appended and the span covers
                // only the first one, so the image replaces that character and the second space
                // keeps a gap.
                if (levelBitmap != null) {
                    val scalableImageSpan = ScalableImageSpan(this.mContext, levelBitmap)
                    spannableStringBuilder.append("  ")
                    spannableStringBuilder.setSpan(
                        scalableImageSpan,
                        0,
                        1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    spannableStringBuilder.trim()
                    levelTextView.text = spannableStringBuilder
                }

                // 设置昵称
                helper.setText(R.id.tv_level_banned_name, bean?.nickname)

                helper.setText(R.id.tv_banned_desc, bean?.setTimeDesc)

                // 加入时间
                helper.setText(R.id.tv_banned_start_time, "加入时间：${bean?.startTime}")
                ImageLoader.loadHeadImage(mContext, bean?.headImage, helper.getView(R.id.iv_banned_list))
                helper.addOnClickListener(R.id.tv_remove_banned)


                //用户等级图标
                val cachedLevel = CommonUtil.findUserLevelByUid(bean?.uid?.toString())
                // When the cached level entry has a URL containing ".gif", every path in this
                // branch returns. So the bitmap block at the end runs only when there is no entry,
                // the URL is empty, or the URL is not a GIF.
                if (cachedLevel != null && !TextUtils.isEmpty(cachedLevel!!.getLevelUrl())) {
                    if (cachedLevel!!.getLevelUrl().contains(".gif")) {
                        // 尝试从缓存获取GIF
                        val cachedGif =
                            LiveFileImageLoader.getInstance().getCachedGif(cachedLevel!!.getLevelUrl())
                        // A GIF already held by the loader's cache is shown at once; otherwise it
                        // is fetched through loadGifIntoTextView below.
                        if (cachedGif != null) {
                            try {
                                val intrinsicWidth = cachedGif.getIntrinsicWidth()
                                val intrinsicHeight = cachedGif.getIntrinsicHeight()

                                // 设置合适的大小
                                val targetWidth = DensityUtil.dpToPx(
                                    AppContext.appContext, 52f
                                )
                                // Height keeps the GIF's aspect ratio at a 52dp target width. For
                                // example, with a target width of 156px, a 120x40 GIF gets a
                                // height of 40 / 120 * 156 = 52px.
                                val targetHeight =
                                    (intrinsicHeight.toFloat() / intrinsicWidth * targetWidth).toInt()

                                // ImageSpan draws the drawable at its bounds, so the size must be
                                // set before the span is created.
                                cachedGif.setBounds(0, 0, targetWidth, targetHeight)

                                // 使用ImageSpan进行展示
                                spannableStringBuilder.append("  ")
                
                                val imageSpan = ImageSpan(
                                    cachedGif,
                                    ImageSpan.ALIGN_CENTER
                                )
                
                                spannableStringBuilder.setSpan(
                                    imageSpan,
                                    0,
                                    1,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                spannableStringBuilder.trim()
                                levelTextView.text = spannableStringBuilder

                                // Both success and any exception return here. A failing GIF
                                // therefore leaves whatever badge text was set earlier and skips
                                // the bitmap block at the end.
                                return  // 成功添加等级标识后，跳过后续代码
                            } catch (e: Exception) {
                                return
                            }
                        }

                        // 如果缓存中没有，尝试加载到TextView中
                        LiveFileImageLoader.getInstance().loadGifIntoTextView(
                            levelTextView,
                            spannableStringBuilder,
                            0,
                            1,  // 占位符
                            cachedLevel!!.getLevelUrl()
                        ) { textView: TextView, spanBuilder: SpannableStringBuilder, cachedUrl: String, placeholderStart: Int, placeholderEnd: Int, gifDrawable: GifDrawable ->
                            try {
                                // This callback receives the loaded GIF along with the TextView,
                                // builder, URL and placeholder range passed in the call. It sizes
                                // the GIF the same way as the cached path and stores it with
                                // putGifCache, so later binds take the cached branch.
                                val intrinsicWidth = gifDrawable.getIntrinsicWidth()
                                val intrinsicHeight = gifDrawable.getIntrinsicHeight()

                                // 设置合适的大小
                                val targetWidth = DensityUtil.dpToPx(
                                    AppContext.appContext, 52f
                                )
                                val targetHeight =
                                    (intrinsicHeight.toFloat() / intrinsicWidth * targetWidth).toInt()

                                gifDrawable.setBounds(0, 0, targetWidth, targetHeight)

                                // 将加载的GIF缓存起来
                                LiveFileImageLoader.getInstance().putGifCache(cachedUrl, gifDrawable)

                                // 使用ImageSpan进行展示
                                spannableStringBuilder.append("  ")
                                val imageSpan = ImageSpan(
                                    gifDrawable,
                                    ImageSpan.ALIGN_CENTER
                                )
                
                                // The span goes on the builder the loader passes back, over the
                                // placeholder range from the call, and the result is set on the
                                // TextView it passes back. Exceptions are swallowed, so a bad GIF
                                // leaves the text as it was.
                                spanBuilder.setSpan(
                                    imageSpan,
                                    placeholderStart,
                                    placeholderEnd,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                spanBuilder.trim()
                                textView.text = spanBuilder
                            } catch (e: Exception) {
                            }
                        }
                        // Returns whether or not the GIF has arrived; if it is fetched, the badge
                        // appears later through the callback.
                        return
                    }
                }
                // Reached only when no GIF level URL is cached. It loads the level bitmap again
                // and applies it the same way as the block at the top.
                val bitmap = CommonUtil.loadUserLevelBitmap(
                    this.mContext,
                    bean?.level ?: 0, bean?.uid?.toString()
                )
                if (bitmap != null) {
                    val scalableImageSpan = ScalableImageSpan(this.mContext, bitmap)
                    spannableStringBuilder.append("  ")
                    spannableStringBuilder.setSpan(
                        scalableImageSpan,
                        0,
                        1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    spannableStringBuilder.trim()
                    levelTextView.text = spannableStringBuilder
                }
            }
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_list_beauty_banned
    }

    override fun initializeData() {
        super.initializeData()
        findViewById<RecyclerView>(R.id.recycler_banned_list).apply {
            layoutManager = LinearLayoutManager(this@HtmlBannedListDialog.context)
            bannedListAdapter = BannedListAdapter()
            findViewById<RecyclerView>(R.id.recycler_banned_list).adapter = bannedListAdapter
        }
        // The load starts only after the adapter exists, so its callback can push data straight
        // into it.
        getBanList()

        // convert registers only the remove button for child clicks, so this handler serves that
        // button. position indexes beans, the list the adapter was given.
        bannedListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val banBean = beans?.get(position)
            ByteBannedCommitDialog(
                context,
                "您确定将${banBean?.nickname}移除封禁列表吗"
            ) {
                // Runs only after the user confirms in ByteBannedCommitDialog, and a null type is
                // sent as 0. The trailing block handles the helper's answer, updating the list and
                // the empty state.
                KlevelHttpHelper.getInstance().removeBanned(
                    this@HtmlBannedListDialog::class.java, rid,
                    banBean?.uid, banBean?.type ?: 0
                ) {
                    ToastUtils3.showShort("移除封禁列表成功！")
                    // The entry captured at click time is removed by equality rather than by
                    // position. After the last entry goes, the empty-state group is shown.
                    beans?.remove(banBean)
                    bannedListAdapter?.setNewData(beans)
                    if (beans?.size == 0) {
                        setVisibleOrGoneNullable(findViewById<Group>(R.id.gp_no_data), true)
                    }
                }
            }.show()
        }

    }

    /**
     * Loads the ban list for rid together with the current user's uid. If the result is null,
     * beans stays null: the size check is false, the empty-state group is not shown and the
     * adapter receives null.
     */
    private fun getBanList() {
        KlevelHttpHelper.getInstance().loadBanList(this::class.java, rid, AppContext.currentUser?.uid) {
            beans = it?.toMutableList()
            if (beans?.size == 0){
                setVisibleOrGoneNullable(findViewById<Group>(R.id.gp_no_data), true)
            }
            bannedListAdapter?.setNewData(beans)
        }
    }

    override fun isLocatedAtBottom(): Boolean {
        return true
    }
}
