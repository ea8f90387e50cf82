/*
 * Binds the audio part of a dynamic list item. When the item has a non-blank voice URL, it shows
 * the audio view and its container and passes the URL and duration to AudioItemView; otherwise it
 * hides both. On every bind it forwards the view's play-state changes to currentAudioPlayPos,
 * along with the item and its position.
 */
package com.lorrarel.main.adapter.viewholder

import android.content.Context
import android.view.View
import com.lorrarel.main.R
import com.lorrarel.main.audio.AudioItemView
import com.lorrarel.main.bean.Dynamic
import com.lorrarel.main.view.setVisibleOrGoneNullable

class DynamicAudioHolder(view: View, fromType: Int, enterFrom: String, isMe: Boolean) : BaseDynamicContentHolder(view, fromType, enterFrom, isMe) {

    /**
     * Receives the bound item, the Boolean reported by audioPlayStatus and the bound position;
     * while null, play-state changes are dropped by the safe call.
     */
    var currentAudioPlayPos: ((Dynamic, Boolean, Int) -> Unit)? = null

    override fun layoutVariableViews(context: Context, container: View, dynamicInfo: Dynamic, i: Int) {
        if (dynamicInfo.voice_url.isNullOrBlank()) {
            view.findViewById<AudioItemView>(R.id.audioItemView).setVisibleOrGoneNullable(false)
            container.setVisibleOrGoneNullable(false)
        } else {
            view.findViewById<AudioItemView>(R.id.audioItemView).setVisibleOrGoneNullable(true)
            container.setVisibleOrGoneNullable(true)
            view.findViewById<AudioItemView>(R.id.audioItemView).setAudioItemSource(dynamicInfo.voice_url, dynamicInfo.voice_duration)
        }
        // Set on every bind, even when hidden, so the lambda captures this bind's dynamicInfo and
        // i rather than those of an item this holder showed before.
        view.findViewById<AudioItemView>(R.id.audioItemView).audioPlayStatus = { currentAudioPlayPos?.invoke(dynamicInfo, it, i) }
        // Items not flagged as playing get a reset, so a reused view does not keep the playback
        // state of an earlier item.
        if (!dynamicInfo.isPlayAudio) view.findViewById<AudioItemView>(R.id.audioItemView).reset()
    }

    override fun initVariableViews() {

    }

    override fun getVariableLayout(): Int = R.layout.item_dynamic_audio_frame
}
