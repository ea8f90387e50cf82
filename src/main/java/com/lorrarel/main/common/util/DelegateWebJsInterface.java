/*
 * Receives calls from a web page's JavaScript and passes each to the BaseWebBridge delegate given
 * at construction. Several page calls map onto delegate methods with different names, so the name
 * the page uses does not say which delegate method runs.
 */
package com.lorrarel.main.common.util;

import android.content.Context;

import com.lorrarel.main.bean.HtmlUserInfo;

/**
 *
 * Web 页面与 Android 的桥接
 */
public class DelegateWebJsInterface extends WebJsInterface {

  /**
   * 通知页面与native 交互的接口对象
   */
  public BaseWebBridge delegate;


  /**
   * The same bridge goes to the superclass constructor and is also kept here as delegate, so the
   * calls this class forwards reach that object.
   */
  public DelegateWebJsInterface(Context context, HtmlUserInfo mHtmlUserInfo, BaseWebBridge pDelegate) {
    super(context, mHtmlUserInfo, pDelegate);
    this.delegate = pDelegate;
  }

  @Override
  @android.webkit.JavascriptInterface
  public void pushWebview(String url) {
    if (delegate != null)
      delegate.pushWebview(url);
  }

  @Override
  @android.webkit.JavascriptInterface
  public void jsAlertShow(String message) {
    delegate.onError(message);

  }


  /**
   * 以下交互类型用于 Android 与Web之间
   */

  @Override
  @android.webkit.JavascriptInterface
  public void backToHome() {
    if (delegate != null)
      delegate.backToHome();
  }

  @Override
  @android.webkit.JavascriptInterface
  public void jumpRealNameAuthPage() {
    if (delegate != null)
      delegate.jumpRealNameAuthPage();
  }


  @Override
  @android.webkit.JavascriptInterface
  public void setNavTitle(String title) {
    // The title is not passed on. The page only triggers the delegate's onRefresh.
    if (delegate != null)
      delegate.onRefresh();
  }

  @android.webkit.JavascriptInterface
  public void closePersonHelpH5() {
    // Closing the help page reaches the delegate as onReady.
    if (delegate != null)
      delegate.onReady();
  }

  @android.webkit.JavascriptInterface
  public void pushToUnionRecruitVC() {
    if (delegate != null)
      delegate.onClose();
  }


  @Override
  @android.webkit.JavascriptInterface
  public void closePage() {
    delegate.closeWebViewPage();
  }


  @Override
  @android.webkit.JavascriptInterface
  public void uploadImageFromClient(String uploadUserId) {
    delegate.uploadImageFromClient(uploadUserId);
  }

  @android.webkit.JavascriptInterface
  public void checkUpdateApp(String url, String md5) {
    // The update url and md5 are passed to onEvent in that order.
    delegate.onEvent(url, md5);
  }

  @Override
  @android.webkit.JavascriptInterface
  public void getUploadImg(String action) {
    delegate.getUploadImg(action);
  }

}
