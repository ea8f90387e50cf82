/*
 * Shows a titled web page inside the gift wall screen, or skips the page and opens an anchor room
 * when the URL ends with a room suffix. onViewCreated reads the url and title that newInstance put
 * into the arguments, fills the title and the user info, then either opens the room and finishes
 * the activity or calls initWebView. initWebView and onRestart both load the url, or close the
 * activity three seconds later when it is empty. onStop and onDestroyView ask the page to stop
 * audio, and the back arrow and top view return the host to its fragment 1.
 */
package com.lorrarel.main.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import com.lorrarel.main.R
import com.lorrarel.main.activity.GiftWallRootActivity
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.HtmlUserInfo
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.PlayCustomWebClient
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.extension.StringUtils2
import com.lorrarel.main.lib.view.widget.RippleImageButton

import constants.EnterFromConstants

import java.util.regex.Pattern

/**
 * 礼物墙-详情
 */
class AdvertiseFragment : BaseGiftWallFragment(), View.OnClickListener {
  /**
   * Filled in onViewCreated from the arguments, and empty when the argument is missing; an empty
   * value means close instead of load.
   */
  private var url: String = ""
  private var info: HtmlUserInfo? = null
  private var title: String = ""
  /**
   * Holds "0" until a room suffix matches, then its first digit, which is parsed as the anchor
   * status.
   */
  var isPlay = "0"
  var isThirdBlue = false
  var advertiseMentTitle: String? = null

  /**
   * Builds info only while attached to an activity; gameName copies title, so this must run after
   * title is read in onViewCreated.
   */
  private fun initHtmlInfo() {
    if (activity != null) {
      info = CommonUtil.buildUserInfoWithRoom("")
      info?.gameName = title
    }
  }


  override fun initEvents() {
    super.initEvents()
    requireView().findViewById<View>(R.id.view_top)?.setOnClickListener(this)
    requireView().findViewById<RippleImageButton>(R.id.left_btn)?.setOnClickListener(this)
  }

  /**
   * Reached only when the URL does not match the room suffix, and does nothing if the layout has
   * no such WebView.
   */
  fun initWebView() {
    val wvContent: WebView? = requireView().findViewById(R.id.advertise_detail_content)
    if (wvContent != null) {
      wvContent.settings.allowFileAccess = true
      wvContent.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
      wvContent.settings.javaScriptEnabled = true
      wvContent.settings.javaScriptCanOpenWindowsAutomatically = true
      wvContent.settings.defaultTextEncodingName = "UTF-8"
      wvContent.settings.useWideViewPort = true // 设置此属性，可任意比例缩放。
      wvContent.settings.loadWithOverviewMode =
        true // 缩放至屏幕的大小。适应显示窗口
      wvContent.settings.domStorageEnabled = true
      wvContent.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
      wvContent.setLayerType(View.LAYER_TYPE_HARDWARE, null)
      wvContent.settings.mixedContentMode =
        WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
      // A load error only shows a toast; the page stays open.
      wvContent.webViewClient = object : PlayCustomWebClient(activity, false) {
        override fun onReceivedError(
          view: WebView,
          errorCode: Int,
          description: String,
          failingUrl: String
        ) {
          ToastUtils3.showShort("Failed loading app!")
        }
      }
      wvContent.webChromeClient = FileUpWebChromeClient()
      wvContent.setOnKeyListener(NoopKeyListener)
      // A download is handed to any app that handles ACTION_VIEW for its URL; runCatching drops
      // failures such as no app being able to open it.
      wvContent.setDownloadListener { urlAd, userAgent, contentDisposition, mimetype, contentLength ->
        val intent = Intent(Intent.ACTION_VIEW)
        val content_url = Uri.parse(urlAd)
        intent.data = content_url
        runCatching { this@AdvertiseFragment.startActivity(intent) }
      }
      if (!StringUtils2.isEmpty(url)) {
        wvContent.loadUrl(url)
      } else {
        // Nothing to show: close the page shortly after.
        wvContent.postDelayed({
          // The activity null check comes first because requireActivity throws once the fragment
          // is detached, and an activity already closing is not finished twice.
          if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            requireActivity().finish()
          }
        }, 3000)
      }
      LogUtil.logDebugWithTag("http", "url = $url")
    }
  }


  override fun onClick(v: View?) {
    val id = v?.id
    // The back arrow and the top view both act like a back press.
    if (id == R.id.left_btn || id == R.id.view_top) {
      onGiftWallOnBackPress()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    try {
      val wvContent =
        requireView().findViewById<WebView>(R.id.advertise_detail_content)
      val webView = requireView().findViewById<WebView>(R.id.advertise_detail_content)
      // Calls the page's endAudio function before destroy; any exception, for example from
      // requireView, is swallowed.
      webView?.loadUrl("javascript:endAudio()")
      wvContent?.destroy()
    } catch (e: Exception) {
    }
  }

  /**
   * Returns true when handled by switching the root activity to fragment 1; the cast requires the
   * host to be a GiftWallRootActivity.
   */
  override fun onGiftWallOnBackPress(): Boolean {
    if (activity != null && !requireActivity().isFinishing) {
      (activity as GiftWallRootActivity).changeFragment(1)
      return true
    }
    return false
  }

  /**
   * Reloads the current url from the start, or schedules the same three-second close when it is
   * empty.
   */
  fun onRestart() {
    if (!StringUtils2.isEmpty(url)) {
      val wvContent =
        requireView().findViewById<WebView>(R.id.advertise_detail_content)
      wvContent?.loadUrl(url)
    } else {
      val wvContent = requireView().findViewById<WebView>(R.id.advertise_detail_content)
      wvContent?.postDelayed({
        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
          requireActivity().finish()
        }
      }, 3000)
    }
  }


  override fun onStop() {
    super.onStop()
    try {
      val webView = requireView().findViewById<WebView>(R.id.advertise_detail_content)
      // Stops page audio whenever the fragment stops, not only when it is destroyed.
      webView?.loadUrl("javascript:endAudio()")
    } catch (e: Exception) {
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    url = arguments?.getString(URL_KEY) ?: ""
    title = arguments?.getString(TITLE_KEY) ?: ""
    val titleView = requireView().findViewById<TextView>(R.id.titleView)
    titleView?.text = title
    initHtmlInfo()

    // A URL ending in "<status><roomType>/<rid>" opens the anchor room directly.
    if (!TextUtils.isEmpty(url)) {
      // For a url ending in "12/345", the match is "12/345", so isPlay becomes "1", roomType "2"
      // and rid "345".
      val pattern = Pattern.compile("[0-9]{2}/[0-9]+$")
      val matcher = pattern.matcher(url)
      if (matcher.find()) {
        val str = matcher.group()
        if (str.length > 2) {
          val roomType = str.substring(1, 2)
          isPlay = str.substring(0, 1)
          val rid = str.substring(str.indexOf("/") + 1)
          // After the room opens, the host activity finishes and the return skips initWebView.
          activity?.apply {
            val data = AnchorInfo().apply {
              this.rid = rid
              this.status = isPlay.toInt()
              this.roomType = roomType.toInt()
              this.enterFrom = EnterFromConstants.FROM_ADVERTISE
            }
            CommonUtils.openAnchorRoom(requireContext(), data)
            finish()
          }
          return
        }
      }
    }
    initWebView()

  }

  override fun setLayoutId(): Int = R.layout.fragment_wealth_advertise

  private object NoopKeyListener : View.OnKeyListener {
    /**
     * Returning false leaves every key event to the WebView's default handling.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
      event.action
      return false
    }
  }

  companion object {

    private const val TITLE_KEY = "title"
    private const val URL_KEY = "url"
    /**
     * Packs url and title under the keys that onViewCreated reads back.
     */
    fun newInstance(url: String, title: String, isThirdBlue: Boolean = false): AdvertiseFragment =
      AdvertiseFragment().apply {
        arguments = Bundle().apply {
          putString(URL_KEY, url)
          putString(TITLE_KEY, title)
          putBoolean("isThirdBlue", isThirdBlue)
        }
      }
  }


  class FileUpWebChromeClient : WebChromeClient() {
    /**
     * Only delegates, so loading progress is not shown anywhere.
     */
    override fun onProgressChanged(view: WebView, newProgress: Int) {
      super.onProgressChanged(view, newProgress)
    }

    // File uploads are not handled.
    override fun onShowFileChooser(
      webView: WebView,
      filePathCallback: ValueCallback<Array<Uri>>,
      fileChooserParams: FileChooserParams
    ): Boolean {
      // Returning false tells the WebView the chooser was not shown, so the page gets no file.
      return false
    }

    fun openFileChooser(uploadMsg: ValueCallback<Uri>) {}

    fun openFileChooser(uploadMsg: ValueCallback<*>, acceptType: String?) {}

    override fun openFileChooser(
      uploadMsg: ValueCallback<Uri>,
      acceptType: String?,
      capture: String?,
    ) {
    }
  }


}
