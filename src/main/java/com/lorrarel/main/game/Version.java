package com.lorrarel.main.game;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One game of the game center list (the game list API's item). Two entries are equal when they
 * name the same game id, so a Version holding only a gameId finds its game in a list.
 */
public class Version implements Serializable {

    private String gameId;
    private String game_name;
    private String icon_url;
    private String marker_icon;
    private String game_url;
    private String version_info;
    private int game_type;
    private int show_type;
    private int play_type;
    private String play_type_format;
    private int show_sort;
    /** Where the game is offered: 2 the live room, 3 discovery, anything else both. */
    private int show_position;
    private int gm_isnew;
    private int isIntercept;
    private int isCloseLoading;
    private int isResumeLoad;
    private int voice_open_status;
    private int priority;
    private boolean share;
    /** A red point on the game's icon, set by the app while the list shows. */
    private transient boolean redPointNotice;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getMarker_icon() {
        return marker_icon;
    }

    public String getGame_url() {
        return game_url;
    }

    public String getVersion_info() {
        return version_info;
    }

    public int getGame_type() {
        return game_type;
    }

    public int getShow_type() {
        return show_type;
    }

    public int getPlay_type() {
        return play_type;
    }

    public String getPlay_type_format() {
        return play_type_format;
    }

    public int getShow_position() {
        return show_position;
    }

    public int getShow_sort() {
        return show_sort;
    }

    public int getGm_isnew() {
        return gm_isnew;
    }

    public int getIsIntercept() {
        return isIntercept;
    }

    public int getIsCloseLoading() {
        return isCloseLoading;
    }

    public int getIsResumeLoad() {
        return isResumeLoad;
    }

    public int getVoice_open_status() {
        return voice_open_status;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isShare() {
        return share;
    }

    public boolean isRedPointNotice() {
        return redPointNotice;
    }

    public void setRedPointNotice(boolean redPointNotice) {
        this.redPointNotice = redPointNotice;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Version)) {
            return false;
        }
        return TextUtils.equals(gameId, ((Version) o).gameId);
    }

    @Override
    public int hashCode() {
        return gameId != null ? gameId.hashCode() : 0;
    }
}
