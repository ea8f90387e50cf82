package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small guide bubble shown above a view of the chat input (the emoji button), made with its
 * Builder.
 */
public class ChatGuidePopupWindow extends PopupWindow {

    private ChatGuidePopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the bubble just above anchor, moved sideways by xOffset pixels from the anchor's left
     * edge.
     */
    public void showAtView(View anchor, int xOffset) {
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        showAsDropDown(anchor, xOffset, -(anchor.getHeight() + content.getMeasuredHeight()));
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private boolean focusable;
        private boolean outsideTouchable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        /** The bubble; without a content view it holds an empty one. */
        public ChatGuidePopupWindow build() {
            ChatGuidePopupWindow window = new ChatGuidePopupWindow(contentView != null ? contentView : new View(context));
            window.setFocusable(focusable);
            window.setOutsideTouchable(outsideTouchable);
            return window;
        }
    }
}
