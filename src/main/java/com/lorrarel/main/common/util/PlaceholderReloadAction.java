/*
 * Kotlin Function0 that PlaceholderReloadListener hands to the retry helper; invoking it reads the
 * listener's stored manager, url, error drawable and view and starts the same load again.
 */
package com.lorrarel.main.common.util;

import com.bumptech.glide.RequestBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class PlaceholderReloadAction implements Function0<Unit> {
    public final PlaceholderReloadListener listener;

    public PlaceholderReloadAction(PlaceholderReloadListener listener2) {
        this.listener = listener2;
    }

    // Repeats the original request with the same error drawable
    @Override
    public Unit invoke() {
        // The reload attaches no listener, so a second failure shows the error drawable without
        // asking for another retry.
        PlaceholderReloadListener listener2 = this.listener;
        ((RequestBuilder) listener2.requestManager.load(listener2.url).error(listener2.placeholderResId)).into(listener2.imageView);
        return null;
    }
}
