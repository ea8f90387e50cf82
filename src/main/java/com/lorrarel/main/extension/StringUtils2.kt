package com.lorrarel.main.extension

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import com.google.gson.Gson
import com.lorrarel.main.activity.PrivacyWebActivity
import com.lorrarel.main.bean.GiftInfo
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.security.DeviceIdentityProvider
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ToastUtil
import org.json.JSONObject

/**
 * Text and link helpers of the app's pages: empty checks, the check that keeps web pages on the
 * app's own domains, the carrier agreements of one-tap login, and small parsing and saving jobs.
 */
object StringUtils2 {

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = TextUtils.isEmpty(text)

    @JvmStatic
    fun isNullOrEmpty(text: CharSequence?): Boolean = TextUtils.isEmpty(text)

    @JvmStatic
    fun isEmptyText(text: CharSequence?): Boolean = TextUtils.isEmpty(text)

    /**
     * Empty or only white space.
     */
    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text == null || text.toString().trim().isEmpty()

    @JvmStatic
    fun equalsIgnoreCaseSafe(a: String?, b: String?): Boolean = a != null && a.equals(b, ignoreCase = true)

    /**
     * A web link outside the app's domains, when the server asks web pages to leave such links
     * (dump_other_domain 1) and the domain config has arrived. Links that aren't http(s) are left to
     * the page.
     */
    @JvmStatic
    fun isOtherDomain(url: String?): Boolean {
        if (TextUtils.isEmpty(url) || AppPrefs.getInstance().dumpOtherDomain != 1) {
            return false
        }
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        val host = uri.host
        if (host == null || (scheme != "http" && scheme != "https")) {
            return false
        }
        val domains = ConfigManager.getInstance().domains
        if (domains.isEmpty()) {
            return false
        }
        return domains.none { domain ->
            val domainHost = Uri.parse(if (domain.contains("://")) domain else "https://$domain").host
            domainHost != null && (host == domainHost || host.endsWith(".$domainHost"))
        }
    }

    /**
     * A page link that must not be loaded: empty, or outside the app's domains. The page then
     * closes instead.
     */
    @JvmStatic
    fun isInvalidUrl(url: String?): Boolean = TextUtils.isEmpty(url) || isOtherDomain(url)

    @JvmStatic
    fun isBlockedUrl(url: String?): Boolean = isInvalidUrl(url)

    @JvmStatic
    fun isFinishUrl(url: String?): Boolean = isInvalidUrl(url)

    @JvmStatic
    fun isCloseUrl(url: String?): Boolean = isInvalidUrl(url)

    @JvmStatic
    fun parseCount(url: String?): Boolean = isInvalidUrl(url)

    /**
     * For a web view's navigation: true keeps a link outside the app's domains from loading.
     */
    @JvmStatic
    fun handleUrl(url: String?): Boolean = isOtherDomain(url)

    @JvmStatic
    fun interceptUrl(url: String?): Boolean = isOtherDomain(url)

    /**
     * A link in agreement text: coloured, without underline, opening its page in the app.
     */
    @JvmStatic
    fun createClickableSpan(context: Context, title: String?, color: String, url: String?): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyWebActivity.start(context, title ?: "", url ?: "")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor(color)
                ds.isUnderlineText = false
            }
        }
    }

    /**
     * The one-tap login carrier's agreement: China Mobile (CMCC), China Unicom (CUCC) or China
     * Telecom (CTCC); nothing for an unknown carrier.
     */
    @JvmStatic
    fun getOperatorProtocolName(context: Context?, operator: String?): String = when (operator) {
        "CMCC" -> "《中国移动认证服务条款》"
        "CUCC" -> "《中国联通认证服务协议》"
        "CTCC" -> "《天翼账号服务与隐私协议》"
        else -> ""
    }

    @JvmStatic
    fun getOperatorProtocolUrl(context: Context?, operator: String?): String = when (operator) {
        "CMCC" -> "https://wap.cmpassport.com/resources/html/contract.html"
        "CUCC" -> "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
        "CTCC" -> "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
        else -> ""
    }

    @JvmStatic
    fun getOperatorServicesText(context: Context?, operator: String?): String = when (operator) {
        "CMCC" -> "中国移动提供认证服务"
        "CUCC" -> "中国联通提供认证服务"
        "CTCC" -> "天翼账号提供认证服务"
        else -> ""
    }

    /**
     * The id this install reports as its device.
     */
    @JvmStatic
    fun getDeviceId(context: Context): String? = DeviceIdentityProvider().getAppIdentifier(context)

    /**
     * The city name as the city tabs show it: "深圳市" becomes "深圳".
     */
    @JvmStatic
    fun formatCity(city: String?): String {
        if (city.isNullOrEmpty()) {
            return ""
        }
        return if (city.length > 1 && city.endsWith("市")) city.substring(0, city.length - 1) else city
    }

    @JvmStatic
    fun toGiftInfo(json: JSONObject?): GiftInfo? = parseGiftInfo(json)

    @JvmStatic
    fun parseGiftInfo(json: JSONObject?): GiftInfo? {
        if (json == null) {
            return null
        }
        return try {
            Gson().fromJson(json.toString(), GiftInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun closePage(activity: Activity?) {
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
    }

    @JvmStatic
    fun closeActivity(activity: Activity?) = closePage(activity)

    /**
     * Saves the image to the gallery (Pictures) under the name and tells the user how it went.
     */
    @JvmStatic
    fun saveBitmap(context: Context?, bitmap: Bitmap?, fileName: String?) {
        if (context == null || bitmap == null) {
            ToastUtil.showLongMessage("保存失败")
            return
        }
        try {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, if (TextUtils.isEmpty(fileName)) "${System.currentTimeMillis()}.png" else fileName)
            values.put(MediaStore.Images.Media.MIME_TYPE, if (fileName?.endsWith(".jpg", true) == true || fileName?.endsWith(".jpeg", true) == true) "image/jpeg" else "image/png")
            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            val saved = uri != null && resolver.openOutputStream(uri)?.use { out ->
                bitmap.compress(if (values.getAsString(MediaStore.Images.Media.MIME_TYPE) == "image/jpeg") Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG, 100, out)
            } == true
            ToastUtil.showLongMessage(if (saved) "图片已保存到相册" else "保存失败")
        } catch (e: Exception) {
            ToastUtil.showLongMessage("保存失败")
        }
    }
}
