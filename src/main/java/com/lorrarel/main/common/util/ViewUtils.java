/*
 * Each helper checks its views for null itself, and the multi-view setters apply the same
 * visibility to every view in argument order through setViewVisibility.
 */
package com.lorrarel.main.common.util;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Visibility for several views at once, and small view setters. A null view is skipped.
 */
public class ViewUtils {

    public static void setViewVisibility(View view, int visibility) {
        // setVisibility is only called when the value changes, so repeated calls with the same
        // value do nothing.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setVisibilityOfTwo(View first, View second, int visibility) {
        setViewVisibility(first, visibility);
        setViewVisibility(second, visibility);
    }

    public static void setVisibilityOfFour(View first, View second, View third, View fourth, int visibility) {
        setVisibilityOfTwo(first, second, visibility);
        setVisibilityOfTwo(third, fourth, visibility);
    }

    public static boolean isNotNull(View view) {
        return view != null;
    }

    /**
     * The text is read as HTML, so tags such as font colours in it take effect.
     */
    public static void setHtmlText(TextView textView, String html) {
        if (textView != null) {
            // A null html clears the view to an empty string instead of leaving the old text.
            textView.setText(html == null ? "" : Html.fromHtml(html));
        }
    }

    public static void setTwoImageDrawables(Context context, ImageView left, ImageView right, int leftRes, int rightRes) {
        // A null context returns before either view is touched, so both keep their old drawables.
        if (context == null) {
            return;
        }
        if (left != null) {
            left.setImageDrawable(ContextCompat.getDrawable(context, leftRes));
        }
        if (right != null) {
            right.setImageDrawable(ContextCompat.getDrawable(context, rightRes));
        }
    }
}
