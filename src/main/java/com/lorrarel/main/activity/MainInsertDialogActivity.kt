/*
 * Shows a list of advertisement entries one at a time in a dialog-style activity; the list arrives
 * as a serializable "data" extra. initViews reads the list and calls initView, which sets the
 * close behaviour from ad_mutual_logic and loads either an SVGA animation or a static image for
 * the entry at currentShowAd, with a loading group visible until the load callback. A tap on the
 * ad opens a room or a web page, depending on ad_click_type, and then calls finish. The overridden
 * finish records the entry as shown when ad_show_mode is "1", then either moves to the next entry
 * and re-runs initView or, after the last entry, returns result 1 and closes.
 */
package com.lorrarel.main.activity

import statusbar.StatusBarUtil
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lorrarel.main.R
import com.lorrarel.main.bean.AdvertByPositiondata
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.getScreenWidth
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import constants.EnterFromConstants
import java.net.URL

class MainInsertDialogActivity : BaseActivity() ,View.OnClickListener{
    /**
     * Filled from the intent in initViews and null before that; entries may themselves be null.
     */
    private var advertDatas: ArrayList<AdvertByPositiondata?>? = null
    /**
     * Index of the entry on screen; only finish increments it, and initView, loadSvga and onClick
     * all read the entry through it.
     */
    private var currentShowAd:Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the gray paint is already on the decor view when the base
        // class continues setup.
        setAppTheme()
        super.onCreate(savedInstanceState)

    }


    /**
     * Only a grayAppModel of 1 switches on the gray theme; any other value leaves the window as it
     * is.
     */
    fun  setAppTheme(){
        val grayAppModel = AppPrefs.getInstance().grayAppModel
        when(grayAppModel){
            1 -> setGrayTheme()
            else ->{

            }
        }
    }

    fun setGrayTheme() {
        if (window != null && window.decorView != null) {
            // A hardware layer drawn with the gray paint makes the whole window render through
            // that paint.
            window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, CommonUtil.createGrayPaint())
        }
    }
    /**
     * The flat-fold check wins over isLandSpace; when neither holds, the params are assigned back
     * unchanged, so the sizes from the layout file stay in effect.
     */
    private fun changeSize(isLandSpace: Boolean) {
        findViewById<ImageView>(R.id.imageView)?.let {
            var lp = it.layoutParams
            if (lp != null) {
                if (lp is ConstraintLayout.LayoutParams) {
                    if (CommonUtils2.isFlatFold(this)) {
                        (lp as ConstraintLayout.LayoutParams).matchConstraintPercentWidth = 0.46f
                    } else if (isLandSpace) {
                        (lp as ConstraintLayout.LayoutParams).matchConstraintPercentWidth = 0.82f
                    }
                }
                // Assigning the params back makes the view measure again with the changed
                // percentage.
                findViewById<ImageView>(R.id.imageView)?.let {
                    it.layoutParams = lp
                }
            }
        }

        findViewById<SVGAImageView>(R.id.svgaView)?.let {
            var lp = it.layoutParams
            if(lp!=null){
                if(lp is ConstraintLayout.LayoutParams){
                    if(CommonUtils2.isFlatFold(this)){
                        (lp as ConstraintLayout.LayoutParams).matchConstraintPercentWidth = 0.5f
                    }else if(isLandSpace){
                        (lp as ConstraintLayout.LayoutParams).matchConstraintPercentWidth = 1f
                    }
                }
                findViewById<SVGAImageView>(R.id.svgaView)?.let {
                    it.layoutParams = lp
                }
            }
        }

        findViewById<View>(R.id.viewLoc)?.let {
            var lp = it.layoutParams
            if(lp!=null){
                if(lp is ConstraintLayout.LayoutParams){
                    // For example, on a flat fold 2000 px wide, viewLoc becomes 2000/2+100 = 1100
                    // px wide; in landscape alone it gets the full screen width.
                    if(CommonUtils2.isFlatFold(this)){
                        (lp as ConstraintLayout.LayoutParams).width = getScreenWidth(this)/2+100
                    }else if(isLandSpace){
                      (lp as ConstraintLayout.LayoutParams).width = getScreenWidth(this)
                    }
                }
                findViewById<View>(R.id.viewLoc)?.let {
                    it.layoutParams = lp
                }
            }
        }
    }


    override fun  bindLayout(){
        // The open animation is set here, and finish sets the matching close animation.
        setContentView(R.layout.activity_insert_main_hobbies)
        overridePendingTransition(R.anim.act_web_open_enter,R.anim.act_web_open_exit)
    }
    /**
     * The close button, the content container and onClick all call finish, so it steps to the next
     * entry and closes the activity only after the last one.
     */
    override fun  finish(){
        advertDatas?.get(currentShowAd)?.let {
            it.id?.let { id ->
                if(TextUtils.equals(it.ad_show_mode,"1")){
                    // The id is stored only for entries whose ad_show_mode is "1".
                    AppPrefs.getInstance().addInsertDialogShown(id)
                }
            }
        }

        // With 3 entries, finish at index 0 or 1 moves on, and at index 2 the check 3 >= 3 closes;
        // a null list counts as size 0, so it closes at once.
        if ((currentShowAd + 1) >= (advertDatas?.size ?: 0)) {
            // Result code 1 is what callers of startActivityForResult receive.
            setResult(1)
            super.finish()
            overridePendingTransition(R.anim.act_web_close_enter,R.anim.act_web_close_exit)
        }else{
            // The loading group shows again so the previous creative is covered until the next one
            // finishes loading.
            currentShowAd++
            findViewById<Group>(R.id.loadView).visibility = View.VISIBLE
            initView()
        }

    }
    fun initView(){
        // Every new entry goes back to non-landscape sizing, which still lets the flat-fold sizes
        // apply.
        changeSize(false)

        CommonUtils2.hideKeyboard(baseContext)
        findViewById<Group>(R.id.loadView).visibility = View.VISIBLE
        // The mode decides how the ad can be left: "1" swallows taps on the container and hides
        // close, "2" swallows taps but keeps close, and any other value, null included, lets a
        // container tap call finish.
        var ad_mutual_logic:String? = advertDatas?.get(currentShowAd)?.let { it?.ad_mutual_logic }
        when(ad_mutual_logic){
            "1" -> {
                // initView runs once per entry, so an empty listener also replaces a finish
                // listener left by the previous entry.
                findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.content_container).setOnClickListener{}
                findViewById<ImageView>(R.id.main_dialog_close_iv).visibility = View.GONE
            }
            "2" -> {
                findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.content_container).setOnClickListener{}
                findViewById<ImageView>(R.id.main_dialog_close_iv).visibility = View.VISIBLE
            }
            else -> {
                findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.content_container).setOnClickListener{
                    finish()
                }
                findViewById<ImageView>(R.id.main_dialog_close_iv).visibility = View.VISIBLE
            }
        }

        findViewById<ImageView>(R.id.main_dialog_close_iv).setOnClickListener {
            finish()
        }
        // Both creative views send their taps to onClick, which handles the ad's click action.
        findViewById<ImageView>(R.id.imageView).setOnClickListener(this)
        findViewById<SVGAImageView>(R.id.svgaView).setOnClickListener(this)
        // The creative type comes from whether the URL contains "svga"; a null list, entry or URL
        // goes to the static-image branch.
        if(advertDatas?.run{
                get(currentShowAd)?.let { it?.ad_img_url?.contains("svga") } ?:false }?:false ){
            findViewById<SVGAImageView>(R.id.svgaView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imageView).visibility = View.GONE
            loadSvga()
        }else{
            findViewById<SVGAImageView>(R.id.svgaView).visibility = View.GONE
            findViewById<ImageView>(R.id.imageView).visibility = View.VISIBLE
            var ad_img_url:String? = advertDatas?.get(currentShowAd)?.ad_img_url
            // An image load starts only for a non-empty URL.
            if(!TextUtils.isEmpty(ad_img_url)){
                ImageLoader.loadImage(this,advertDatas?.get(currentShowAd)?.ad_img_url,findViewById<ImageView>(R.id.imageView),object :
                    RequestListener<Any> {
                    override fun onResourceReady(resource: Any,
                                                 model: Any,
                                                 target: Target<Any>?,
                                                 dataSource: DataSource,
                                                 isFirstResource: Boolean): Boolean {
                        findViewById<Group>(R.id.loadView).visibility = View.GONE
                        // Returning false lets Glide still put the resource into the ImageView
                        // itself.
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?,
                                              model: Any?,
                                              target: Target<Any>,
                                              isFirstResource: Boolean): Boolean {

                        findViewById<Group>(R.id.loadView).visibility = View.GONE
                        // Returning false leaves failure handling to Glide's normal target path
                        // after the loading group is hidden.
                        return false
                    }
                })
            }
        }
    }

    companion object {

        /**
         * Starts the activity without asking for a result, so its result code is not delivered to
         * the caller.
         */
        fun startActivity(context: Context, data:ArrayList<AdvertByPositiondata?>){
            val intent = Intent(context, MainInsertDialogActivity::class.java)
            intent.putExtra("data", data)
            context.startActivity(intent)

        }

        /**
         * The caller gets result 1 in onActivityResult once the last entry is finished.
         */
        fun startActivityForResult(context: Activity, data:ArrayList<AdvertByPositiondata?>, requestCode:Int){
            val intent = Intent(context, MainInsertDialogActivity::class.java)
            intent.putExtra("data", data)
            context.startActivityForResult(intent,requestCode)

        }
    }

    override fun initViews() {
        // The unchecked cast expects the same ArrayList of entries that the start methods put
        // under "data".
        advertDatas = intent.getSerializableExtra("data") as ArrayList<AdvertByPositiondata?>?
        initView()
    }
    /**
     * Decodes the animation from the entry's URL with the shared parser; on success it shows and
     * plays it, and on error it only hides the loading group.
     */
    fun loadSvga(){
        val parser = SVGAParser.shareParser()
        advertDatas?.get(currentShowAd)?.ad_img_url?.let { url ->
            parser.decodeFromURL(URL(url), object: SVGAParser.ParseCompletion{
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    findViewById<Group>(R.id.loadView).visibility = View.GONE
                    findViewById<SVGAImageView>(R.id.svgaView).visibility = View.VISIBLE
                    findViewById<SVGAImageView>(R.id.svgaView).setVideoItem(videoItem)
                    findViewById<SVGAImageView>(R.id.svgaView).startAnimation()
                     }

                override fun onError() {
                    findViewById<Group>(R.id.loadView).visibility = View.GONE
                }
            })
        }

    }
    override fun setStatusBar() {
        // Status-bar styling is left to StatusBarUtil for this activity.
        StatusBarUtil.applyStatusBar(this)
    }

    /**
     * Click type "1" opens the anchor room for ad_click_rid with room type 0, status 0 and the
     * insert-dialog entry source; "2" opens ad_click_url in AdvertiseActivity; any other type does
     * nothing.
     */
    override fun onClick(v: View?) {
        if(v?.id == R.id.imageView || v?.id == R.id.svgaView){
            when(advertDatas?.get(currentShowAd)?.let{ it?.ad_click_type}){
                "1" ->{
                    advertDatas?.get(currentShowAd)?.let{
                        it.ad_click_rid?.let { rid ->
                            val anchorInfo = AnchorInfo()
                            anchorInfo.rid = rid
                            anchorInfo.roomType = 0
                            anchorInfo.status = 0
                            anchorInfo.enterFrom = EnterFromConstants.INSERT_DIALOG
                            CommonUtils.openAnchorRoom(this, anchorInfo)
                        }
                    }
                }
                "2" ->{
                    advertDatas?.get(currentShowAd)?.let{
                        it.ad_click_url?.let { url ->
                            AdvertiseActivity.start(
                                this,
                                false,
                                url
                            )
                        }
                    }
                }
                else ->{

                }
            }
            // Called for every type, so tapping the creative always moves on to the next entry or
            // closes.
            finish()
        }
    }

    /**
     * Sizes are recomputed from the new orientation, but the flat-fold sizing in changeSize still
     * takes priority over landscape.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Called on every configuration change; landscape sizing applies only in landscape.
        changeSize(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)

    }
}
