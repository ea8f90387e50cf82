/*
 * Shows a list of music entries, highlights the one marked as playing, and reports row taps and
 * remove taps to an IntEventListener. The adapter keeps its own copy of the given list, so later
 * changes to the caller's list are not seen here. A fresh row is inflated on every getView call,
 * so nothing is recycled. Removing an entry calls back, drops it, moves the highlight to the first
 * row and posts a removal event on the events bus.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrarel.main.common.util.GiftInfo2;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.IntEventListener;
import com.nineshow.common.R;

import java.util.ArrayList;
import java.util.List;

import events.EventBus;

public class MusicListAdapter extends BaseAdapter {

	/**
	 * The constructor copies entries into this list, so null or empty input leaves it empty rather
	 * than null.
	 */
	public List<GiftInfo2> musics = new ArrayList<>();
	public Context context;
	public IntEventListener listener;

	/**
	 * -1 means no row is highlighted, because positions start at 0.
	 */
	public int playingIndex = -1;

	public ListView listView;

	public MusicListAdapter(Context context, List<GiftInfo2> musics,
							IntEventListener listener, ListView listView) {
		if (musics != null && musics.size() > 0) {
			this.musics.clear();
			this.musics.addAll(musics);
		}

		this.listView = listView;

		this.context = context;
		this.listener = listener;
	}

	/**
	 * Redraws the list, then scrolls to the row if it lies outside the visible range; listView
	 * must be non-null. With rows 5 to 12 visible, position 0 is above the range and triggers
	 * setSelection(0).
	 */
	public void setPlayingPosition(int position) {
		this.playingIndex = position;
		notifyDataSetChanged();

		// 如果这个位置非可见区域
		if (playingIndex > listView.getLastVisiblePosition()
				|| playingIndex < listView.getFirstVisiblePosition()) {
			listView.setSelection(position);
		}

	}

	@Override
	public int getCount() {
		return musics.size();
	}

	@Override
	public Object getItem(int position) {
		return musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Because a new row is built each time, colors, icon visibility and listeners are all set
		// from scratch below.
		convertView = View.inflate(context,
				R.layout.layout_select_music_item_musics, null);

		convertView.findViewById(R.id.remove_music).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener is told before the entry is removed, using the position
						// this row had when it was bound.
						listener.onStateChanged(position);
						try {
							// The size check keeps a stale position from reaching remove, and the
							// entry's anonymous flag is cleared before it leaves the list.
							if (musics != null && musics.size() > position) {
								musics.get(position).setAnonymous(false);
								musics.remove(position);
							}
						} catch (Exception e) {
						}

						// setPlayingPosition also calls notifyDataSetChanged, so the removed row
						// disappears; if the list is now empty, index 0 matches no row.
						setPlayingPosition(0);

						Bundle bundle = new Bundle();
						bundle.putInt("musicState", 1001);
						EventBus.getInstance().post("remove_playing_music", bundle);
					}
				});

		ImageView livePositionImage = (ImageView) convertView
				.findViewById(R.id.iv_play_ico);
		TextView nameText = (TextView) convertView.findViewById(R.id.tv_filename);

		TextView composerText = (TextView) convertView
				.findViewById(R.id.tv_music_composer);

		// The playing row gets a highlight color on both texts plus the live icon; other rows get
		// default colors and hide the icon.
		if (playingIndex == position) {
			nameText.setTextColor(Color.parseColor("#ff638a"));
			composerText.setTextColor(Color.parseColor("#ff638a"));

			livePositionImage.setVisibility(View.VISIBLE);
			ImageLoader.loadResourceImage(context, R.drawable.middle_attention_list_live, livePositionImage);

		} else {
			nameText.setTextColor(Color.parseColor("#1a1a1a"));
			composerText.setTextColor(Color.parseColor("#999999"));

			livePositionImage.setVisibility(View.GONE);
		}

		convertView.findViewById(R.id.rl_music_item_root).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onPositionChanged(position);
					}
				});

		nameText.setText(musics.get(position).getGiftName());
		composerText.setText(musics.get(position).getGiftHand());
		return convertView;
	}// end getView

	/**
	 * Inserts at the front without notifyDataSetChanged, so the caller must refresh the list.
	 * playingIndex is left unchanged and now refers to whichever entry moved into that index.
	 */
	public void addMusic(GiftInfo2 music) {
		musics.add(0, music);
	}
}
