/*
 * Keeps one shared set of service host prefixes and rewrites request URLs so that built-in default
 * hosts point at the hosts from the latest configuration response. updateConfig copies each
 * non-empty host from the response into config and records host values in domains. The map*
 * methods then read config and replace the matching default host prefix inside a URL string.
 * Callers reach the single instance through obtain, so updateConfig must run before mapping for
 * anything other than the CommonDoMainConfigBean defaults to apply. Each mapper returns its input
 * unchanged when the URL is empty, or when the configured host is empty or equals the default.
 */
package com.lorrarel.main.common.net.req

import android.text.TextUtils
import com.lorrarel.main.bean.CommonDoMainConfigBean
import com.lorrarel.main.bean.CommonDoMainConfigResult
import com.lorrarel.main.common.util.LogUtil

/**
 * 域名管理类
 */
class DoMainConfigManager {
    /**
     * Log tag used by the warning-level trace lines in every mapper.
     */
    val TAG= DoMainConfigManager::class.java.simpleName
    /**
     * Current host set, replaced field by field in updateConfig and read by every mapper; a field
     * keeps its previous value when a response leaves it empty.
     */
    var config:CommonDoMainConfigBean = CommonDoMainConfigBean()
    /**
     * Distinct host values seen by updateConfig, in insertion order; the contains checks keep
     * duplicates out, and nothing in this class removes entries.
     */
    var domains:MutableList<String?> = mutableListOf()

    /**
     * 更新配置对象
     */
    fun updateConfig(result: CommonDoMainConfigResult?) {
        if(!TextUtils.isEmpty(result?.data?.mainUrl))
        config.mainUrl = result?.data?.mainUrl.toString()
        // This check sits outside the isEmpty guard above, so it runs on every call and adds the
        // current mainUrl whether or not this response changed it; the same pattern repeats for
        // each field below.
        if(!domains.contains(config.mainUrl))
            domains?.add(config.mainUrl)
        if(!TextUtils.isEmpty(result?.data?.webUrl))
        config.webUrl = result?.data?.webUrl.toString()
        if(!domains.contains(config.webUrl))
            domains?.add(config.webUrl)
        if(!TextUtils.isEmpty(result?.data?.payUrl))
        config.payUrl = result?.data?.payUrl.toString()
        if(!domains.contains(config.payUrl))
            domains?.add(config.payUrl)
        if(!TextUtils.isEmpty(result?.data?.uploadUrl))
        config.uploadUrl = result?.data?.uploadUrl.toString()
        if(!domains.contains(config.uploadUrl))
            domains?.add(config.uploadUrl)
        if(!TextUtils.isEmpty(result?.data?.statUrl))
        config.statUrl = result?.data?.statUrl.toString()
        if(!domains.contains(config.statUrl))
            domains?.add(config.statUrl)
        if(!TextUtils.isEmpty(result?.data?.ocxUrl))
        config.ocxUrl = result?.data?.ocxUrl.toString()
        if(!domains.contains(config.ocxUrl))
            domains?.add(config.ocxUrl)
        if(!TextUtils.isEmpty(result?.data?.resourceUrl))
        config.resourceUrl = result?.data?.resourceUrl.toString()
        if(!domains.contains(config.resourceUrl))
            domains?.add(config.resourceUrl)
        if(!TextUtils.isEmpty(result?.data?.sinaUrl))
        config.sinaUrl = result?.data?.sinaUrl.toString()
        if(!domains.contains(config.sinaUrl))
            domains?.add(config.sinaUrl)
        if(!TextUtils.isEmpty(result?.data?.h5Url))
        config.h5Url = result?.data?.h5Url.toString()
        if(!domains.contains(config.h5Url))
            domains?.add(config.h5Url)
        // byGameUrl is stored in config but is not added to domains.
        if(!TextUtils.isEmpty(result?.data?.byGameUrl))
            config.byGameUrl = result?.data?.byGameUrl.toString()
    }

    /**
     * 处理 主域名url
     */
    fun mapDoMainUrl(url:String):String{
        LogUtil.logWarnWithTag(TAG,"DoMainUrl "+" url = "+url)
        if (TextUtils.isEmpty(url)){
            return url
        }
        if (url.indexOf("https://api.app.example")
            !=-1){
            LogUtil.logWarnWithTag(TAG,"DoMainUrl "+" mainUrl "+" = "+config.mainUrl +"   url = "+url)
            if (TextUtils.equals("https://api.app.example",config.mainUrl)){
                // 域名未变 不做转换
            }else{
                //执行转换
                if(TextUtils.isEmpty(config.mainUrl)){
                    //mainUrl 是空 不做转换处理
                    return url
                }else{
                    LogUtil.logWarnWithTag(TAG,"DoMainUrl "+" return mainUrl "+" url = "+url.replace("https://api.app.example",config.mainUrl))

                    // String.replace substitutes every occurrence, so a default host that also
                    // appears inside the query string is rewritten too.
                    return url.replace("https://api.app.example",config.mainUrl)
                }
            }
        }
        if (url.indexOf("https://www.app.example")
            !=-1){
            LogUtil.logWarnWithTag(TAG,"DoMainUrl "+" webUrl "+" = "+config.webUrl +"   url = "+url)
            if (TextUtils.equals("https://www.app.example",config.webUrl)){
                // 域名未变 不做转换
            }else{
                //执行转换
                if(TextUtils.isEmpty(config.webUrl)){
                    //webUrl 是空 不做转换处理
                    return url
                }else{
                    LogUtil.logWarnWithTag(TAG,"DoMainUrl "+" return webUrl "+" url = "+url.replace("https://www.app.example",config.webUrl))
                    return url.replace("https://www.app.example",config.webUrl)
                }
            }
        }

        if (url.indexOf("https://pay.app.example")
            !=-1){
            LogUtil.logWarnWithTag(TAG,"DoMainUrl "+" payUrl "+" = "+config.payUrl +"   url = "+url)
            if (TextUtils.equals("https://pay.app.example",config.payUrl)){
                // 域名未变 不做转换
            }else{
                //执行转换
                if(TextUtils.isEmpty(config.payUrl)){
                    //payUrl 是空 不做转换处理
                    return url
                }else{
                    LogUtil.logWarnWithTag(TAG,"DoMainUrl "+" return payUrl "+" url = "+url.replace("https://pay.app.example",config.payUrl))
                    return url.replace("https://pay.app.example",config.payUrl)

                }
            }
        }
        // This branch has no equality test; if statUrl equals the default, replace returns an
        // identical string, so the result is the same as in the other branches.
        if (url.indexOf("https://stat.app.example")
            !=-1){
            LogUtil.logWarnWithTag(TAG,"DoMainUrl "+" statURL "+" = "+config.statUrl +"   url = "+url)
            //执行转换
            if(TextUtils.isEmpty(config.statUrl)){
                //statURL 是空 不做转换处理
                return url
            }else{
                LogUtil.logWarnWithTag(TAG,"DoMainUrl "+" return statURL "+"url = "+url.replace(
                    "https://stat.app.example",config.statUrl))
                return url.replace("https://stat.app.example",config.statUrl)

            }

        }
        // Reached when no default host is present, or when each matching host is unchanged or
        // unconfigured.
        return url
    }

    /**
     * 处理 H5域名url
     */
    fun mapH5Url(url:String):String{
        LogUtil.logWarnWithTag(TAG,"H5Url "+" url = "+url)
        if (TextUtils.isEmpty(url)){
            return url
        }
        if (TextUtils.equals("https://h5.app.example",config.h5Url)){
            // 域名未变 不做转换
        }else{
            LogUtil.logWarnWithTag(TAG,"H5Url "+" h5Url "+" = "+config.h5Url +"   url = "+url)
            //执行转换
            if(TextUtils.isEmpty(config.h5Url)){
                //h5Url 是空 不做转换处理
            }else{
                LogUtil.logWarnWithTag(TAG,"H5Url "+" return h5Url "+"url = "+url.replace(
                    "https://h5.app.example",config.h5Url))
                return url.replace("https://h5.app.example",config.h5Url)
            }
        }

        return url
    }

    /**
     * 处理 ocx域名url
     */
    fun mapOcxUrl(url:String):String{
        LogUtil.logWarnWithTag(TAG,"OcxUrl "+" url = "+url)
        if (TextUtils.isEmpty(url)){
            return url
        }
        if (TextUtils.equals("https://ocx.img.app.example",config.ocxUrl)){
            // 域名未变 不做转换
        }else{
            LogUtil.logWarnWithTag(TAG,"OcxUrl "+" ocxUrl "+" = "+config.ocxUrl +"   url = "+url)

            //执行转换
            if(TextUtils.isEmpty(config.ocxUrl)){
                //ocxUrl 是空 不做转换处理
            }else{
                LogUtil.logWarnWithTag(TAG,"OcxUrl "+" return ocxUrl "+" url = "+url.replace(
                    "https://ocx.img.app.example",config.ocxUrl))
                return url.replace("https://ocx.img.app.example",config.ocxUrl)
            }
        }
        return url
    }

    /**
     * 处理 支付域名url
     */
    fun mapPayUrl(url:String):String{
        LogUtil.logWarnWithTag(TAG,"PayUrl "+" url = "+url)
        if (TextUtils.isEmpty(url)){
            return url
        }
        if (TextUtils.equals("https://pay.app.example",config.payUrl)){
            // 域名未变 不做转换
        }else{
            LogUtil.logWarnWithTag(TAG,"PayUrl "+" payUrl "+" = "+config.payUrl +"   url = "+url)
            //执行转换
            if(TextUtils.isEmpty(config.payUrl)){
                //payUrl 是空 不做转换处理
            }else{
                LogUtil.logWarnWithTag(TAG,"PayUrl "+" return payUrl "+" url = "+url.replace("https://pay.app.example",config.payUrl))
                return url.replace("https://pay.app.example",config.payUrl)
            }
        }
        return url
    }

    /**
     * 处理 静态资源域名url
     */
    fun mapResourceUrl(url:String):String{
        LogUtil.logWarnWithTag(TAG,"ResouceUrl "+" url = "+url)
        if (TextUtils.isEmpty(url)){
            return url
        }
        if (TextUtils.equals("https://img.app.example",config.resourceUrl)){
            // 域名未变 不做转换
        }else{
            LogUtil.logWarnWithTag(TAG,"ResouceUrl "+" resouceUrl "+" = "+config.resourceUrl +"   url = "+url)
            //执行转换
            if(TextUtils.isEmpty(config.resourceUrl)){
                //resourceUrl 是空 不做转换处理
            }else{
                LogUtil.logWarnWithTag(TAG,"ResouceUrl "+" return resouceUrl "+" url = "+url.replace(
                    "https://img.app.example",config.resourceUrl))
                return url.replace("https://img.app.example",config.resourceUrl)
            }
        }
        return url
    }

    /**
     * 处理 sina域名url
     */
    fun mapSinaUrl(url:String):String{
        LogUtil.logWarnWithTag(TAG,"SinaUrl "+" url = "+url)
        if (TextUtils.isEmpty(url)){
            return url
        }
        // The default compared and replaced here uses http, not https, so an https form of the
        // host is left as it is.
        if (TextUtils.equals("http://www.app.example",config.sinaUrl)){
            // 域名未变 不做转换
        }else{
            LogUtil.logWarnWithTag(TAG,"SinaUrl "+" sinaUrl "+" = "+config.sinaUrl +"   url = "+url)
            //执行转换
            if(TextUtils.isEmpty(config.sinaUrl)){
                //sinaUrl 是空 不做转换处理
            }else{
                LogUtil.logWarnWithTag(TAG,"SinaUrl "+" return sinaUrl "+"url = "+url.replace(
                    "http://www.app.example",config.sinaUrl))
                return url.replace("http://www.app.example",config.sinaUrl)
            }
        }
        return url
    }

    /**
     * 处理 统计域名域名url
     */
    fun mapStatUrl(url:String):String{
        LogUtil.logWarnWithTag(TAG,"StatUrl "+" url = "+url)

        if (TextUtils.isEmpty(url)){
            return url
        }
        if (TextUtils.equals("https://stat.app.example",config.statUrl)){
            // 域名未变 不做转换
        }else{
            LogUtil.logWarnWithTag(TAG,"StatUrl "+" statURL "+" = "+config.statUrl +"   url = "+url)
            //执行转换
            if(TextUtils.isEmpty(config.statUrl)){
                //statUrl 是空 不做转换处理
            }else{
                LogUtil.logWarnWithTag(TAG,"StatUrl "+" return statURL "+"url = "+url.replace(
                    "https://stat.app.example",config.statUrl))
                return url.replace("https://stat.app.example",config.statUrl)
            }
        }
        return url
    }

    /**
     * 处理 上传文件域名url
     */
    fun mapUploadUrl(url:String):String
    {
        LogUtil.logWarnWithTag(TAG,"UploadUrl "+" url = "+url)
        if (TextUtils.isEmpty(url)){
            return url
        }
        if (TextUtils.equals("https://upload.app.example",config.uploadUrl)){
            // 域名未变 不做转换
        }else{
            LogUtil.logWarnWithTag(TAG,"UploadUrl "+" uploadUrl "+" = "+config.uploadUrl +"   url = "+url)
            //执行转换
            if(TextUtils.isEmpty(config.uploadUrl)){
                //uploadUrl 是空 不做转换处理
            }else{
                LogUtil.logWarnWithTag(TAG,"UploadUrl "+" return uploadUrl "+"url = "+url.replace(
                    "https://upload.app.example",config.uploadUrl))
                return url.replace("https://upload.app.example",config.uploadUrl)
            }
        }
        return url
    }

    /**
     * 处理 进入私有化中来的web url
     */
    fun mapWebPrivateUrl(url:String):String{
        LogUtil.logWarnWithTag(TAG,"WebPrivate "+" url = "+url)
        if(TextUtils.isEmpty(url)){
            return url
        }
        return mapDoMainUrl(url)
    }

    /**
     * Lazy process-wide singleton. obtain is synchronized, so concurrent first calls create only
     * one instance, and the private setter keeps other code from replacing it.
     */
    companion object {
        private var instance: DoMainConfigManager? = null
            get() = field
            private set

        @Synchronized
        fun obtain(): DoMainConfigManager {
            if (instance == null) {
                instance = DoMainConfigManager()
            }
            return instance as DoMainConfigManager
        }
    }
}
