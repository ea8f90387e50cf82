/*
 * Shows the user's emojis in a four-column grid and switches between an upload mode and a manage
 * mode, where items can be checked and removed. The commit button's tag holds the current mode.
 * The adapter's check callback, setAdminTextState, the click handler and the reload callback all
 * rewrite the tag, text and colors together. selectUrlList is shared with the adapter, which reads
 * it to draw check states. Upload and delete both end in showProgressAndLoadData, which reloads
 * through initializeData only when the result is zero.
 */
package com.lorrarel.main.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.lorrarel.main.R
import com.lorrarel.main.common.ImFaceRepository
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.selector.picture.entity.Photo
import com.tencent.qcloud.tim.uikit.utils.GlideEngine
import com.tencent.qcloud.tim.uikit.utils.ListUtil
import com.tencent.qcloud.tim.uikit.utils.NetWorkProviderUtils
import com.tencent.qcloud.tim.uikit.utils.PermissionManager
import com.tencent.qcloud.tim.uikit.utils.ToastGeneralUtil
import kotlinx.android.synthetic.main.activity_flowers_emoji_anchor.*
import com.selector.picture.EasyPhotos

class AnchorEmojiActivity : BaseActivity() {

    private var isAdmin = false

    /**
     * Upload limit from the last load; it stays 0 until the first load returns.
     */
    var limit = 0
    /**
     * Item count from the last load, compared against limit before the picker opens.
     */
    private var listSize = 0

    // 文案提示
    private var explain: String? = ""
    /**
     * Hint shown in upload mode and after each load; explain is shown instead while managing.
     */
    var ask: String? = ""

    private val anchorEmojiAdapter by lazy {
        // The adapter holds this same selectUrlList, so adding or removing here changes which rows
        // it draws as checked.
        AnchorEmojiAdapter(selectUrlList) { isCheck, url ->
            if (isCheck) {
                selectUrlList.add(url)
                // Only the first selection made while the tag is 1 enables removal; later
                // selections, or a tag of 0, leave the button alone.
                if (tv_anchor_emoji_commit.tag == 1) {
                    tv_anchor_emoji_commit.tag = 2
                    tv_anchor_emoji_commit.text = "移除表情"
                    tv_anchor_emoji_commit.setTextColor(Color.parseColor("#333333"))
                    tv_anchor_emoji_commit.delegate.setBackgroundGradient(
                        Color.parseColor("#CCFFB6"), Color.parseColor("#88FFDD")
                    )
                }
            } else {
                selectUrlList.remove(url)
                // Once the last selection is cleared, the button falls back to tag 1, where
                // clicking does nothing.
                if (selectUrlList.size == 0) {
                    tv_anchor_emoji_commit.tag = 1
                    tv_anchor_emoji_commit.text = "移除表情"
                    tv_anchor_emoji_commit.setTextColor(Color.parseColor("#FFFFFF"))
                    tv_anchor_emoji_commit.delegate.setBackgroundColor(Color.parseColor("#999999"))
                }
            }
        }
    }

    private fun openPhoto() {
        // The picker opens only after all storage permissions are granted; the callback handles no
        // other case.
        PermissionManager.create().requestStoragePermissions(this, object : PermissionManager.AllGrantedCallBack {
            override fun allGranted() {
                EasyPhotos
                    .createAlbum(this@AnchorEmojiActivity, false, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.lorrarel.main.provider")
                    .setPreviewEnabled(true)
                    .setCount(1)
                    .setCompressEnabled(true)
                    .setMinCount(0)
                    .start(10001)
            }
        })
    }


    internal val selectUrlList by lazy {
        ArrayList<String>()
    }

    private fun setAdminTextState() {
        if (isAdmin) {
            tv_admin.text = "完成"
            tv_admin.setTextColor(Color.parseColor("#00BB88"))
            tv_anchor_emoji_commit.tag = 1
            tv_anchor_emoji_commit.text = "移除表情"
            tv_anchor_emoji_commit.setTextColor(Color.parseColor("#FFFFFF"))
            tv_anchor_emoji_commit.delegate.setBackgroundColor(Color.parseColor("#999999"))
            tv_hint.text = explain
        } else {
            tv_admin.text = "管理"
            tv_admin.setTextColor(Color.parseColor("#666666"))
            tv_anchor_emoji_commit.tag = 0
            tv_anchor_emoji_commit.text = "上传表情包"
            tv_anchor_emoji_commit.setTextColor(Color.parseColor("#333333"))
            tv_anchor_emoji_commit.delegate.setBackgroundGradient(
                Color.parseColor("#CCFFB6"), Color.parseColor("#88FFDD")
            )
            tv_hint.text = ask
        }
        // Rebinds every row so the checkboxes appear or hide with the mode.
        anchorEmojiAdapter.notify(isAdmin)
    }

    fun anchorClick(view: View) {
        when (view.id) {
            com.nineshow.oaid.R.id.iv_back -> {
                finish()
            }
            R.id.tv_admin -> {
                isAdmin = !isAdmin
                setAdminTextState()
            }
            R.id.tv_anchor_emoji_commit -> {
                // tag: 0 = upload, 1 = remove with nothing selected, 2 = remove selected
                when (tv_anchor_emoji_commit.tag) {
                    0 -> {
                        // Before the first load both values are 0, so 0 >= 0 blocks uploading;
                        // with limit 5 and 5 items, the toast shows instead of the picker.
                        if (listSize >= limit) {
                            ToastUtil.showLongMessage("上传已达上限，请注意管理删除无效表情")
                        } else {
                            openPhoto()
                        }
                    }
                    2 -> {
                        showProgressDialog("正在删除中...请稍候")
                        val listString = ListUtil.getListToString(selectUrlList)
                        // The callback's value is passed on as the result type, and the button is
                        // reset to tag 1 before showProgressAndLoadData decides whether to reload.
                        ImFaceRepository.deleteImFace(listString, 2) {
                            tv_anchor_emoji_commit.tag = 1
                            tv_anchor_emoji_commit.text = "移除表情"
                            tv_anchor_emoji_commit.setTextColor(Color.parseColor("#FFFFFF"))
                            tv_anchor_emoji_commit.delegate.setBackgroundColor(Color.parseColor("#999999"))
                            showProgressAndLoadData("表情已移除成功", it)
                        }
                    }
                }
            }
        }
    }

    override fun bindLayout() {
        setContentView(R.layout.activity_flowers_emoji_anchor)
        recycler_anchor_emoji.layoutManager = GridLayoutManager(this, 4)
        recycler_anchor_emoji.adapter = anchorEmojiAdapter
    }

    override fun initializeData() {
        super.initializeData()
        // Selections are dropped on every reload, so the URL of a removed emoji cannot stay
        // selected.
        if (selectUrlList.isNotEmpty()) {
            selectUrlList.clear()
        }
        ImFaceRepository.getUserFaceInfo(2) {
            // A reload returns the button to upload mode (tag 0), or to tag 1 while managing.
            tv_anchor_emoji_commit.tag = if (isAdmin) 1 else 0
            val newData = it.list
            // Saved for the limit check in anchorClick.
            listSize = newData.size
            explain = it.explain
            ask = it.ask
            tv_content.text = it.desc
            tv_hint.text=it.ask
            limit = it.limit
            anchorEmojiAdapter.setNewData(newData)
            gp_empty.setVisibleOrGoneNullable(newData.isEmpty())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                // setCount(1) allows only one image, so only the first result is used.
                data!!.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")?.apply {
                    if (isNotEmpty()) {
                        val path = get(0).path
                        if (!TextUtils.isEmpty(path)) {
                            // The network is checked before the progress dialog appears, so a
                            // failed check leaves no dialog to dismiss.
                            if (!NetWorkProviderUtils.isNetwokAvailable(this@AnchorEmojiActivity)) {
                                ToastGeneralUtil.toastShortMessage("网络异常，请检查网络状态！")
                                return
                            }
                            showProgressDialog("上传中，请勿关闭当前页")
                            ImFaceRepository.getImFaceToken(path, 2) {
                                showProgressAndLoadData("上传成功，审核大概需要一点时间", it)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showProgressAndLoadData(msg: String, type: Int) {
        // Only type 0 counts as success: it shows the toast, restores the upload text outside
        // manage mode and reloads. Any other value just closes the dialog.
        if (0 == type) {
            ToastUtil.showLongMessage(msg)
            if (!isAdmin) tv_anchor_emoji_commit.text = "上传表情包"
            initializeData()
        }
        dismissProgressDialog()
    }

}
