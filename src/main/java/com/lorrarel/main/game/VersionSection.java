package com.lorrarel.main.game;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the sectioned game list: a play-type header or a game.
 */
public class VersionSection extends SectionEntity<Version> {

    public VersionSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public VersionSection(Version version) {
        super(version);
    }
}
