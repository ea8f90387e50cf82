// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android), which the registry doesn't serve:
// the images, texts, hidden layers and click areas that replace a movie's placeholders, by key.
package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.text.StaticLayout
import android.text.TextPaint
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class SVGADynamicEntity {

    internal val dynamicHidden = HashMap<String, Boolean>()
    internal val dynamicImage = HashMap<String, Bitmap>()
    internal val dynamicText = HashMap<String, String>()
    internal val dynamicTextPaint = HashMap<String, TextPaint>()
    internal val dynamicStaticLayoutText = HashMap<String, StaticLayout>()
    internal val clickKeys = ArrayList<String>()

    /** Called when an image fetched by URL arrives, so the view showing it redraws. */
    internal var onChanged: (() -> Unit)? = null

    fun setHidden(value: Boolean, forKey: String) {
        dynamicHidden[forKey] = value
    }

    fun setDynamicImage(bitmap: Bitmap, forKey: String) {
        dynamicImage[forKey] = bitmap
    }

    /** Fetches the image in the background and puts it under forKey when it arrives. */
    fun setDynamicImage(url: String, forKey: String) {
        loader.execute {
            val bitmap = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.inputStream.use { BitmapFactory.decodeStream(it) }
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                null
            } ?: return@execute
            mainHandler.post {
                dynamicImage[forKey] = bitmap
                onChanged?.invoke()
            }
        }
    }

    fun setDynamicText(text: String, textPaint: TextPaint, forKey: String) {
        dynamicText[forKey] = text
        dynamicTextPaint[forKey] = textPaint
    }

    fun setDynamicText(layoutText: StaticLayout, forKey: String) {
        dynamicStaticLayoutText[forKey] = layoutText
    }

    fun setClickArea(clickKey: String) {
        clickKeys.add(clickKey)
    }

    fun clearDynamicObjects() {
        dynamicHidden.clear()
        dynamicImage.clear()
        dynamicText.clear()
        dynamicTextPaint.clear()
        dynamicStaticLayoutText.clear()
        clickKeys.clear()
    }

    private companion object {
        val loader by lazy { Executors.newCachedThreadPool() }
        val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    }
}
