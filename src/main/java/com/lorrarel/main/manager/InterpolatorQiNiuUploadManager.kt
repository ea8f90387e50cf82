/*
 * Finds files in the app's private files directory whose names start with a given prefix and end
 * with a given suffix, asks the server for one upload token per file in a single request, then
 * uploads the files one at a time through the Qiniu upload manager. The flow runs checkAndUpload,
 * then uploadFiles, then the token response, then uploadFromIndex. Each upload's completion
 * callback starts the next one, so only one file is in flight per chain. Tokens live in the shared
 * uploadTokens list and are matched to files by position. The instance is normally reached through
 * getInstance.
 */
package com.lorrarel.main.manager

import android.content.Context
import android.text.TextUtils
import plugin.CacheManager
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.UploadToken
import com.lorrarel.main.bean.UploadTokenResult
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.FileUtils
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.extension.buildIndexedPath
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import org.json.JSONObject
import java.io.File

class InterpolatorQiNiuUploadManager {
    /**
     * Filled from the token response and read by index, so token i belongs to file i of the list
     * passed to uploadFromIndex.
     */
    var uploadTokens: MutableList<UploadToken> = mutableListOf()
    // check and upload
    fun checkAndUpload(className: Class<*>, context: Context, serverDir: String, callbackDelete: CacheManager?,
                       fileName: String, suffix: String
    ) {
        LogUtil.logWarnWithTag("InterpolatorQiNiuUploadManager", "checkFileAndUpload--$fileName")
        // Only the top level of filesDir is listed; subdirectories are not searched.
        val appHiddenResponsePath = context.filesDir.absolutePath
        if (!appHiddenResponsePath.isNullOrEmpty()) {
            // listFiles returns null when the path is not a readable directory, which the next
            // check covers.
            val files = File(appHiddenResponsePath).listFiles()
            if (files!= null && files.isNotEmpty()) {
                val fileList = ArrayList<File>()
                for (file in files) {
                    // With prefix "log" and suffix ".txt", "log_1.txt" matches but "mylog.txt"
                    // does not; a directory whose name fits is collected too.
                    if (file.name.startsWith(fileName) && file.name.endsWith(suffix)) {
                        fileList.add(file)
                        LogUtil.logWarnWithTag("getAbsolutePath","path:${file.absolutePath}")
                    }
                }
                if (fileList.size  > 0) {
                    uploadFiles(className, serverDir, callbackDelete, fileList)
                }
            }
        }
    }

    fun clearTokens(){
        try {
            uploadTokens.clear()
        }catch (e: Throwable) {
            // failures while clearing are ignored
        }

    }


    fun uploadFiles(className: Class<*>, serverPath:String, callbackDelete: CacheManager?, pathList:List<File>) {
        // Builds a comma-separated key list from buildIndexedPath for each file and its index,
        // e.g. two files give "k0,k1" with no trailing comma.
        val stringBuffer = StringBuffer()

        for (i in 0 until pathList.size) {
            if (i == pathList.size - 1) {
                stringBuffer.append(serverPath.buildIndexedPath(
                    pathList[i].absolutePath, i))
            } else {
                stringBuffer.append(serverPath.buildIndexedPath(
                    pathList[i].absolutePath, i)+",")
            }
        }
        val params = NSRequestParams()
        params.put("keys",stringBuffer.toString())
        val handle=HttpClient.getInstance().getPlain("https://api.app.example/homepage/getLogFileUploadToken",
            params,
            object : JsonHttpResponseHandler<UploadTokenResult>(){
                override fun onSuccess(statusCode: Int, headers: String?, rawJsonData: String?, result: UploadTokenResult?) {
                    val data = result?.data;
                    // A null or empty token list only logs, and no upload starts.
                    if (!data.isNullOrEmpty()) {
                        if (uploadTokens == null) {
                            uploadTokens = mutableListOf()
                        }
                        // Earlier tokens are dropped so indexes line up with this pathList
                        // starting at 0.
                        uploadTokens.clear()
                        uploadTokens.addAll(data)
                        uploadFromIndex(callbackDelete,0,pathList)

                    } else {
                        LogUtil.logWarnWithTag(TAG, "upload log getToken 获取上传token出错,请重试!")
                    }
                }
                override fun onFailure(statusCode: Int, error_msg: String?) {
                    LogUtil.logWarnWithTag(TAG, "upload log 获取上传token出错,请重试!")
                }

            })
        // The request handle is registered under className with KlevelHttpHelper.
        KlevelHttpHelper.instance.addCall(className, handle)
    }

    fun uploadFromIndex(callbackDelete: CacheManager?, index:Int, pathList:List<File>) {
        // Stops the chain when either list runs out, so if the server returns fewer tokens than
        // files, the extra files are not uploaded.
        if (pathList.isEmpty() || uploadTokens.isEmpty() ||  index >= pathList.size || index>= uploadTokens.size) {
            return
        }
        val uploadToken = uploadTokens[index]
        val path = pathList[index].absolutePath
        // An empty path returns without a callback, so no later file in the chain is uploaded.
        if (!TextUtils.isEmpty(path)) {
            NineShowApplication.getUploadManager().put(path,
                uploadToken.key,
                uploadToken.token,
                object : UpCompletionHandler{
                    override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
                        try {
                            if (info.isOK) {
                                LogUtil.logWarnWithTag(TAG, "upload log success")
                                // A local file is deleted only after a successful upload;
                                // callbackDelete takes precedence over FileUtils when supplied.
                                if (callbackDelete != null) {
                                    callbackDelete.deleteFile(path)
                                } else {
                                    FileUtils.deleteFile(path)
                                }

                            } else {
                                LogUtil.logWarnWithTag(TAG, "upload log failed")
                            }
                            // Runs after both success and failure, so one failed file does not
                            // stop the rest.
                            if (index +1 < pathList.size) {
                                uploadFromIndex(callbackDelete, index +1, pathList)
                            } else if(index +1 == pathList.size) {
                                LogUtil.logWarnWithTag(TAG, "upload log complete")
                                // Tokens are cleared only when the last index completes; a chain
                                // that stops early at the guard leaves them in place.
                                clearTokens()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            LogUtil.logWarnWithTag(TAG, "upload log failed exception" + e.message)

                        }
                    }
                },
                null)
        }
    }

    companion object {
        val TAG: String = InterpolatorQiNiuUploadManager::class.java.simpleName
        /**
         * Lazily created once under synchronization; the constructor itself stays public.
         */
        val INSTANCE: InterpolatorQiNiuUploadManager by lazy (LazyThreadSafetyMode.SYNCHRONIZED) {
            InterpolatorQiNiuUploadManager()
        }

        fun getInstance(): InterpolatorQiNiuUploadManager = INSTANCE
    }
}
