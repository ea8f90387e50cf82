package com.lorrarel.main.fragment;

import com.lorrarel.main.common.util.PkView;

/**
 * A live room screen that shows PK: the watched room's chat layer and the anchor's own screen.
 * The PK managers reach either one through it.
 */
public interface LiveRoomListener extends PkView {
}
