/*
 * Turns font size attributes into absolute-size spans and del tags into strikethrough spans. It
 * records where each tag opens and, when the tag closes, applies the span from that point to the
 * end of the text. font and del share one start-position stack, so tags must be properly nested
 * for each close to pop its own start.
 */
package com.lorrarel.main.view;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;

import com.lorrarel.main.bean.ArrayUtils;
import com.lorrarel.main.common.util.DensityUtil;

import session.AppContext;

import java.util.Stack;

import org.xml.sax.Attributes;

public class FontDelTagHandler implements HtmlTags.TagHandler {

    public Stack<String> sizeStack;
    public Stack<Integer> startPositions;

    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if(opening){
            handleOpeningTag(tag, output, attributes);
        }else{
            handleClosingTag(tag, output, attributes);
        }
        // Reports true only for del tags; font and every other tag report false, even though font
        // is styled here.
        return isDeleteTag(tag);
    }

    public final boolean isDeleteTag(String tag) {
        return tag.equalsIgnoreCase("del");
    }

    /**
     * Example: with "ab" already in the output, <font size="14"> pushes 2 and "14". After "cd" is
     * added, the close pops both values and spans 2..4 at 14sp converted to pixels. A size that
     * fails to parse is logged, but both stacks were already popped, so they stay in step.
     */
    public final void applySizeSpan(Editable output) {
        if(!ArrayUtils.isEmpty(sizeStack)){
            try {
                int start = startPositions.pop();
                int size = Integer.parseInt(sizeStack.pop());
                output.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(AppContext.application, size)),
                        start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public final void handleClosingTag(String tag, Editable output, Attributes attributes) {
        if(tag.equalsIgnoreCase("font")){
            applySizeSpan(output);
        }else if(tag.equalsIgnoreCase("del")){
            applyStrikethrough(output);
        }
    }

    public final void pushStartPosition(Editable output) {
        if(startPositions == null){
            startPositions = new Stack<>();
        }
        startPositions.push(output.length());
    }

    public final void pushFontStart(Editable output, Attributes attributes) {
        if(startPositions == null){
            startPositions = new Stack<>();
        }
        startPositions.push(output.length());

        if(sizeStack == null){
            sizeStack = new Stack<>();
        }
        sizeStack.push(HtmlTags.getAttribute(attributes, "size"));
    }

    public final void handleOpeningTag(String tag, Editable output, Attributes attributes) {
        if(tag.equalsIgnoreCase("font")){
            pushFontStart(output, attributes);
        }else if(tag.equalsIgnoreCase("del")){
            pushStartPosition(output);
        }
    }

    public final void applyStrikethrough(Editable output) {
        output.setSpan(new StrikethroughSpan(), startPositions.pop(), output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
