/*
 * Lists music entries in a RecyclerView, drawing the entry flagged as selected in a highlight
 * colour with a play icon and every other entry in plain colours. The adapter holds the caller's
 * list directly, so inThePlay changes the flags in place and the caller must refresh the adapter
 * before the change shows. A tap on a row reports its position through onPositionChanged, and a
 * tap on its remove control reports it through onStateChanged, so the listener does the actual
 * playing or removing.
 */
package com.lorrarel.agorapush.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.common.util.GiftInfo2;
import com.lorrarel.main.common.util.IntEventListener;
import com.lorrarel.main.common.util.ImageLoader;
import com.nineshow.common.R;

import java.util.List;

public class TTSelectMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<GiftInfo2> musics;
    private IntEventListener adapterClickCallBack;

    public TTSelectMusicAdapter(List<GiftInfo2> musics, Context mContext,IntEventListener adapterClickCallBack) {
        this.musics = musics;
        this.mContext = mContext;
        this.adapterClickCallBack = adapterClickCallBack;
    }

    /**
     * Marks only the entry at the given index as selected and clears the flag on every other
     * entry, so an index outside the list, such as -1, leaves nothing selected.
     */
    public void inThePlay(int inThePlayPosition) {
        for (int i = 0; i < musics.size(); i++) {
            musics.get(i).setSelected(i == inThePlayPosition);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChildHolder holder1 = (ChildHolder) holder;
        GiftInfo2 music = musics.get(position);
        // The position is captured when the row is bound, and the check stops a stale click from
        // reporting an index past the end after the list has shrunk.
        holder1.remove_music.setOnClickListener(view -> {
            if (position < getItemCount()) {
                adapterClickCallBack.onStateChanged(position);
            }
        });
        // Both branches set colour and icon visibility because a recycled row keeps whatever state
        // the previous entry left on it.
        if (music.isSelected()){
            holder1.tv_filename.setTextColor(Color.parseColor("#ff638a"));
            holder1.tv_music_composer.setTextColor(Color.parseColor("#ff638a"));
            holder1.iv_play_ico.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceImage(mContext, R.drawable.middle_attention_list_live, holder1.iv_play_ico);
        }else{
            holder1.tv_filename.setTextColor(Color.parseColor("#1a1a1a"));
            holder1.tv_music_composer.setTextColor(Color.parseColor("#999999"));
            holder1.iv_play_ico.setVisibility(View.GONE);
        }

        holder1.itemView.setOnClickListener(v->{adapterClickCallBack.onPositionChanged(position);});


        holder1.tv_filename.setText(music.getGiftName());
        holder1.tv_music_composer.setText(music.getGiftHand());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view is inflated with no parent, so the item root's XML layout parameters are not
        // resolved against the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_select_music_item_musics, null);
        return new ChildHolder(view);
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    /**
     * Looks up the row's child views once, when the holder is created, so binding does not search
     * for them again.
     */
    public static class ChildHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tv_filename;
        ImageView iv_play_ico;
        TextView tv_music_composer;
        View remove_music;
        public ChildHolder(@NonNull  View itemView) {
            super(itemView);
            this.view = itemView;
            remove_music = itemView.findViewById(R.id.remove_music);
            iv_play_ico = itemView.findViewById(R.id.iv_play_ico);
            tv_filename = itemView.findViewById(R.id.tv_filename);
            tv_music_composer = itemView.findViewById(R.id.tv_music_composer);
        }
    }
}
