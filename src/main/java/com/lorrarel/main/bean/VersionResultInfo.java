package com.lorrarel.main.bean;

import com.lorrarel.main.game.Version;

import java.util.List;

/**
 * The games (and their versions) of the game center.
 */
public class VersionResultInfo extends BaseResultInfo {

    private List<Version> data;

    public List<Version> getData() {
        return data;
    }
}
