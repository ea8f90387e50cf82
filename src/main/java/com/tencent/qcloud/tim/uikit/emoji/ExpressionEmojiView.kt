/*
 * Shows an emoji panel made of a tab strip above a ViewPager2, and turns picked emoji into image
 * spans inside a bound EditText. loadData fetches the tab list as JSON for a given type and skips
 * the rebuild when that type returns the same text again. Otherwise it calls refreshList, which
 * rebuilds mList (tabs) and fragmentList (pages), sets the pager adapter and icons, and wires tabs
 * and pages to follow each other. Clicks on ids 2 and 6 go through setFaceContentInput, which
 * tries cached GIF or bitmap drawables before loading from a URL; setSpanBitmap handles the PNG
 * path. setChatInputEdit has to be called before any emoji is inserted, and setOnlyEmoji before
 * loadData.
 */
package com.tencent.qcloud.tim.uikit.emoji

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.GsonUtils
import com.google.android.material.tabs.TabLayout
import com.lorrarel.main.bean.EmojiTab
import com.lorrarel.main.bean.EmojiTabData
import com.lorrarel.main.bean.EmojiTabList
import com.lorrarel.main.bean.Emojis
import com.lorrarel.main.common.net.EmojiManager
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.EmojiManager as LiveEmojiManager
import com.lorrarel.main.tools.AppInitEmojiListHelper
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.component.face.FaceListFragment
import java.util.regex.Pattern
import pl.droidsonroids.gif.GifDrawable
import session.AppContext

class ExpressionEmojiView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    val TAG = "ExpressionEmojiView"
    /**
     * Passed unchanged to every EmojiLiveFragment built in refreshList; stays -1 until a caller
     * sets it.
     */
    var showType: Int = -1
    /**
     * Forwarded to each live fragment, to the tab strip's setData, and to sendEmojiLevelFilter
     * before a level-gated emoji is inserted.
     */
    var level: Int = 3
    /**
     * Any value of 1 or more behaves like only-emoji mode in refreshList: the system tab is
     * dropped and, among the other ids, only 6 survives.
     */
    var currentType = 0
    /**
     * Holds only the video (id 2) and system (id 3) fragments, keyed by tab id as a string, so a
     * rebuild reuses them; live fragments are never stored here, and release empties it.
     */
    private val fragmentLruCache = LruCache<String, Fragment>(20)//最大缓存20个
    /**
     * Tabs kept after filtering, in response order; they drive the icons and tab data, and this
     * list can hold one more entry than fragmentList (see isHaveSearch).
     */
    var mList: MutableList<EmojiTabList> = mutableListOf()
    var fragmentList: MutableList<Fragment> = mutableListOf()
    /**
     * Target of every inserted span; all insert paths dereference it with !!, so setChatInputEdit
     * must run first.
     */
    var mChatInput: EditText? = null
    var uid: Int = 0
    private var isOnlyEmoji: Boolean = false
    var searchClick: (() -> Unit)? = null
    var searchEmojiClickEvent: ((Emojis) -> Unit)? = null
    /**
     * Type of the last loadData call that rebuilt the panel; a different type forces a rebuild
     * even when the response text matches the cache.
     */
    var lastPosition: Int = 0
    /**
     * Kept so refreshList can unregister the previous listener before adding a new one; otherwise
     * each rebuild would stack another listener.
     */
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Last raw tab response per type, compared in loadData to skip rebuilding from identical text.
     */
    private val responseMap by lazy { hashMapOf<Int,String?>() }
    init {
        // Inflates into this view itself, so the findViewById calls below resolve tab_emoji and
        // viewpager_emoji directly.
        LayoutInflater.from(context).inflate(R.layout.layout_emoji_yellow, this)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun refreshList(
            activity: FragmentActivity?,
            click: ((Emojis) -> Unit)?,
            emojiTabData: EmojiTabData
    ) {
        val emojiList = emojiTabData.list
        // An empty list returns before anything is reset, so the previous tabs and pages stay as
        // they were.
        if (emojiList.isEmpty()) return
        mList = mutableListOf()
        fragmentList = mutableListOf()
        // With a null activity both lists are left empty and neither the pager nor the tabs are
        // wired.
        if (activity != null) {
            emojiList.forEach {
                LogUtil.logWarnWithTag("AnchorEmoji", "id:${it.id}  hashCode:${it.id.hashCode()}")
                when (it.id) {
                    2 -> {
                        //视频表情
                        if (fragmentLruCache.get(it.id.toString()) == null) {
                            val emojiVideoFragment =
                                    EmojiVideoFaceFragment.newInstance(click)
                            fragmentLruCache.put(it.id.toString(), emojiVideoFragment)
                        }

                        fragmentList.add(fragmentLruCache.get(it.id.toString()))
                    }
                    3 -> {
                        //系统表情
                        if (!isOnlyEmoji && currentType < 1) {
                            if (fragmentLruCache.get(it.id.toString()) == null) {
                                val sysEmojiFragment = FaceListFragment.Instance()
                                sysEmojiFragment.setContext(activity)
                                fragmentLruCache.put(it.id.toString(), sysEmojiFragment)
                            }

                            fragmentList.add(fragmentLruCache.get(it.id.toString()))
                        } else {
                            // return@forEach ends only this iteration, so mList.add below is also
                            // skipped and the tab gets no icon.
                            return@forEach
                        }
                    }
                    else -> {
                        // In restricted mode only id 6 passes; other ids leave both lists
                        // untouched.
                        if (isOnlyEmoji || currentType >= 1) {
                            if (it.id != 6) {
                                return@forEach
                            }
                        }

                        // Live fragments are created anew on every rebuild instead of being taken
                        // from the cache.
                        val emojiLiveFragment = EmojiLiveFragment.newInstance(showType,
                                it.id, it.lock, it.identifier, it.lock_desc, click)
                        emojiLiveFragment.level = level
                        emojiLiveFragment.uid = it.uid ?: 0
                        emojiLiveFragment.collect = it.collect
                        // Id 1 is added to mList but gets no page; this is the only branch that
                        // makes the two lists differ in size, which is what isHaveSearch detects.
                        if(it.id!=1) fragmentList.add(emojiLiveFragment)
                    }

                }
                mList.add(it)
            }
            findViewById<ViewPager2>(R.id.viewpager_emoji).apply {
                adapter = EmojiLazyPagerAdapter(activity, fragmentList)
                // Swiping between pages is enabled only when the current user's wealthlevel is at
                // least 3; a missing user counts as 0, leaving tab taps as the only way to switch.
                isUserInputEnabled = (AppContext.currentUser?.wealthlevel ?: 0) >= 3
            }
            // Icons arrive through a callback, hence runOnUiThread; the strip is cleared and one
            // tab is added per returned state, in mList order.
            EmojiVisibilityManager.getNetworkImageSelector(activity, mList) { stateLists ->
                activity.runOnUiThread {
                    findViewById<MFImplTabLayout>(R.id.tab_emoji).removeAllTabs()
                    stateLists.forEachIndexed { index, it ->
                        findViewById<MFImplTabLayout>(R.id.tab_emoji).newTab().apply {
                            setIcon(it)
                            findViewById<MFImplTabLayout>(R.id.tab_emoji).addTab(this)
                            // After the last tab exists, the strip scrolls to the first real page
                            // (index 1 when an id 1 tab leads) and isNotFirst is raised so
                            // onPageSelected starts saving tabPosition.
                            if (index == stateLists.size - 1) {
                                findViewById<MFImplTabLayout>(R.id.tab_emoji).setScrollPosition(
                                        0 + isHaveSearch(), 0f, true
                                )
                                findViewById<MFImplTabLayout>(R.id.tab_emoji).isNotFirst = true
                            }

                        }
                    }
                }
            }
            findViewById<MFImplTabLayout>(R.id.tab_emoji).setData(
                    mList,level,searchClick
            )
            tabSelectedListener?.let { findViewById<TabLayout>(R.id.tab_emoji).removeOnTabSelectedListener(it) }
            findViewById<TabLayout>(R.id.tab_emoji).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        // Tab positions count the id 1 tab while pages do not, so the offset is
                        // subtracted and a result below 0 leaves the pager alone. Example: ids
                        // [1,2,3,5] give pages [video, system, live 5] with offset 1, so tab 2 (id
                        // 3) shows page 1.
                        if (it.position - isHaveSearch() >= 0) {
                            findViewById<ViewPager2>(R.id.viewpager_emoji)
                                    .setCurrentItem(it.position - isHaveSearch())
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabReselected(tab: TabLayout.Tab?) {}

            }.also { tabSelectedListener = it })

            // A saved page index from earlier picks EmojiManager.selectedTab out of mList, shifted
            // by the same offset so it indexes tabs rather than pages.
            if (EmojiManager.tabPosition >= 1) {
                mList.getOrNull(EmojiManager.tabPosition + isHaveSearch())?.let { EmojiManager.selectedTab = it.id }
            }
            pageChangeCallback?.let { findViewById<ViewPager2>(R.id.viewpager_emoji).unregisterOnPageChangeCallback(it) }
            findViewById<ViewPager2>(R.id.viewpager_emoji).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // isNotFirst is false until the icon callback has built the tabs, so pages
                    // selected before that are not saved as tabPosition.
                    if (findViewById<MFImplTabLayout>(R.id.tab_emoji).isNotFirst) {
                        EmojiManager.tabPosition = position
                    }
                    // Inverse of the mapping in onTabSelected: with an id 1 tab present, page 0
                    // selects tab 1.
                    findViewById<TabLayout>(R.id.tab_emoji).getTabAt(position + isHaveSearch())?.select()
                }
            }.also { pageChangeCallback = it })
        }
    }
    /**
     * Non-greedy match of one bracketed token; for a keyword built as "[name]" it covers the whole
     * string.
     */
    var pattern = Pattern.compile("\\[(.*?)\\]")

    /**
     * Inserts the emoji named by result at the cursor of mChatInput as an image span, taking the
     * first source that applies: a PNG url, a cached GIF, a cached bitmap, or a network load.
     * Empty input does nothing.
     */
    internal fun setFaceContentInput(result: String) {
        if (TextUtils.isEmpty(result))
            return

        // The url is looked up by the bare name, while the drawable caches below are keyed by the
        // bracketed keyword.
        val url = AppInitEmojiListHelper.instance.getEmojiUrl(result)
        // Example: result "smile" becomes "[smile]", the matcher reports start 0 and end 7, and
        // the span covers the whole inserted text.
        val keyword = "[$result]"
            try {
                val matcher = pattern.matcher(keyword)
                while (matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()
                    // This already dereferences mChatInput, so a missing input field throws here
                    // and the outer catch only logs it.
                    LogUtil.logWarnWithTag(TAG, " start = " + start + "  end = " +
                            end + "   keyWord = " + keyword + "  url = " + url + "  text = " + mChatInput!!.text?.toString())
                    var gif: GifDrawable? = null
                    var bitmap: Bitmap? = null
                    when {
                        // Any url containing ".png" goes to setSpanBitmap, even when a GIF is
                        // cached for the same keyword.
                        url.contains(".png") -> {
                            setSpanBitmap(keyword, url, start, end)
                        }
                        // apply stores the cache lookup in gif while the same expression serves
                        // as the branch test.
                        AppInitEmojiListHelper.instance.getGif(keyword).apply {
                            gif = this
                        } != null -> {
                            try {
                                val editable = mChatInput!!.text
                                val selectIndex = mChatInput!!.selectionStart
                                LogUtil.logWarnWithTag(TAG, "gift lrucache  selectIndex  = " + selectIndex + "  " + editable)

                                val sb = SpannableStringBuilder(keyword)
                                sb.setSpan(EmojilImageFaceSpan(gif!!, 1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                // The span sits on the new builder, so after insertion at
                                // selectionStart it covers only the inserted keyword.
                                editable.insert(selectIndex, sb)
                            } catch (e: Exception) {
                                // A failed insert drops the cached GIF so the next pick reloads it
                                // instead of reusing the same drawable.
                                AppInitEmojiListHelper.instance.removeGif(keyword)
                                LogUtil.logWarnWithTag(TAG, "gift lrucache  e = " + e.message)
                            }
                        }
                        AppInitEmojiListHelper.instance.getBitmap(keyword).apply {
                            bitmap = this
                        } != null -> {
                            try {
                                val sb = SpannableStringBuilder(keyword)
                                val drawable = BitmapDrawable(resources, bitmap)

                                // Fixed 50x50 pixel bounds; every bitmap and loaded GIF drawable
                                // in this class is sized the same way.
                                drawable.setBounds(0, 0, 50, 50)

                                val spanFace = EmojilImageFaceSpan(drawable, 1)
                                sb.setSpan(spanFace, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                val selectIndex = mChatInput!!.selectionStart

                                LogUtil.logWarnWithTag(TAG, "png lrucache selectIndex  = " + selectIndex + "  " + mChatInput!!.text + "    url = " + url + " ")

                                mChatInput!!.text.insert(selectIndex, sb)
                            } catch (e: Exception) {
                                // The failing cached bitmap is removed first, so setSpanBitmap
                                // finds no entry and loads from the url.
                                AppInitEmojiListHelper.instance.removeBitmap(keyword)
                                LogUtil.logWarnWithTag(TAG, "png lrucache  e = " + e.message)
                                setSpanBitmap(keyword, url, start, end)
                            }
                        }
                        else -> {
                            // Neither cache has the keyword. loadGif calls back either with a
                            // GifDrawable, which is inserted and then cached under the returned
                            // key, or with a still bitmap, which is inserted without caching.
                            LiveEmojiManager.getInstance().loadGif(context, url, keyword
                                    , start, end, { startIndex, endIndex, key, gifDrawable ->
                                try {
                                    gifDrawable?.setBounds(0, 0, 50, 50)
                                    val sb = SpannableStringBuilder(keyword)
                                    val spanFace = EmojilImageFaceSpan(gifDrawable!!, 1)
                                    sb.setSpan(spanFace, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    val editable = mChatInput!!.text
                                    val selectIndex = mChatInput!!.selectionStart

                                    LogUtil.logWarnWithTag(TAG, "gift glide selectIndex  = " + selectIndex + "  " + editable)
                                    editable.insert(selectIndex, sb)
                                    // Cached only after a successful insert; on failure the key is
                                    // removed instead.
                                    AppInitEmojiListHelper.instance.putGif("" + key, gifDrawable)
                                } catch (e: Exception) {
                                    AppInitEmojiListHelper.instance.removeGif("" + key)
                                    LogUtil.logWarnWithTag(TAG, "gift  e   e = " + e.message)
                                }
                            }, { startIndex, endIndex, imageUrl, _, gifMovie ->
                                if (gifMovie != null) {
                                    try {
                                        val sb = SpannableStringBuilder(keyword)
                                        val drawable = BitmapDrawable(resources, gifMovie)
                                        drawable.setBounds(0, 0, 50, 50)
                                        val spanFace = EmojilImageFaceSpan(drawable, 1)
                                        sb.setSpan(spanFace, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        val editable = mChatInput!!.text
                                        val selectIndex = mChatInput!!.selectionStart
                                        editable.insert(selectIndex, sb)
                                    } catch (e: Exception) {
                                        // If wrapping the still image fails, the PNG path is tried
                                        // with the url the loader reported.
                                        setSpanBitmap(keyword, imageUrl, startIndex, endIndex)
                                    }
                                }

                            }
                                    )

                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.logWarnWithTag(TAG, "message = " + e.message + "     toString = " + e.toString() + "   e = " + e.printStackTrace())
            }

    }

    /**
     * 加载png图片
     * @param keyword String
     * @param url String
     * @param start Int
     * @param end Int
     */
    private fun setSpanBitmap(keyword: String, url: String, start: Int, end: Int) {
        // Uses the cached bitmap for keyword when there is one; otherwise it loads from url and
        // caches the result.
        val cached = AppInitEmojiListHelper.instance.getBitmap(keyword)
        if (cached != null) {
            try {
                val editable = mChatInput!!.text
                val selectIndex = mChatInput!!.selectionStart
                LogUtil.logWarnWithTag(TAG, "png lrucache selectIndex  = " + selectIndex + "  " + editable + "    url = " + url + " ")

                val sb = SpannableStringBuilder(keyword)
                val drawable = BitmapDrawable(resources, cached)

                drawable.setBounds(0, 0, 50, 50)

                val spanFace = EmojilImageFaceSpan(drawable, 1)
                sb.setSpan(spanFace, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                editable.insert(selectIndex, sb)
            } catch (e: Exception) {
                // Drops the entry that failed so the retry below, and later picks, go to the
                // network.
                AppInitEmojiListHelper.instance.removeBitmap(keyword)
                LogUtil.logWarnWithTag(TAG, "png lrucache  e = " + e.message + "  printStackTrace = " + e.printStackTrace() + " toString = " + e.toString())
                //重新加载一次
                LiveEmojiManager.getInstance().loadBitmap(context, url, keyword
                        , start, end) { startIndex, endIndex, key, bitmap ->
                    try {
                        // The text comes from the key handed back by the loader, and the bitmap is
                        // cached only after it has been inserted.
                        val sb = SpannableStringBuilder(key)
                        val drawable = BitmapDrawable(resources, bitmap)

                        drawable.setBounds(0, 0, 50, 50)

                        val spanFace = EmojilImageFaceSpan(drawable, 1)
                        sb.setSpan(spanFace, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val editable = mChatInput!!.text
                        val selectIndex = mChatInput!!.selectionStart
                        LogUtil.logWarnWithTag(TAG, "retry png selectIndex  = " + selectIndex + "  " + editable + "    url = " + url + " ")
                        editable.insert(selectIndex, sb)
                        AppInitEmojiListHelper.instance.putBitmap("" + key, bitmap)
                    } catch (e: Exception) {
                        AppInitEmojiListHelper.instance.removeBitmap("" + key)
                        LogUtil.logWarnWithTag(TAG, "png asyncOkhttpUrlBitmap  e = " + e.message)
                    }
                }
            }
        } else {
            // Cache miss: same insert-then-cache sequence as the retry above.
            LiveEmojiManager.getInstance().loadBitmap(context, url, keyword
                    , start, end) { startIndex, endIndex, key, bitmap ->
                try {
                    val sb = SpannableStringBuilder(key)
                    val drawable = BitmapDrawable(resources, bitmap)
                    drawable.setBounds(0, 0, 50, 50)
                    val spanFace = EmojilImageFaceSpan(drawable, 1)
                    sb.setSpan(spanFace, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    val editable = mChatInput!!.text
                    val selectIndex = mChatInput!!.selectionStart
                    LogUtil.logWarnWithTag(TAG, "png url  selectIndex  = " + selectIndex + "  " + editable + "    url = " + url + " ")
                    editable.insert(selectIndex, sb)

                    AppInitEmojiListHelper.instance.putBitmap("" + key, bitmap)
                } catch (e: Exception) {
                    AppInitEmojiListHelper.instance.removeBitmap("" + key)
                    LogUtil.logWarnWithTag(TAG, "png url  asyncOkhttpUrlBitmap  e = " + e.message)
                }
            }

        }
    }


    /**
     * 展开表情
     */
    fun loadData(activity: FragmentActivity?,
                 click: ((Emojis) -> Unit)? = null, type: Int = 1, currentTabId: String? = "") {

        // The same flag also trims the tabs in refreshList, so setOnlyEmoji has to be called
        // before this.
        if (isOnlyEmoji) {
            findViewById<ImageView>(R.id.iv_emoji_search)?.visibility = View.GONE
            findViewById<MFImplTabLayout>(R.id.tab_emoji)?.visibility = View.GONE
            findViewById<View>(R.id.iv_temp)?.visibility = View.GONE
        }
        /**
         * 统一点击事件回调出去处理
         */
        val clickLambda: ((Emojis) -> Unit)? = {
            when (it.id) {
                2, 6 -> {
                    LogUtil.logDebugWithTag(TAG, "keyword = ${it.keywords}")
                    EmojiVisibilityManager.sendEmojiLevelFilter(level) {
                        // A null keyword becomes empty, which setFaceContentInput ignores.
                        setFaceContentInput(it.keywords ?: "")
                    }

                }
                -1 -> {
                    //删除一个字符
                    LiveEmojiManager.deleteEmojiTag(mChatInput)
                }
                else -> {
                    click?.invoke(it)
                }
            }
        }
        // The icon only forwards to searchClick; the same callback is handed to the tab strip in
        // refreshList.
        findViewById<ImageView>(R.id.iv_emoji_search).setOnClickListener {
            searchClick?.invoke()
        }
        // The callback receives the raw response text, which is parsed into EmojiTab only when a
        // rebuild is needed.
        EmojiManager.loadEmojiTabs(type, currentTabId) {
            // Rebuild when this type's text changed or the type differs from the last one built.
            // Example: two loadData(type 1) calls with the same text rebuild once; switching to
            // type 2 and back to 1 rebuilds again.
            if(!TextUtils.equals(responseMap[type],it) || lastPosition != type){
                responseMap[type] = it
                refreshList(activity, clickLambda, GsonUtils.fromJson(it, EmojiTab::class.java).data)
                lastPosition = type
            }
        }
    }

    fun setChatInputEdit(chatInputEdit: EditText?) {
        mChatInput = chatInputEdit
    }

    fun setOnlyEmoji(isOnlyEmoji: Boolean) {
        this.isOnlyEmoji = isOnlyEmoji
    }

    /**
     * Only clears the cached video and system fragments; the next rebuild creates new ones while
     * current lists and pages stay.
     */
    fun release() {
        fragmentLruCache.evictAll()
    }

    /**
     * 判断是否有搜索功能
     */
    internal fun isHaveSearch(): Int {
        // Tab-to-page offset: 1 when mList has more entries than fragmentList (an id 1 tab without
        // a page), else 0.
        return if (mList.size == fragmentList.size) 0 else 1
    }
}
