/*
 * Plays a frame-by-frame animation in an image view from numbered image files, read either from an
 * assets folder or from a directory unpacked from a downloaded zip. The load methods fill nameArr
 * with file names ordered by their leading number, downloading and unzipping first when the target
 * directory is missing or empty. start() then posts a runnable that reschedules itself and shows
 * one frame per tick. The first frame is decoded as a Drawable and may resize the view, and later
 * frames decode into one reused Bitmap. With onFinished set the sequence plays once and then
 * releases; otherwise it loops until stop() or onRelease().
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.lorrarel.base.utils.NineShowFilePathManager
import com.lorrarel.main.common.download.DownloadManager
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.FileUtils
import com.lorrarel.main.common.util.LogUtil
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import kotlin.math.min

/**
 * 帧动画礼物View
 */
public class FrameGiftImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val TAG = "FrameGiftImageView"
    private var mIsRunning = false
    /**
     * Delay in milliseconds between ticks; at 35 the loop shows about 28 frames per second (1000 /
     * 35).
     */
    private var duration = 35
    /**
     * Slot i holds the file name of frame i + 1; slots whose number was missing stay null and
     * those ticks show nothing.
     */
    private var nameArr: Array<String?>? = null
    /**
     * Starts at -1 so the first getNext() increments it to slot 0.
     */
    private var mIndex = -1
    /**
     * mShouldRun is the request to animate and mIsRunning says whether the runnable loop is alive,
     * so start() and stop() only flip the flag and the loop notices it on its next tick.
     */
    private var mShouldRun = false
    /**
     * When set, the animation plays once and this receives the index that ran past the end, which
     * equals the frame count.
     */
    var onFinished: ((finishTag: Int) -> Unit)? = null

    /**
     * Parameters come in (height, width) order; only dimensions left at WRAP_CONTENT are derived
     * from the drawable's aspect ratio, capped by the parent, and a zero size from a missing
     * drawable changes nothing.
     */
    private fun adjustWHbyDrawable(height: Int, width: Int) {
        if (height > 0 && width > 0) {
            if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT)//W确定
            {
                val parent = parent as ViewGroup
                // Example: width 300 with drawable 200 wide and 100 high gives height 300 * 100 /
                // 200 = 150, unless the parent is shorter; integer division truncates.
                layoutParams.height = min(((if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) parent.width else layoutParams.width) * height / width), parent.height)
                setLayoutParams(layoutParams)
            } else if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT)//H确定
            {
                val parent = parent as ViewGroup
                layoutParams.width = min(((if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) parent.height else layoutParams.height) * width / height), parent.width)
                setLayoutParams(layoutParams)
            } else if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                val parent = parent as ViewGroup
                // With both sides wrapping, the intrinsic size is used directly, each side clipped
                // to the parent separately, so the ratio can change.
                layoutParams.width = min((width), parent.width)
                layoutParams.height = min((height), parent.height)
                setLayoutParams(layoutParams)
            }
        }
    }

    /**
     * Any failure is printed and yields null; the runnable then leaves the current image in place
     * for that tick.
     */
    private fun getBitmapFromAssetsFile(context: Context, fileName: String, options: BitmapFactory.Options): Bitmap? {
        var image: Bitmap? = null
        var am: InputStream? = null
        try {
            am = context.resources.assets.open(fileName)
            image = BitmapFactory.decodeStream(am, null, options)
            am.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (am != null) {
                try {
                    am.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return image
    }

    private fun getBitmapFromFile(file: File, options: BitmapFactory.Options): Bitmap? {
        var image: Bitmap? = null
        var am: InputStream? = null
        try {
            am = FileInputStream(file)
            image = BitmapFactory.decodeStream(am, null, options)
            am.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (am != null) {
                try {
                    am.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return image
    }

    /**
     * Returns null on failure, so the caller passes a null drawable to setImageDrawable and clears
     * the image.
     */
    private fun getDrawableFromAssetsFile(context: Context, fileName: String): Drawable? {
        var image: Drawable? = null
        var am: InputStream? = null
        try {
            am = context.resources.assets.open(fileName)
            image = Drawable.createFromStream(am, null)
            am.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (am != null) {
                try {
                    am.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return image
    }

    private fun getDrawableFromFile(file: File): Drawable? {
        var image: Drawable? = null
        var am: InputStream? = null
        try {
            am = FileInputStream(file)
            image = Drawable.createFromStream(am, null)
            am.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (am != null) {
                try {
                    am.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return image
    }

    init {
        init()
    }

    fun init() {
    }

    /**
     * Returns null either when no frames are loaded or after a one-shot run ends; a null slot is
     * returned as-is and skipped by the runnable.
     */
    private fun getNext(): String? {
        if (nameArr == null) {
            return null
        }
        mIndex++
        if (onFinished != null) {
            // onRelease() runs before the callback, so the callback sees the view already hidden
            // with nameArr cleared and may load and start a new animation.
            if (mIndex >= nameArr!!.size) {
                val finishTag = mIndex
                onRelease()
                onFinished?.invoke(finishTag)
                return null
            }
        } else {
            // Without a finish callback the index wraps, so the animation loops forever.
            if (mIndex >= nameArr!!.size) mIndex = 0
        }
        return nameArr!![mIndex]
    }

    /**
     * Keeps an existing nameArr and only scans the directory when none is loaded; start() is
     * called either way and returns at once if nothing was found.
     */
    private fun loadFromFilePath(path: String) {
        try {
            if (nameArr.isNullOrEmpty()) {
                val file = File(path)
                if (file.exists() && file.isDirectory) {
                    val files = file.listFiles()
                    if (files.size > 0) {
                        nameArr = arrayOfNulls<String>(files.size)
                        for (i in files.indices) {
                            if (files[i] != null) {
                                val nameParts = files[i]!!.name?.split(".")
                                if (nameParts != null && nameParts.size > 0) {
                                    val itemIndex = nameParts[0].toIntOrNull()
                                    if (itemIndex != null) {
                                        // A file such as "12.png" gives 12 and fills slot 11;
                                        // names whose prefix is not a number or exceeds the file
                                        // count are ignored.
                                        if (itemIndex in 1..nameArr!!.size) {
                                            nameArr!!.set(itemIndex - 1, files[i]!!.name)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            start()
        } catch (e: Exception) {
        }
    }

    /**
     * mCarnivalPath and mDirName also tell the runnable where to read frame files, so they must
     * match the folder that was scanned.
     */
    private var mDirName: String? = null
    private var mCarnivalPath:String? = null
    private var mAssetsPath: String? = null

    /**
     * Loads the "live_down" set from the shared zip, with the resource domain rewritten by
     * ConfigManager, or restarts frames that are already loaded.
     */
    fun loadDownAnimation()
    {
        if (nameArr.isNullOrEmpty()) {
            mDirName = "live_down"
            val url = ConfigManager.getInstance().replaceResourceDomain("https://img.example/live_carnival.zip")
            mCarnivalPath = ".live_carnival"
            loadFromZipUrl(url, mCarnivalPath, mDirName)
        }else{
            start()
        }
    }

    /**
     * Only records names and mAssetsPath, which switches the runnable to asset reads; it starts
     * playback only when frames were already loaded.
     */
    @Throws(IOException::class)
    fun loadFromAssets(path: String) {
        if (nameArr.isNullOrEmpty()) {
            val arrTmp: Array<String>? = context.resources.assets.list(path)
            if (!arrTmp.isNullOrEmpty()) {
                mAssetsPath = path
                nameArr = arrayOfNulls<String>(arrTmp.size)
                for (i in arrTmp.indices) {
                    if (arrTmp[i] != null) {
                        val nameParts = arrTmp[i]?.split(".")
                        if (nameParts != null && nameParts.size > 0) {
                            val itemIndex = nameParts[0].toIntOrNull()
                            if (itemIndex != null) {
                                if (itemIndex in 1..nameArr!!.size) {
                                    nameArr!!.set(itemIndex - 1, arrTmp[i])
                                }
                            }
                        }
                    }
                }
            }
        } else {
            start()
        }
    }

    fun loadFromZipUrl(url: String?, folder: String?, dirName:String?) {
        // Any missing argument silently does nothing.
        if (url.isNullOrEmpty() || folder.isNullOrEmpty() || dirName.isNullOrEmpty()) return

        val folderPath = NineShowFilePathManager.getInstanceLazy().resolvePath(folder);
        val dir = File(folderPath+File.separator+dirName)
        LogUtil.logWarnWithTag(TAG, "loadFromZipUrl PathName:"+folderPath)
        LogUtil.logWarnWithTag(TAG, "loadFromZipUrl dir:"+dir)
        // An already unpacked, non-empty directory is used directly and no download happens.
        if (dir.exists() && dir.isDirectory && dir.listFiles().size > 0)
        {
            loadFromFilePath(folderPath+File.separator + dirName)
            return
        }

        //通过指定的URL获取zip文件
        val index = url.lastIndexOf("/")
        if (index == -1) return

        // Everything from the last "/" onward, slash included, is used as the zip file name
        // inside folderPath.
        val zipFileName: String = url.substring(index)
        // Download failures are ignored, leaving the view hidden and idle.
        DownloadManager.getInstance().download(url, folderPath, zipFileName, object : DownloadManager.DownloadListener2 {
            override fun onDownloading(progress: Long, max: Long) {
            }

            override fun onDownloadSuccess(file: File?) {
                //目录已存在且非空时不再解压
                if (dir.exists() && dir.isDirectory && dir.listFiles().size > 0){
                    FileUtils.delete(File(folderPath, zipFileName))
                    // post queues the scan on the view's UI thread, where start() and the runnable
                    // also run.
                    post {
                        loadFromFilePath(folderPath+File.separator + dirName)
                    }
                    return
                }

                // The zip is deleted whether or not unzipping worked.
                val ret = FileUtils.unzip(folderPath, zipFileName)
                LogUtil.logWarnWithTag(TAG, "parent = ${folderPath} name = ${zipFileName}"+"  unzipSuccess = ${ret}")
                FileUtils.delete(File(folderPath, zipFileName))
                if (ret)
                {
                    post{
                        LogUtil.logWarnWithTag(TAG, "dirName = ${dirName}")
                        loadFromFilePath(folderPath+File.separator + dirName)
                    }
                }
                else{
                    // On a failed unzip the whole folder is deleted, so the next call downloads
                    // again.
                    FileUtils.delete(File(folderPath))
                }
            }

            override fun onDownloadFailed(e: Exception?) {
            }
        })
    }


    /**
     * Makes the view visible, which isShown in the runnable needs before it draws.
     */
    fun start() {
        if (nameArr.isNullOrEmpty()) return
        LogUtil.logWarnWithTag(TAG, "start")
        visibility = View.VISIBLE
        mShouldRun = true
        // When the loop is already alive, posting again would run two loops and double the frame
        // rate.
        if (mIsRunning) return
        post(runnable)
    }

    /**
     * Hides the view at once so no more frames are drawn; the loop clears mIsRunning on its next
     * tick.
     */
    fun stop() {
        mShouldRun = false
        visibility = View.GONE
    }

    fun isRunning(): Boolean {
        return mIsRunning
    }

    fun setFrameDuration(duration: Int) {
        this.duration = duration
    }

    private var mBitmapOptions: BitmapFactory.Options? = null
    private var mBitmap: Bitmap? = null

    /**
     * Each tick reschedules itself before drawing, so a failed or skipped frame does not end the
     * loop; only a false mShouldRun or removeCallbacks in onRelease() does.
     */
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            LogUtil.logWarnWithTag(TAG, "runnable mShouldRun-${mShouldRun}  mIsRunning-${mIsRunning}")
            if (!mShouldRun) {
                mIsRunning = false
                return
            }
            mIsRunning = true
            postDelayed(this, duration.toLong())
            // While hidden the loop keeps ticking but does not advance frames.
            if (isShown) {
                val imgName = getNext()
                if (imgName.isNullOrEmpty()) return
                // File path built from the same folder and directory names that loadFromZipUrl
                // scanned; unused when frames come from assets.
                val path = "${NineShowFilePathManager.getInstanceLazy().resolvePath(mCarnivalPath ?: "")}${File.separator}${mDirName}"
                // Once options exist, frames decode into mBitmap through inBitmap to avoid a new
                // allocation per frame; BitmapFactory rejects an incompatible target, and the
                // exception skips that frame.
                if (mBitmapOptions != null) {
                    try {
                        (if (mAssetsPath != null) getBitmapFromAssetsFile(context, "$mAssetsPath/$imgName", mBitmapOptions!!) else getBitmapFromFile(File(path, imgName), mBitmapOptions!!))?.run {
                            setImageBitmap(this)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }
                } else {
                    // First path: decodes a full Drawable and resizes the view from its intrinsic
                    // size.
                    val drawable = if (mAssetsPath != null) getDrawableFromAssetsFile(context, "$mAssetsPath/$imgName") else getDrawableFromFile(File(path, imgName))
                    adjustWHbyDrawable(drawable?.intrinsicHeight ?: 0, drawable?.intrinsicWidth ?: 0)
                    setImageDrawable(drawable)
                    if (drawable != null) {
                        val width = (drawable as BitmapDrawable).bitmap.width
                        val height = drawable.bitmap.height
                        val config = drawable.bitmap.config
                        // Creates the reuse target with the first frame's width, height and
                        // config.
                        mBitmap = Bitmap.createBitmap(width, height, config)
                        mBitmapOptions = BitmapFactory.Options()
                        mBitmapOptions?.run {
                            inBitmap = mBitmap
                            inMutable = true
                            inSampleSize = 1
                        }
                    }
                }
            }
        }
    }

    /**
     * Releasing on detach drops queued ticks and frame state; the view must be loaded again after
     * reattaching.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onRelease()
    }

    /**
     * removeCallbacks drops the tick already posted by postDelayed, so the loop ends right away
     * instead of on its next run.
     */
    fun onRelease() {
        removeCallbacks(runnable)
        stop()
        nameArr = null
        mIndex = -1
        mShouldRun = false
        mIsRunning = false
        mDirName = null
        mAssetsPath = null
        mBitmap = null
        mBitmapOptions = null
    }

    /**
     * Same as loadDownAnimation but for the "live_up" directory, with the URL passed without
     * domain rewriting.
     */
    fun loadUpAnimation() {
        if (nameArr.isNullOrEmpty()) {
            mDirName = "live_up"
            mCarnivalPath = ".live_carnival"
            loadFromZipUrl("https://img.example/live_carnival.zip", mCarnivalPath, mDirName)
        }else{
            start()
        }
    }

    /**
     * Uses dirName as the storage folder name too.
     */
    fun loadPartyAnimation(dirName: String?, zipUrl: String?)
    {
        loadPartyAnimation(dirName,zipUrl,dirName)
    }

    /**
     * Frames that are already loaded are restarted regardless of the names passed in.
     */
    fun loadPartyAnimation(dirName: String?, zipUrl: String?,carnivalPath:String?)
    {
        if (nameArr.isNullOrEmpty())
        {
            mDirName = dirName
            mCarnivalPath = carnivalPath
            loadFromZipUrl(zipUrl, mCarnivalPath, mDirName)
        }else{
            start()
        }
    }
}
