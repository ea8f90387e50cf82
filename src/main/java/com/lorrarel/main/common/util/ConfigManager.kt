/*
 * Holds the service addresses the app reaches and rewrites the built-in hosts in request URLs to
 * configured ones. loadConfig first applies a config stored as JSON in AppPrefs, then starts a
 * thread that fetches a fresh one. A good reply is stored and passed to applyConfig, which copies
 * each non-empty address into mainConfig and records it in domains. The replace methods read
 * mainConfig and swap one built-in host each. verifyDevice sends a one-time activation request,
 * and the shared single instance comes from getInstance.
 */
package com.lorrarel.main.common.util

import android.text.TextUtils
import com.lorrarel.main.bean.CommonDoMainConfigBean
import com.lorrarel.main.bean.CommonDoMainConfigResult
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.net.HttpRequestHelper
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.OkHttpManager
import com.lorrarel.main.common.net.req.DoMainConfigManager
import com.lorrarel.main.common.security.DeviceIdentityProvider
import java.io.IOException
import java.util.HashMap
import session.AppContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ConfigManager {
    /**
     * Log tag used by the replace methods.
     */
    val tag = ConfigManager::class.java.simpleName

    /**
     * Indexed by retryCount. With one entry, the index can only be 0.
     */
    val playUrls = arrayOf("https://api.configsvc.example/play/get")
    /**
     * Grows by one after each failed or rejected fetch, and is never reset.
     */
    var retryCount = 0

    /**
     * Current addresses. Each field keeps its last value until a config with a non-empty value for
     * it arrives.
     */
    var mainConfig: CommonDoMainConfigBean = CommonDoMainConfigBean()
    /**
     * Every address applyConfig has seen, without duplicates. Older values stay after newer ones
     * replace them in mainConfig.
     */
    var domains: MutableList<String> = mutableListOf()

    /**
     * Set once the activation request has been sent, so this instance never sends it again.
     */
    var methodCalled = false
    /**
     * Makes the check and set of methodCalled one step, so two threads can't both send the
     * request.
     */
    val lock = Any()

    /**
     * Sends the activation request once, with the device, channel and version fields. Any
     * exception, including a missing package, is dropped without a request.
     */
    fun verifyDevice() {
        try {
            synchronized(lock) {
                LogUtil.logWarn("MiitHelper    verifyDevice ----- isMethodCalled = $methodCalled   isLogVerify =  ${AppPrefs.getInstance().isLogVf()}    isVerify  = ${AppPrefs.getInstance().isVf}")

                // Skips the request if there is no context, if this instance already sent it, or
                // if either AppPrefs flag is set. ActivateCallback sets the log-verify flag once
                // the request ends.
                if (AppContext.appContext == null || methodCalled || AppPrefs.getInstance().isLogVf() || AppPrefs.getInstance().isVf) {
                    return
                }

                val locParam = NSRequestParams()
                val packageInfo = AppContext.appContext.packageManager.getPackageInfo(AppContext.appContext.packageName, 0)
                // Stores the app identifier in AppContext.extra before the parameters are built,
                // so it is set even though it is not among the fields put here.
                AppContext.extra = DeviceIdentityProvider().getAppIdentifier(AppContext.appContext)
                locParam.put("channel", AppContext.deviceId)
                locParam.put("oaid", AppVersionHelper.getInstance().info.oaid)
                locParam.put("os", "1")
                locParam.put("version", packageInfo?.versionName)
                locParam.put("bundleID", AppContext.appContext.packageName)

                // Set before the request starts, so a second caller waiting on the lock returns at
                // the guard instead of sending again.
                methodCalled = true

                // The common parameters are added last, on top of these fields.
                val params = HttpRequestHelper.addCommonParams(locParam)
                OkHttpManager.getInstance().getRequest("https://stat.streamapp.example/api/ard_activate_stat.php", params, ActivateCallback())
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Runs synchronously up to the thread start, so a stored config is applied before any network
     * reply. A stored value that is missing, unparsable or parsed to null leaves mainConfig
     * unchanged. A network fetch is always started afterwards.
     */
    fun loadConfig() {
        try {
            val DoMainConfigApi = AppPrefs.getInstance().getDoMainConfigApi()
            if (!TextUtils.isEmpty(DoMainConfigApi)) {
                val commonDoMainConfigResult: CommonDoMainConfigResult?
                try {
                    commonDoMainConfigResult = GsonIteratorUtil.fromJson(
                        DoMainConfigApi,
                        CommonDoMainConfigResult::class.java
                    )
                    if (commonDoMainConfigResult != null) {
                        applyConfig(commonDoMainConfigResult)
                    }
                } catch (e: Exception) {
                }
            }
        } catch (exception: Exception) {
        }
        // Keeps the network request off the calling thread. Each retry from a callback goes
        // through here again, reapplying the stored config and starting a new thread.
        val mainThread = Thread(object : Runnable {
            override fun run() {
                requestDomainConfig()
            }
        })

        mainThread.start()
    }

    /**
     * Fetches the config from playUrls[retryCount]. A failure, an empty body, a bad code or an
     * exception raises retryCount and calls loadConfig again.
     */
    fun requestDomainConfig() {
        // at most two attempts, bounded by the configured addresses
        if (AppContext.appContext == null || retryCount > 1 || retryCount >= playUrls.size) {
            return
        }

        // On the first call retryCount is 0, so the first address is used. After one failure it is
        // 1, and the guard returns, because 1 >= playUrls.size.
        val url = playUrls[retryCount]
        val param = HashMap<String, String>()

        val packageInfo = AppContext.appContext.packageManager.getPackageInfo(AppContext.appContext.packageName, 0)
        param["os"] = "1"
        param["version"] = packageInfo?.versionName ?: ""
        param["bundleID"] = AppContext.appContext.packageName

        // The callbacks may run on a network thread, so applyConfig and the retries run there too.
        OkHttpManager.getInstance().getNoCache(url, param, object : Callback {

            override fun onFailure(call: Call?, e: IOException?) {
                retryCount++
                loadConfig()
            }

            override fun onResponse(call: Call?, response: Response?) {
                try {
                    // A null response or body throws here, and the catch below counts it as a
                    // failed attempt.
                    val string = response?.body()!!.string()
                    if (TextUtils.isEmpty(string)) {
                        retryCount++
                        loadConfig()
                        return
                    }
                    val commonDoMainConfigResult = GsonIteratorUtil.fromJson(string, CommonDoMainConfigResult::class.java)
                    // Only a reply with code 200 and non-null data is stored and applied. Anything
                    // else counts as a failed attempt.
                    if (commonDoMainConfigResult != null && commonDoMainConfigResult.code == 200 && commonDoMainConfigResult.data != null) {
                        // Stores the raw JSON, which loadConfig parses on its next call before
                        // fetching.
                        AppPrefs.getInstance().setDoMainConfigApi(string)
                        applyConfig(commonDoMainConfigResult)
                    } else {
                        retryCount++
                        loadConfig()
                    }
                } catch (e: java.lang.Exception) {
                    retryCount++
                    loadConfig()
                }
            }
        })

    }

    /**
     * Copies each non-empty address in the reply into mainConfig. A null result or null data
     * changes no field but still runs the domains checks.
     */
    fun applyConfig(configResult: CommonDoMainConfigResult?) {
        DoMainConfigManager.obtain().updateConfig(configResult)
        val url = configResult?.data?.mainUrl
        // With a null mainUrl the safe call gives a null string, TextUtils.isEmpty is true, and
        // mainConfig keeps its old value.
        if (!TextUtils.isEmpty(url?.toString())) {
            mainConfig.mainUrl = configResult?.data?.mainUrl.toString()
        }
        // Adds the current address whether it came from this reply or stayed from before. contains
        // stops a repeated address from being added twice.
        if (!domains.contains(mainConfig.mainUrl)) {
            domains.add(mainConfig.mainUrl)
        }

        val webUrl = configResult?.data?.webUrl
        if (!TextUtils.isEmpty(webUrl?.toString())) {
            mainConfig.webUrl = configResult?.data?.webUrl.toString()
        }
        if (!domains.contains(mainConfig.webUrl)) {
            domains.add(mainConfig.webUrl)
        }

        val payUrl = configResult?.data?.payUrl
        if (!TextUtils.isEmpty(payUrl?.toString())) {
            mainConfig.payUrl = configResult?.data?.payUrl.toString()
        }
        if (!domains.contains(mainConfig.payUrl)) {
            domains.add(mainConfig.payUrl)
        }

        val uploadUrl = configResult?.data?.uploadUrl
        if (!TextUtils.isEmpty(uploadUrl?.toString())) {
            mainConfig.uploadUrl = configResult?.data?.uploadUrl.toString()
        }
        if (!domains.contains(mainConfig.uploadUrl)) {
            domains.add(mainConfig.uploadUrl)
        }

        val statUrl = configResult?.data?.statUrl
        if (!TextUtils.isEmpty(statUrl?.toString())) {
            mainConfig.statUrl = configResult?.data?.statUrl.toString()
        }
        if (!domains.contains(mainConfig.statUrl)) {
            domains.add(mainConfig.statUrl)
        }

        val ocxUrl = configResult?.data?.ocxUrl
        if (!TextUtils.isEmpty(ocxUrl?.toString())) {
            mainConfig.ocxUrl = configResult?.data?.ocxUrl.toString()
        }
        if (!domains.contains(mainConfig.ocxUrl)) {
            domains.add(mainConfig.ocxUrl)
        }

        val resourceUrl = configResult?.data?.resourceUrl
        if (!TextUtils.isEmpty(resourceUrl?.toString())) {
            mainConfig.resourceUrl = configResult?.data?.resourceUrl.toString()
        }
        if (!domains.contains(mainConfig.resourceUrl)) {
            domains.add(mainConfig.resourceUrl)
        }

        val sinaUrl = configResult?.data?.sinaUrl
        if (!TextUtils.isEmpty(sinaUrl?.toString())) {
            mainConfig.sinaUrl = configResult?.data?.sinaUrl.toString()
        }
        if (!domains.contains(mainConfig.sinaUrl)) {
            domains.add(mainConfig.sinaUrl)
        }

        val h5Url = configResult?.data?.h5Url
        if (!TextUtils.isEmpty(h5Url?.toString())) {
            mainConfig.h5Url = configResult?.data?.h5Url.toString()
        }
        if (!domains.contains(mainConfig.h5Url)) {
            domains.add(mainConfig.h5Url)
        }

        // Unlike the other addresses, byGameUrl is never added to domains.
        val byGameUrl = configResult?.data?.byGameUrl
        if (!TextUtils.isEmpty(byGameUrl?.toString())) {
            mainConfig.byGameUrl = configResult?.data?.byGameUrl.toString()
        }

    }

    /**
     * Checks the api, www, pay and stat hosts in that order, and returns at the first host it
     * rewrites. An empty url comes back unchanged.
     */
    fun replaceDomain(url: String): String {
        var replaceUrl = url
        LogUtil.logWarnWithTag(tag, "DoMainUrl  url = $url")
        if (TextUtils.isEmpty(replaceUrl)) {
            return replaceUrl
        }
        // This is a substring check, so the host can appear anywhere in the url, and replace swaps
        // every occurrence.
        if (replaceUrl.indexOf("https://api.streamapp.example") != -1) {
            LogUtil.logWarnWithTag(tag, "DoMainUrl  mainUrl  = ${mainConfig.mainUrl}   url = $replaceUrl")
            // If mainUrl equals the built-in host, nothing is swapped and the url moves on to the
            // next host check.
            if (!"https://api.streamapp.example".equals(mainConfig.mainUrl)) {
                if (TextUtils.isEmpty(mainConfig.mainUrl)) {
                    // An api url with an empty mainUrl comes back unchanged, even if it also
                    // contains another host.
                    return replaceUrl
                }
                LogUtil.logWarnWithTag(tag, "DoMainUrl  return mainUrl  url = ${replaceUrl.replace("https://api.streamapp.example", mainConfig.mainUrl)}")
                return replaceUrl.replace("https://api.streamapp.example", mainConfig.mainUrl)
            }
        }

        if (replaceUrl.indexOf("https://www.streamapp.example") != -1) {
            LogUtil.logWarnWithTag(tag, "DoMainUrl  webUrl  = ${mainConfig.webUrl}   url = $replaceUrl")
            if (!"https://www.streamapp.example".equals(mainConfig.webUrl)) {
                if (TextUtils.isEmpty(mainConfig.webUrl)) {
                    return replaceUrl
                }
                LogUtil.logWarnWithTag(tag, "DoMainUrl  return webUrl  url = ${replaceUrl.replace("https://www.streamapp.example", mainConfig.webUrl)}")
                return replaceUrl.replace("https://www.streamapp.example", mainConfig.webUrl)
            }
        }
        if (replaceUrl.indexOf("https://pay.streamapp.example") != -1) {
            LogUtil.logWarnWithTag(tag, "DoMainUrl  payUrl  = ${mainConfig.payUrl}   url = $replaceUrl")
            if (!"https://pay.streamapp.example".equals(mainConfig.payUrl)) {
                if (TextUtils.isEmpty(mainConfig.payUrl)) {
                    return replaceUrl
                }
                LogUtil.logWarnWithTag(tag, "DoMainUrl  return payUrl  url = ${replaceUrl.replace("https://pay.streamapp.example", mainConfig.payUrl)}")
                return replaceUrl.replace("https://pay.streamapp.example", mainConfig.payUrl)
            }
        }
        // This branch does not compare statUrl with the built-in host. If they are equal, replace
        // leaves the url as it was.
        if (replaceUrl.indexOf("https://stat.streamapp.example") != -1) {
            LogUtil.logWarnWithTag(tag, "DoMainUrl  statURL  = ${mainConfig.statUrl}   url = $replaceUrl")
            if (TextUtils.isEmpty(mainConfig.statUrl)) {
                return replaceUrl
            }
            LogUtil.logWarnWithTag(tag, "DoMainUrl  return statURL url = ${replaceUrl.replace("https://stat.streamapp.example", mainConfig.statUrl)}")
            replaceUrl = replaceUrl.replace("https://stat.streamapp.example", mainConfig.statUrl)
        }
        return replaceUrl
    }

    /**
     * Swaps only the h5 host, for h5Url. The url is unchanged if h5Url equals that host or is
     * empty.
     */
    fun replaceH5Domain(url: String): String {
        var replaceUrl = url
        LogUtil.logWarnWithTag(tag, "H5Url  url = $url")
        if (TextUtils.isEmpty(replaceUrl)) {
            return replaceUrl
        }
        if (!"https://h5.streamapp.example".equals(mainConfig.h5Url)) {
            LogUtil.logWarnWithTag(tag, "H5Url  h5Url  = ${mainConfig.h5Url}   url = $replaceUrl")
            if (TextUtils.isEmpty(mainConfig.h5Url)) {
                return replaceUrl
            }
            LogUtil.logWarnWithTag(tag, "H5Url  return h5Url url = ${replaceUrl.replace("https://h5.streamapp.example", mainConfig.h5Url)}")
            replaceUrl = replaceUrl.replace("https://h5.streamapp.example", mainConfig.h5Url)
        }

        return replaceUrl
    }

    /**
     * Swaps the img host for ocxUrl. replaceResourceDomain swaps the same host but uses
     * resourceUrl.
     */
    fun replaceOcxDomain(url: String): String {
        var replaceUrl = url
        LogUtil.logWarnWithTag(tag, "OcxUrl  url = $url")
        if (TextUtils.isEmpty(replaceUrl)) {
            return replaceUrl
        }
        if (!"https://img.streamapp.example".equals(mainConfig.ocxUrl)) {
            LogUtil.logWarnWithTag(tag, "OcxUrl  ocxUrl  = ${mainConfig.ocxUrl}   url = $replaceUrl")
            if (TextUtils.isEmpty(mainConfig.ocxUrl)) {
                return replaceUrl
            }
            LogUtil.logWarnWithTag(tag, "OcxUrl  return ocxUrl  url = ${replaceUrl.replace("https://img.streamapp.example", mainConfig.ocxUrl)}")
            replaceUrl = replaceUrl.replace("https://img.streamapp.example", mainConfig.ocxUrl)
        }
        return replaceUrl
    }

    fun replacePayDomain(url: String): String {
        var replaceUrl = url
        LogUtil.logWarnWithTag(tag, "PayUrl  url = $url")
        if (TextUtils.isEmpty(replaceUrl)) {
            return replaceUrl
        }

        if (!"https://pay.streamapp.example".equals(mainConfig.payUrl)) {
            LogUtil.logWarnWithTag(tag, "PayUrl  payUrl  = ${mainConfig.payUrl}   url = $replaceUrl")
            if (TextUtils.isEmpty(mainConfig.payUrl)) {
                return replaceUrl
            }
            LogUtil.logWarnWithTag(tag, "PayUrl  return payUrl  url = ${replaceUrl.replace("https://pay.streamapp.example", mainConfig.payUrl)}")
            replaceUrl = replaceUrl.replace("https://pay.streamapp.example", mainConfig.payUrl)
        }

        return replaceUrl
    }

    /**
     * Swaps the img host for resourceUrl. The same url can give a different result here than from
     * replaceOcxDomain.
     */
    fun replaceResourceDomain(url: String): String {
        var replaceUrl = url
        LogUtil.logWarnWithTag(tag, "ResouceUrl  url = $url")
        if (TextUtils.isEmpty(replaceUrl)) {
            return replaceUrl
        }
        if (!"https://img.streamapp.example".equals(mainConfig.resourceUrl)) {
            LogUtil.logWarnWithTag(tag, "ResouceUrl  resouceUrl  = ${mainConfig.resourceUrl}   url = $replaceUrl")
            if (TextUtils.isEmpty(mainConfig.resourceUrl)) {
                return replaceUrl
            }
            LogUtil.logWarnWithTag(tag, "ResouceUrl  return resouceUrl  url = ${replaceUrl.replace("https://img.streamapp.example", mainConfig.resourceUrl)}")
            replaceUrl = replaceUrl.replace("https://img.streamapp.example", mainConfig.resourceUrl)
        }
        return replaceUrl
    }

    /**
     * Matches the plain http www host, not the https one that replaceDomain checks.
     */
    fun replaceSinaDomain(url: String): String {
        var replaceUrl = url
        LogUtil.logWarnWithTag(tag, "SinaUrl  url = $url")
        if (TextUtils.isEmpty(replaceUrl)) {
            return replaceUrl
        }

        if (!"http://www.streamapp.example".equals(mainConfig.sinaUrl)) {
            LogUtil.logWarnWithTag(tag, "SinaUrl  sinaUrl  = ${mainConfig.sinaUrl}   url = $replaceUrl")
            if (TextUtils.isEmpty(mainConfig.sinaUrl)) {
                return replaceUrl
            }
            LogUtil.logWarnWithTag(tag, "SinaUrl  return sinaUrl url = ${replaceUrl.replace("http://www.streamapp.example", mainConfig.sinaUrl)}")
            replaceUrl = replaceUrl.replace("http://www.streamapp.example", mainConfig.sinaUrl)
        }

        return replaceUrl
    }

    /**
     * Same as the stat branch of replaceDomain, but it also skips the swap when statUrl already
     * equals the built-in host, and it ignores the other hosts.
     */
    fun replaceStatDomain(url: String): String {
        var replaceUrl = url
        LogUtil.logWarnWithTag(tag, "StatUrl  url = $url")
        if (TextUtils.isEmpty(replaceUrl)) {
            return replaceUrl
        }
        if (!"https://stat.streamapp.example".equals(mainConfig.statUrl)) {
            LogUtil.logWarnWithTag(tag, "StatUrl  statURL  = ${mainConfig.statUrl}   url = $replaceUrl")
            if (TextUtils.isEmpty(mainConfig.statUrl)) {
                return replaceUrl
            }
            LogUtil.logWarnWithTag(tag, "StatUrl  return statURL url = ${replaceUrl.replace("https://stat.streamapp.example", mainConfig.statUrl)}")
            replaceUrl = replaceUrl.replace("https://stat.streamapp.example", mainConfig.statUrl)
        }
        return replaceUrl
    }

    /**
     * Swaps only the upload host, which replaceDomain never touches.
     */
    fun replaceUploadDomain(url: String): String {
        var replaceUrl = url
        LogUtil.logWarnWithTag(tag, "UploadUrl  url = $url")
        if (TextUtils.isEmpty(replaceUrl)) {
            return replaceUrl
        }
        if (!"https://upload.streamapp.example".equals(mainConfig.uploadUrl)) {
            LogUtil.logWarnWithTag(tag, "UploadUrl  uploadUrl  = ${mainConfig.uploadUrl}   url = $replaceUrl")
            if (TextUtils.isEmpty(mainConfig.uploadUrl)) {
                return replaceUrl
            }
            LogUtil.logWarnWithTag(tag, "UploadUrl  return uploadUrl url = ${replaceUrl.replace("https://upload.streamapp.example", mainConfig.uploadUrl)}")
            replaceUrl = replaceUrl.replace("https://upload.streamapp.example", mainConfig.uploadUrl)
        }

        return replaceUrl
    }

    /**
     * Logs under its own label, then passes any non-empty url to replaceDomain.
     */
    fun replaceWebDomain(url: String): String {
        LogUtil.logWarnWithTag(tag, "WebPrivate  url = $url")
        return if (TextUtils.isEmpty(url)) {
            url
        } else replaceDomain(url)
    }

    /** Same as [replaceDomain]. */
    fun resolveUrl(url: String): String = replaceDomain(url)

    /** Same as [replaceResourceDomain]. */
    fun getResourceUrl(url: String): String = replaceResourceDomain(url)

    /** Prepares a web page address for loading: same as [replaceWebDomain]. */
    fun appendUrlParams(url: String): String = replaceWebDomain(url)

    companion object {
        // Created on the first getInstance call and kept for the life of the process.
        private var sInstance : ConfigManager?= null

        /** This companion under the name Java callers reach it by. */
        @JvmField
        val companion = this

        // A second name for the same companion object.
        @JvmField
        val COMPANION = this

        // Because this method is synchronized, two threads calling it at once can't create two
        // instances.
        @JvmStatic
        @Synchronized
        fun getInstance() : ConfigManager {
            if (sInstance == null) {
                sInstance = ConfigManager()
            }
            return sInstance as ConfigManager
        }

        /**
         * The same instance, for the callers that read it as a property.
         */
        val instance: ConfigManager
            @JvmName("instanceValue") get() = getInstance()

        // Another property name for the same instance, which it gets through getInstance.
        val INSTANCE: ConfigManager
            get() = getInstance()
    }

}
