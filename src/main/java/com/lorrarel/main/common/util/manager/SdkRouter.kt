/*
 * Looks up optional SDK module instances through TheRouter and returns each as a plugin interface,
 * or null when it cannot be obtained. Most getters load an implementation class by its full name
 * with Class.forName, ask TheRouter for an instance of it and cast the result with as?. A missing
 * class, a lookup that throws an Exception, or an instance of another type therefore all give
 * null. getActivityBridge instead injects the activity first and asks for LivePkController by its
 * own type. Callers must handle null from every getter.
 */
package com.lorrarel.main.common.util.manager

import android.app.Activity
import android.content.Context
import com.therouter.TheRouter
import plugin.AnalyticsInitializer
import plugin.BannerPlugin
import plugin.CacheManager
import plugin.ContextAware
import plugin.CrashHook
import plugin.Initializable
import plugin.LivePkController
import plugin.ReportSink
import plugin.ServiceBootstrap
import plugin.ViewPlugin
import plugin.WebViewManager

/**
 * SDK路由工具类
 * 用于通过TheRouter获取各SDK模块的实例
 */
object SdkRouter {
    
    /** 统一导航 Tag */
    const val NAVIGATION_TAG = "ARouterNavigation"
    
    /**
     * 获取TTAdManager实例
     */
    fun getTtAdManager(context: Context): WebViewManager? {
        return try {
            // A class name that cannot be found throws ClassNotFoundException, and the catch turns
            // it into null.
            val clazz = Class.forName("com.nineshow.ttad.TTAdManager")
            // as? yields null instead of throwing when the returned object does not implement
            // WebViewManager; the getters below repeat this pattern with their own interfaces.
            TheRouter.get(clazz) as? WebViewManager
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 对Activity进行注入后获取对应服务实例
     */
    fun getActivityBridge(activity: Activity): LivePkController? {
        return try {
            // Injection runs before the lookup, and an exception from either step returns null.
            TheRouter.inject(activity)
            // The lookup uses the interface class directly, so no class name is resolved by
            // reflection here.
            TheRouter.get(LivePkController::class.java)
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 获取贝子广告管理器
     */
    fun getBeiziAdManager(context: Context): BannerPlugin? {
        return try {
            val clazz = Class.forName("com.nineshow.beizi.BeiziAdManager")
            TheRouter.get(clazz) as? BannerPlugin
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 获取崩溃防护管理器
     */
    fun getDefenseCrashManager(context: Context): CrashHook? {
        return try {
            val clazz = Class.forName("com.defense.crash.DefenseCrashManager")
            TheRouter.get(clazz) as? CrashHook
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 获取广点通广告管理器
     */
    fun getGdtManager(context: Context): ViewPlugin? {
        return try {
            val clazz = Class.forName("com.nineshow.gdt.GDTManager")
            TheRouter.get(clazz) as? ViewPlugin
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 获取华为OAID帮助类
     */
    fun getHwOaidHelper(): ServiceBootstrap? {
        return try {
            val clazz = Class.forName("com.oaidhw.lorrarel.HWOaidHelper")
            TheRouter.get(clazz) as? ServiceBootstrap
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 获取Honor OAID帮助类
     */
    fun getHonorOaidHelper(): AnalyticsInitializer? {
        return try {
            val clazz = Class.forName("com.nineshow.oaidhonor.HonorOaidHelper")
            TheRouter.get(clazz) as? AnalyticsInitializer
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 获取HuMeFenBaoHelper实例
     */
    fun getHuMeFenBaoHelper(): Initializable? {
        return try {
            val clazz = Class.forName("com.nineshow.hume.HuMeFenBaoHelper")
            TheRouter.get(clazz) as? Initializable
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 获取手机OAID帮助类
     */
    fun getPhoneOaidHelper(): ContextAware? {
        return try {
            val clazz = Class.forName("com.oaidcn.lorrarel.PhoneOaidHelper")
            TheRouter.get(clazz) as? ContextAware
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 获取轻量级OAID帮助类
     */
    fun getLiteOaidHelper(): ReportSink? {
        return try {
            val clazz = Class.forName("com.nineshow.oaidlite.LiteOaidHelper")
            TheRouter.get(clazz) as? ReportSink
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 获取XCrash崩溃收集管理器
     */
    fun getXCrashManager(context: Context): CacheManager? {
        return try {
            val clazz = Class.forName("com.nineshow.xcrash.XCrashManager")
            TheRouter.get(clazz) as? CacheManager
        } catch (e: Exception) {
            null
        }
    }
}
