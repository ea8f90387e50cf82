/*
 * Builds a PopupWindow of quick chat phrases and shows it above a given view. initPopup inflates
 * the layout once, and bindViews looks up the input box and the list and fills the list from
 * loadHotWords. setupHotList sizes the list and stores that height in listHeight, which showAtView
 * uses to place the popup, so initPopup must run before showAtView. Picking a phrase closes the
 * popup, writes the phrase into editText and hands that EditText to the registered
 * OnHotWordSelectListener. When the popup is dismissed, the activity window alpha goes back to 1.
 */
package com.lorrarel.main.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.BaseRecyclerAdapter;
import com.lorrarel.main.adapter.MBLiveHotAdapter;
import com.lorrarel.main.bean.HotWord;
import com.lorrarel.main.bean.HotWordListBean;
import com.lorrarel.main.common.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 热词popupWindow
 */
public class HotWordPopWindow {

    public PopupWindow popupWindow;
    public EditText editText;//聊天输入框
    public RecyclerView hotRecycler;//热词列表
    public Context context;
    /**
     * Pixel height that setupHotList gives the list. showAtView subtracts it to lift the popup
     * above the anchor. It stays 0 until initPopup has run.
     */
    public int listHeight = 0;

    /**
     * Writes alpha into the activity window attributes. FLAG_DIM_BEHIND is cleared only when alpha
     * is exactly 1.0f and added for any other value. setAttributes then applies the new alpha.
     */
    public final void setWindowAlpha(Activity activity, float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams wlBackground = window.getAttributes();
        wlBackground.alpha = alpha;
        if (alpha == 1.0f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(wlBackground);
    }

    public void initPopup(Context context){
        // Later calls keep the first popup and its views, so a context passed on those calls is
        // ignored.
        if(popupWindow!=null){
            return;
        }

        // The field must be set before bindViews, because setupHotList reads it for dp conversion
        // and for the layout manager.
        this.context = context;
        View view  = LayoutInflater.from(context).inflate(R.layout.popwindow_pact_mblive_hot,null,false);
        bindViews(view);

        // The final true makes the popup focusable.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        // 点击外部弹框消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        //弹窗消失时恢复背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }

    public void dismissPopup(){
        if(popupWindow!=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * Starts from three built-in phrases. It replaces all of them with the chat words from
     * CommonUtil.getHotWordList() only when that bean, its data and the list are non-null and
     * non-empty; otherwise the built-ins are returned.
     */
    public final List<String> loadHotWords() {
        List<String> words = new ArrayList<>();
        words.add("666");
        words.add("哈哈哈");
        words.add("主播好漂亮!");

        HotWordListBean bean = CommonUtil.getHotWordList();
        if (bean!=null && bean.getData()!=null && bean.getData().size()>0){
            words.clear();
            for (HotWord word : bean.getData()){
                words.add(word.getChatWord());
            }
        }
        return words;
    }

    public final void bindViews(View rootView) {
        editText = rootView.findViewById(R.id.et_content);
        hotRecycler = rootView.findViewById(R.id.rv_hot);

        setupHotList();

        setupListeners();
    }

    public final void setupListeners() {

    }

    public final void setupHotList() {
        final List<String> words = loadHotWords();
        //设置recyclerView的高度
        ViewGroup.LayoutParams recyclerParams = hotRecycler.getLayoutParams();
        // Each row gets 36 dp and the list is capped at 180 dp. For example, 3 words give 108 dp,
        // which is 216 px at density 2.0, while 5 or more give 180 dp. An empty list gets height
        // 0.
        if (words.size()>=5){
            listHeight = dpToPx(context, 180);
        }else {
            listHeight = dpToPx(context,36 * words.size());
        }
        recyclerParams.height = listHeight;
        hotRecycler.setLayoutParams(recyclerParams);

        final MBLiveHotAdapter adapter = new MBLiveHotAdapter();

        hotRecycler.setLayoutManager( new LinearLayoutManager(context));
        hotRecycler.setAdapter(adapter);
        adapter.setData(words);

        adapter.setOnItemClickListner(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListner(View view, int pos) {
                dismissPopup();
                // With no listener set, the tap only closes the popup and editText stays
                // unchanged.
                if (listener!=null) {
                    editText.setText(adapter.getDatas().get(pos));
                    listener.onWordSelected(editText);
                }
            }
        });
    }

    public void showAtView(View showAt){
        int[] location = new int[2];
        showAt.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        final View contentView = popupWindow.getContentView();

        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int measuredHeight = contentView.getMeasuredHeight();
        int measuredWidth = contentView.getMeasuredWidth();
        int xoffSet = x;
        // x is the anchor's left edge on screen. y is the anchor's top minus listHeight and a 10
        // dp gap, so the list ends about 10 dp above the anchor.
        int yoffset = y - listHeight - dpToPx(context, 10);
        popupWindow.showAtLocation(showAt, Gravity.LEFT | Gravity.TOP,xoffSet,yoffset);
        // Keeps the background fully opaque, with no dimming, while the popup is showing.
        setBackgroundAlpha(1.0f);
    }

    public final void setBackgroundAlpha(float alpha) {
        // Casts the content view's context to Activity, so initPopup must have been given an
        // Activity context.
        setWindowAlpha((Activity) popupWindow.getContentView().getContext(),alpha);
    }

    public final int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which becomes 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnHotWordSelectListener{
        void onWordSelected(EditText editText);
    }

    public OnHotWordSelectListener listener;

    public void setOnHotWordSelectListener(OnHotWordSelectListener listener) {
        this.listener = listener;
    }
}
