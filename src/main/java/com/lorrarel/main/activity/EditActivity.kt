/*
 * Lets the user edit one profile field, chosen by the "type" extra: 1 for sex, 2 for nickname, 3
 * for signature, 4 for interest labels. initializeData builds the panel for that mode, and the
 * save button in bindLayout runs the matching save method. Each save method checks its input and
 * shows a toast if the value is empty or unchanged. Otherwise it returns the new value with one of
 * the companion result codes and finishes. In label mode, mLabelsInterest holds the chosen labels,
 * and setLabelData and setMyLabelData keep it in sync with the selection flags on the catalog
 * beans.
 */
package com.lorrarel.main.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.lorrarel.main.R
import com.lorrarel.main.bean.GetPersonConfigResultInfo
import com.lorrarel.main.bean.LabelBean
import com.lorrarel.main.bean.LabelBeans
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.LabelsCheckView
import com.lorrarel.main.view.setVisibleOrGoneNullable

import java.util.ArrayList

class EditActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {

    /**
     * Each extra is read from the launching intent on first use, with 0 or "" when it is absent;
     * the companion starters are the code that fills them.
     */
    private val mType by lazy { intent?.getIntExtra("type", 0) ?: 0 }
    private val mSex by lazy { intent?.getIntExtra("sex", 0) ?: 0 }
    private val mNickName by lazy { intent?.getStringExtra("nickName") ?: "" }
    private val labelBeans by lazy { intent?.getSerializableExtra("label") }
    private val changeInterest by lazy { intent?.getSerializableExtra("interest") }
    /**
     * Working set of chosen interest labels; setLabels seeds it and the label click handlers
     * change it.
     */
    private val mLabelsInterest by lazy { arrayListOf<LabelBean>() }

    //保存兴趣标签
    private fun saveLabels() {
        // Uses equals, so the result depends on element order and on how LabelBean compares.
        if (mLabelsInterest == changeInterest) {
            ToastUtil.showLongMessage("兴趣标签未修改～")
            return
        }
        val intent = Intent()
        intent.putExtra("interest", mLabelsInterest)
        setResult(RESULT_LABEL, intent)
        finish()
    }

    private fun saveNickName(isModifySign: Boolean) {
        val title = if (isModifySign) "个性签名" else "昵称"
        // The signature also arrives under "nickName", so both modes compare against mNickName and
        // return under the same key.
        val requestCode = if (isModifySign) RESULT_SIGN else RESULT_NAME
        val etNickname = findViewById<EditText>(R.id.et_nickname)
        val etString = etNickname.text.toString()

        if (etString.isEmpty()) {
            ToastUtil.showLongMessage("${title}不能为空～")
            return
        }

        // Input that matches the value passed in is rejected, so the caller only gets a result
        // when the text really changed.
        if (TextUtils.equals(mNickName, etString)) {
            ToastUtil.showLongMessage("${title}未修改～")
            return
        }
        val intent = Intent()
        intent.putExtra("nickName", etString)
        setResult(requestCode, intent)
        finish()
    }

    private fun saveSex() {
        val sex = getSex()
        // getSex returns 0 when neither box is checked.
        if (sex == 0)
            ToastUtil.showLongMessage("请选择性别")
        else {
            val intent = Intent()
            intent.putExtra("sex", sex)
            setResult(RESULT_CODE, intent)
            finish()
        }
    }

    private fun setLabelData(
        view: LabelsCheckView,
        labels: List<LabelBean>
    ) {
        view.setLabels(labels) { _, _, labelBean -> labelBean.name }
        view.setOnLabelClickListener { _, _, position ->
            val labelBean = labels[position]
            // setPrompt returns true only when 10 labels are chosen and this one is not selected
            // yet, so a new pick is blocked but deselecting still works.
            if (setPrompt(labelBean.isSelect)) return@setOnLabelClickListener
            labelBean.isSelect = !labelBean.isSelect
            //开启了就追加到结果集集合里
            if (labelBean.isSelect && mLabelsInterest.none { _labelBean -> _labelBean.name == labelBean.name }) {
                mLabelsInterest.add(labelBean)
            } else {
                //须从结果集中剔除该标签
                mLabelsInterest.removeIf { _labelBean -> _labelBean.name == labelBean.name }
            }
            // Example: with 3 chosen labels the counter reads "3/10".
            findViewById<TextView>(R.id.tv_label_num).text =
                String.format("%s/10", mLabelsInterest.size)

            // Rebuilds the chosen-labels row so it shows the change at once.
            setMyLabelData()
        }
    }

    private fun setLabels() {
        // Runs only in label mode with a catalog extra; in any other case the label group stays
        // hidden.
        if (labelBeans is GetPersonConfigResultInfo) {
            findViewById<Group>(R.id.gp_label).setVisibleOrGoneNullable(true)
            findViewById<TextView>(R.id.tv_edit).text = "兴趣标签"
            val labelsInterest = labelBeans as GetPersonConfigResultInfo
            // Casts the interest extra straight to a list, so this mode needs
            // startChangeLabelActivity to have supplied it.
            val labelTempInterest = changeInterest as ArrayList<LabelBean>
            mLabelsInterest.addAll(labelTempInterest)
            findViewById<TextView>(R.id.tv_label_num).text =
                String.format("%s/10", mLabelsInterest.size)

            setMyLabelData()
            // Each catalog category name is sent to its own view; a category with a null or
            // unknown name is skipped.
            labelsInterest.data.forEach { labelBeans ->
                labelBeans.name?.let {
                    when (it) {
                        "listen" -> {
                            setLabelData(findViewById(R.id.label_listen), labelBeans.list)
                        }
                        "eat" -> {
                            setLabelData(findViewById(R.id.label_gourmet), labelBeans.list)
                        }
                        "play" -> {
                            setLabelData(findViewById(R.id.label_sports), labelBeans.list)
                        }
                        "watch" -> {
                            setLabelData(findViewById(R.id.label_character), labelBeans.list)
                        }
                        "label" -> {
                            setLabelData(findViewById(R.id.label_my), labelBeans.list)
                        }
                    }
                }
            }
        }

    }

    private fun setMyLabelData() {
        findViewById<LabelsCheckView>(R.id.label_changed).setLabels(mLabelsInterest) { _, _, labelBean -> labelBean.name }
        // Clicking a chip in the chosen row removes that label. It also clears isSelect on every
        // catalog bean of the same name, so a later click in a category selects it again rather
        // than dropping it.
        findViewById<LabelsCheckView>(R.id.label_changed).setOnLabelClickListener { _, _, position ->
            val removed = mLabelsInterest[position]
            mLabelsInterest.remove(removed)
            (labelBeans as? GetPersonConfigResultInfo)?.data?.forEach { beans ->
                beans.list.forEach { if (it.name == removed.name) it.isSelect = false }
            }
            findViewById<TextView>(R.id.tv_label_num).text =
                String.format("%s/10", mLabelsInterest.size)
            // Calling itself again rebinds both the list and this listener to the shortened
            // collection.
            setMyLabelData()
        }
    }

    private fun setNickName(isModifySign: Boolean = false) {
        findViewById<ConstraintLayout>(R.id.cons_parent).setBackgroundColor(Color.parseColor("#FFFFFF"))
        // A signature may be up to 30 characters and a nickname up to 9; the same limit is used by
        // the length filter and the counter.
        val maxLength = if (isModifySign) 30 else 9
        if (isModifySign) {
            findViewById<TextView>(R.id.tv_edit).text = "个性签名"

        } else {
            findViewById<TextView>(R.id.edit_name_hint).setVisibleOrGoneNullable(true)
            findViewById<TextView>(R.id.tv_edit).text = "昵称"

        }
        findViewById<Group>(R.id.gp_name).setVisibleOrGoneNullable(true)

        findViewById<EditText>(R.id.et_nickname).setText(mNickName)
        setTextNum(mNickName.length, maxLength)
        // Emoji are filtered out and longer input is cut off, so the counter never goes past
        // maxLength.
        findViewById<EditText>(R.id.et_nickname).filters =
            arrayOf(CommonUtils.EmojiFilter(), InputFilter.LengthFilter(maxLength))
        findViewById<EditText>(R.id.et_nickname).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Updates the counter after every edit, including deletions.
                setTextNum(s?.length ?: 0, maxLength)
            }

        })

    }

    private fun setPrompt(isSelect: Boolean): Boolean {
        // A return of true tells the caller to ignore the click.
        if (mLabelsInterest.size == 10) {
            if (isSelect) return false
            ToastUtil.showLongToast("最多只能添加10个标签哦~")
            return true
        }
        return false
    }

    private fun setSex() {
        when (mSex) {
            // Sex codes are 1 for man and 2 for woman; any other value leaves both boxes
            // unchecked.
            1 -> findViewById<CheckBox>(R.id.cb_man).isChecked = true
            2 -> findViewById<CheckBox>(R.id.cb_woman).isChecked = true
        }
        findViewById<TextView>(R.id.tv_edit).text = "性别"
        findViewById<Group>(R.id.gp_sex).setVisibleOrGoneNullable(true)
        // Listeners are attached after the preselection, so the preset check does not run
        // onCheckedChanged and the label colours keep their layout defaults.
        findViewById<CheckBox>(R.id.cb_man).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.cb_woman).setOnCheckedChangeListener(this)
    }

    private fun setTextNum(length: Int, maxLength: Int) {
        // Example: length 5 and max 9 give "5/9". The span greys "/9", and the count keeps the
        // view's default colour.
        val text = "${length}/${maxLength}"
        val spannable = SpannableString(text)
        val indexOf = text.indexOf('/')
        if (indexOf != -1)
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#999999")),
                indexOf,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        findViewById<TextView>(R.id.tv_name_length).text = spannable
    }

    override fun bindLayout() {
        setContentView(R.layout.activity_edit_panal)

        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // Uses the same type codes as initializeData, so each mode saves the field it built;
            // any other type makes the button do nothing.
            when (mType) {
                1 -> saveSex()
                2 -> saveNickName(false)
                3 -> saveNickName(true)
                4 -> saveLabels()
            }
        }
        findViewById<ImageView>(R.id.tv_back).setOnClickListener {
            finish()
        }
    }

    fun getSex(): Int {
        return when {
            // If both boxes were checked, man would take precedence; onCheckedChanged keeps that
            // from happening.
            findViewById<CheckBox>(R.id.cb_man).isChecked -> 1
            findViewById<CheckBox>(R.id.cb_woman).isChecked -> 2
            else -> 0
        }
    }

    override fun initializeData() {
        super.initializeData()
        when (mType) {
            1 -> setSex()
            2 -> setNickName(false)
            3 -> setNickName(true)
            4 -> setLabels()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Makes the two boxes act like radio buttons. Checking one unchecks the other, and that
        // call runs this method again for the other box, which greys its label.
        when (buttonView?.id) {
            R.id.cb_man -> {
                if (isChecked) {
                    findViewById<TextView>(R.id.tv_man).setTextColor(Color.parseColor("#6DC4FE"))
                    findViewById<CheckBox>(R.id.cb_woman).isChecked = false
                } else {
                    findViewById<TextView>(R.id.tv_man).setTextColor(Color.parseColor("#999999"))
                }
            }
            R.id.cb_woman -> {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cb_man).isChecked = false
                    findViewById<TextView>(R.id.tv_woman).setTextColor(Color.parseColor("#FE6D8A"))
                } else {
                    findViewById<TextView>(R.id.tv_woman).setTextColor(Color.parseColor("#999999"))
                }
            }
        }
    }


    companion object {
        /**
         * Request code for all three starters; callers tell the edited field apart by the result
         * code.
         */
        const val REQUEST_CODE = 201
        const val RESULT_CODE = 202 //性别
        const val RESULT_NAME = 203 //用户昵称
        const val RESULT_SIGN = 204 //个性签名
        const val RESULT_LABEL = 205//兴趣标签

        fun startChangeSexActivity(context: Activity, sex: Int) {
            val intent = Intent(context, EditActivity::class.java)
            intent.putExtra("sex", sex)
            intent.putExtra("type", 1)
            context.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * The type should be 2 for a nickname or 3 for a signature; the current text is passed in
         * so that unchanged input can be detected.
         */
        fun startChangeNameActivity(context: Activity, nickName: String, type: Int) {
            val intent = Intent(context, EditActivity::class.java)
            intent.putExtra("nickName", nickName)
            intent.putExtra("type", type)
            context.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * The catalog fills the category views, and the interest list seeds mLabelsInterest and is
         * the baseline for the unchanged check.
         */
        fun startChangeLabelActivity(context: Activity, labelData: GetPersonConfigResultInfo, changeInterest: LabelBeans) {
            val intent = Intent(context, EditActivity::class.java)
            intent.putExtra("label", labelData)
            intent.putExtra("interest", changeInterest)
            intent.putExtra("type", 4)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
