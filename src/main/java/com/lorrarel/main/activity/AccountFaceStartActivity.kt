/*
 * Runs a face-verification start screen: startActivity packs the user's name, identity number,
 * agreement texts, contact and FaceVerifyData into extras, and lazy properties read them back.
 * initViews shows a masked summary and an agreement checkbox, and the start button, when checked,
 * calls doNext and then startFaceVerify. startFaceVerify keeps orderNo and uid from the face data
 * for later. The Intent returned to onActivityResult is reported to the server, and the reply
 * switches the screen to a success or failure status view. On success, and on back after a
 * failure, AccountFaceVerifySuccessEvent is posted on EventBus.
 */
package com.lorrarel.main.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.FaceVerifyBean
import com.lorrarel.main.bean.FaceVerifyData
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.PluginLauncher
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.view.ClickableLinkSpan
import com.lorrarel.main.view.GressAccountSetStatusView
import com.lorrarel.main.view.dialog.ProgressDialog
import com.lorrarel.main.view.maskSubstring
import com.lorrarel.main.view.setVisibleOrGoneNullable
import org.greenrobot.eventbus.EventBus

class AccountFaceStartActivity : BaseActivity(){

    companion object{
        /**
         * Every argument except faceData may be null; a null string is stored as a null extra, so
         * the matching lazy property in the activity reads back null.
         */
        fun startActivity(context: Context,faceData: FaceVerifyData,name:String?,identity:String?,agreementTip:String?,agreement:String?,contact:String?) {
            val intent = Intent(context,AccountFaceStartActivity::class.java);
            val extras = Bundle();
            extras.putString(VERIFY_NAME,name)
            extras.putString(VERIFY_IDENTIFY,identity)
            extras.putString(VERIFY_AGREEMENT,agreement)
            extras.putString(VERIFY_AGREEMENT_TIP,agreementTip)
            extras.putString(VERIFY_CONTACT,contact)
            extras.putSerializable(VERIFY_FACE_DATA,faceData)
            intent.putExtras(extras)
            context.startActivity(intent)

        }
        const val REQUEST_CODE_FACE_DETECTION : Int = 1011

        const val VERIFY_NAME : String = "verify_name"
        const val VERIFY_IDENTIFY : String = "verify_identity"
        const val VERIFY_AGREEMENT : String = "verify_agreement"
        const val VERIFY_AGREEMENT_TIP : String = "verify_agreement_tip"
        const val VERIFY_CONTACT : String = "verify_contact"
        const val VERIFY_FACE_DATA : String = "verify_face_data"

    }
    /**
     * Each lazy property reads its extra once, on first access, and stays null if the intent, its
     * extras or the key is missing.
     */
    private val agreement: String? by lazy {
        intent?.extras?.getString(VERIFY_AGREEMENT)
    }
    private val agreementTip: String? by lazy {
        intent?.extras?.getString(VERIFY_AGREEMENT_TIP)
    }
    private val contact: String? by lazy {
        intent?.extras?.getString(VERIFY_CONTACT)
    }
    /**
     * The safe cast yields null when the extra is absent or of another type, which doNext then
     * reports as a parameter error.
     */
    private val faceData: FaceVerifyData? by lazy {
        intent?.extras?.getSerializable(VERIFY_FACE_DATA) as? FaceVerifyData
    }

    override fun bindLayout() {
        setContentView(R.layout.activity_account_beauty_start_face)
    }
    /**
     * Created on first showDialog and reused after that, so repeated loading states do not stack
     * dialogs.
     */
    var dialog: ProgressDialog? = null

    private fun showDialog() {
        if (dialog == null) {
            dialog = ProgressDialog(this)
        }
        dialog?.show()
    }
    private fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            // Dismissing is skipped while the activity is finishing.
            if (!isFinishing){
                dialog!!.dismiss()
            }
        }
    }
    /**
     * Starts checked, so the start button works even when the checkbox stays hidden because the
     * agreement tip could not be parsed.
     */
    private var isAgree = true
    val name: String? by lazy {
        intent?.extras?.getString(VERIFY_NAME)
    }
    val identity: String? by lazy {
        intent?.extras?.getString(VERIFY_IDENTIFY)
    }
    @SuppressLint("SetTextI18n")
    override fun initViews() {
        super.initViews()
        findViewById<RippleImageButton>(R.id.left_btn_finish).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Set only by showFailedFaceFailView, so backing out after a failed attempt still
                // posts the event before finishing.
                if (accountFactFailed){
                    EventBus.getDefault().post(AccountFaceVerifySuccessEvent())
                }
                finish()
            }
        })
        // maskSubstring gets the range 0..length-1 for the name and 1..length-1 for the identity;
        // a null value passes -1 as the end index.
        findViewById<TextView>(R.id.tvUserInfo).text = maskSubstring(name,0,(name?.length ?:0) -1) + " 、 " + maskSubstring(identity,1,(identity?.length ?:0) -1)
        findViewById<TextView>(R.id.tvContact).text = contact
        agreementTip?.let {
            val indexStart = it.indexOf("《")
            val indexEnd = it.indexOf("》")
            // Both book-title marks must be present. For "ab《cd》", indexStart is 2 and indexEnd is
            // 5.
            if (indexStart!=-1 && indexEnd != -1  && indexStart <= it.length && indexEnd <= it.length){
                val stringSpan = SpannableStringBuilder(it)
                // The colour span ends at indexEnd+1, so it includes the closing mark. In the
                // example it covers 2..6.
                stringSpan.setSpan(ForegroundColorSpan(this.resources.getColor(R.color.color_ff567b)), indexStart, indexEnd+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The clickable span stops at indexEnd, so it leaves out the closing mark (2..5 in
                // the example). It opens the agreement page only when an agreement value was
                // passed in.
                stringSpan.setSpan(ClickableLinkSpan {
                    agreement?.let {
                        AdvertiseActivity.start(this,false,true,it,"《个人信息处理授权书》")

                    }
                }, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tvAgree).text = stringSpan
                findViewById<TextView>(R.id.tvAgree).movementMethod = LinkMovementMethod.getInstance()
                // The checkbox is made visible only when the tip was parsed and styled.
                findViewById<ImageView>(R.id.ivAgree).setVisibleOrGoneNullable(true)
            }
        }
        findViewById<ImageView>(R.id.ivAgree).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Flips the stored flag and swaps the icon to match it; the flag is what the start
                // button checks.
                isAgree = !isAgree
                findViewById<ImageView>(R.id.ivAgree).setImageResource(if (isAgree) R.drawable.shadow_ic_face_agreement_agree else R.drawable.press_ic_face_agreement_not_agree)
            }
        })
        findViewById<TextView>(R.id.btStart).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (!isAgree){
                    ToastUtil.showLongToast("请先勾选“阅读并同意《个人信息处理授权书》”")
                    return
                }
                doNext()
            }
        })
    }
    /**
     * The checks run in order (name, identity, face data), and each one stops at its first failure
     * with a message, so verification starts only when all three are present.
     */
    private fun doNext(){
        if (name.isNullOrBlank()){
            ToastUtil.showLongMessage(getString(R.string.account_identity_name_empty))
            return
        }
        if (identity.isNullOrBlank()){
            ToastUtil.showLongMessage(getString(R.string.account_identity_number_empty))
            return
        }
        if (faceData == null) {
            ToastUtil.showLongMessage("参数错误，启动失败")
            return
        }
        faceData?.let {
            startFaceVerify(it)
        }
    }
    private var orderNo: String? = null
    private var uid: String? = null
    /**
     * orderNo and uid are saved before launching because reportFaceVerifyResult reads them once
     * the result comes back.
     */
    private fun startFaceVerify(faceVerifyData: FaceVerifyData){
        orderNo = faceVerifyData.orderNo
        uid = faceVerifyData.userId

        PluginLauncher.startFaceVerify(this, faceVerifyData)
    }

    /**
     * Any returned Intent is read, whatever the request or result code. When data is null, nothing
     * is reported and the screen stays as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            val boolean = data.getBooleanExtra("face_detection_result", false)
            val code = data.getStringExtra("face_detection_result_code")
            val msg = data.getStringExtra("face_detection_result_msg")
            if (boolean){
                reportFaceVerifyResult(true)
            }else{
                // On failure, the detection code and message go with the report; either one may be
                // null.
                reportFaceVerifyResult(false,code,msg)
            }
        }
    }
    private fun reportFaceVerifyResult(isSuccess: Boolean,code: String? = null,msg: String? = null){
        val params = NSRequestParams()
        // Success is sent as 1 or 0. orderNo, uid, code and msg are added only when non-null, so a
        // missing value leaves its key out rather than sending an empty string.
        params.put("isSuccess",if (isSuccess) {1} else {0})
        orderNo?.let {
            params.put("orderNo",it)
        }
        uid?.let {
            params.put("uid",it)
        }
        code?.let {
            params.put("code",it)
        }
        msg?.let {
            params.put("msg",it)
        }
        HttpClient.getInstance().postParams("https://api.service.example/ucenter/userCertify/reportFaceCertify", params,
            object : JsonHttpResponseHandler<FaceVerifyBean?>() {
                override fun onSuccess(
                    statusCode: Int,
                    status: String?,
                    msg: String?,
                    t: FaceVerifyBean?
                ) {
                    // Only status 200 counts as success. On success the status view's button
                    // finishes the activity, unless it is already finishing or destroyed.
                    if (statusCode == 200) {
                        EventBus.getDefault().post(AccountFaceVerifySuccessEvent())
                        setTitle(true)
                        findViewById<GressAccountSetStatusView>(R.id.accountStatusView).setStatus(true,"实名认证成功","完成",null,true){
                            if (!isFinishing && !isDestroyed){
                                finish()
                            }
                        }
                        showStatusView(3)
                    }else{
                        // A null server message shows an empty toast, and the same message goes to
                        // the failure view.
                        ToastUtil.showLongToast(msg ?: "")
                        showFailedFaceFailView(msg)
                    }
                }
                // A transport failure skips the toast and goes straight to the failure view.
                override fun onFailure(statusCode: Int, msg: String?) {
                    showFailedFaceFailView(msg)
                }
            })
    }
    /**
     * 1: form shown, 2: form shown with loading dialog, 3: status view shown
     */
    fun showStatusView(type: Int){
        // Any other value of type leaves views and dialog unchanged.
        when(type){
            1 ->{
                findViewById<ConstraintLayout>(R.id.accountFaceView).setVisibleOrGoneNullable(true)
                findViewById<GressAccountSetStatusView>(R.id.accountStatusView).setVisibleOrGoneNullable(false)
                dismissDialog()
            }
            2 ->{
                showDialog()
                findViewById<ConstraintLayout>(R.id.accountFaceView).setVisibleOrGoneNullable(true)
                findViewById<GressAccountSetStatusView>(R.id.accountStatusView).setVisibleOrGoneNullable(false)
            }
            3 ->{
                findViewById<ConstraintLayout>(R.id.accountFaceView).setVisibleOrGoneNullable(false)
                dismissDialog()
                findViewById<GressAccountSetStatusView>(R.id.accountStatusView).setVisibleOrGoneNullable(true)
            }
        }
    }
    private var accountFactFailed = false
    /**
     * Marks the attempt as failed so that back posts the event, then shows the failure status. Its
     * button, labelled for retrying, simply finishes the activity.
     */
    private fun showFailedFaceFailView(msg: String?){
        setTitle(true)
        accountFactFailed     = true
        findViewById<GressAccountSetStatusView>(R.id.accountStatusView).setStatus(false,"实名认证失败","重新认证",msg,false){
            finish()
        }
        showStatusView(3)
    }
    /**
     * Shown code only passes true here, so the title is always set to the real-name variant.
     */
    private fun setTitle(face: Boolean){
        findViewById<TextView>(R.id.faceTitle).text = if (face) "实名认证" else "身份认证"
    }
}
