/*
 * Kotlin Function0 that ReloadOnFailListener hands to the retry helper; invoking it reloads the
 * stored url into the stored view with the first request's options and source-size override.
 */
package com.lorrarel.main.common.util;

import com.bumptech.glide.RequestBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ReloadAction implements Function0<Unit> {
    public final ReloadOnFailListener listener;

    public ReloadAction(ReloadOnFailListener listener2) {
        this.listener = listener2;
    }

    // Repeats the original request with the same options
    @Override
    public Unit invoke() {
        // The reload attaches no listener, so a second failure shows the options' error drawable
        // without asking for another retry.
        ReloadOnFailListener listener2 = this.listener;
        ((RequestBuilder) listener2.requestManager.load(listener2.url).apply(listener2.options).override(Integer.MIN_VALUE, Integer.MIN_VALUE)).into(listener2.imageView);
        return null;
    }
}
