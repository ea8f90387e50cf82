/*
 * Screen contract for a PK room on top of LiveChatFragment: exposes its activity and anchor, shows
 * or hides opponent video and info, follows anchors, and loads PK data.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.view.View;

import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.PKAnchorInfo;

public interface PkView extends LiveChatFragment{

     Activity getActivity();


     void showPkVideoView(PKAnchorInfo info,String url);
     void hidePKVideo(View view);
     void pkAnchorAttention(View view, PKAnchorInfo info);
     void getPkData();
     AnchorInfo getAnchorInfo();
     void showPkAnchorInfo(PKAnchorInfo info);
}
