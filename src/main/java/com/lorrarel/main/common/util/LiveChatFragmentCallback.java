package com.lorrarel.main.common.util;

/**
 * The live room chat screen as the room's other parts reach it; its calls are those of
 * LiveChatFragment.
 */
public interface LiveChatFragmentCallback extends LiveChatFragment {
}
