/*
 * Manages one PopupWindow whose content is the view passed to the constructor, stored as
 * anchorView. createPopup builds the window with either wrap or full width, a transparent
 * background, and dismissal on an outside touch. Every show method except showAsDropDown first
 * dismisses and rebuilds the window, so settings made on an earlier window, such as a dismiss
 * listener, do not carry over.
 */
package com.lorrarel.main.view;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorrarel.main.R;

public class PopupHelper {

    public static final int MODE_WRAP = 0;

    public static final int MODE_FULL_WIDTH = 1;

     public PopupWindow popupWindow;
     public View anchorView;

    public PopupHelper(View view){
        this.anchorView = view;
    }

     public void dismiss(){
         if(popupWindow != null && popupWindow.isShowing()){
             popupWindow.dismiss();
         }
     }

     /**
      * Only MODE_WRAP and MODE_FULL_WIDTH create a window; any other mode keeps the previous
      * popupWindow.
      */
     public void createPopup(int mode){
        if(mode == MODE_WRAP){
            popupWindow = new PopupWindow(anchorView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }else if(mode == MODE_FULL_WIDTH){
            popupWindow = new PopupWindow(anchorView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        setFocusableAndOutside(true);
    }

     public boolean isShowing() {
         if(popupWindow == null){
             return false;
         }
         return popupWindow.isShowing() ? true : false;
     }

     public void setFocusableAndOutside(boolean focus) {
         if (focus) {
             popupWindow.setOutsideTouchable(true);
             popupWindow.setFocusable(true);
         } else {
             popupWindow.setOutsideTouchable(false);
             popupWindow.setFocusable(false);
         }
     }

     /**
      * Has no effect before a window exists and is lost when a show method rebuilds the window, so
      * call it after showing.
      */
     public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        if(popupWindow != null){
            popupWindow.setOnDismissListener(listener);
        }
     }

     /**
      * Reuses an existing window, whatever its mode, and shows it only if it is not already
      * showing.
      */
     public void showAsDropDown(View v) {
        if(popupWindow == null){
            createPopup(MODE_WRAP);
        }
         if (popupWindow != null && !popupWindow.isShowing()) {
             popupWindow.showAsDropDown(v);
         }
     }

     public void showAsDropDownWithOffset(View v, int xoff, int yoff) {
         dismiss();
         createPopup(MODE_WRAP);
         if (popupWindow != null && !popupWindow.isShowing()) {
             popupWindow.showAsDropDown(v, xoff, yoff);
         }
     }

    public  void showAboveView(View view, int xoff, int yoff) {
        dismiss();
        createPopup(MODE_WRAP);
        popupWindow.setAnimationStyle(R.style.AnimationUpPopup);
        anchorView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Example: a target view whose top is at window y 800 and a popup measured 200 high give y
        // 600 plus yoff, so the popup's bottom meets the view's top.
        int popHeight = anchorView.getMeasuredHeight();
        int[] pos = new int[2];
        view.getLocationInWindow(pos);
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, xoff, pos[1] - popHeight + yoff);
    }

     public void showAtLocation(View parent, int gravity, int x, int y) {
         dismiss();
         createPopup(MODE_WRAP);
         popupWindow.showAtLocation(parent, gravity, x, y);
     }

     public PopupWindow getPopupWindow() {
        return popupWindow;
     }
}
