/*
 * Forwards each click to the static MBlivePDomainKCompeDialog.performSelectRecordLeftTab. It
 * passes the score, time and record-list views, the context, the listener and the adapter captured
 * at construction, with the clicked view last.
 */
package com.lorrarel.main.common.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.adapter.MBlivePKCompeRecordAdapter;

/**
 * Every field is final, so each click works on the same views and adapter given to the
 * constructor.
 */
public final class PKRecordClickListener implements View.OnClickListener {
  public final TextView leftScoreView;
  public final TextView rightScoreView;
  public final Context context;
  public final TextView timeView;
  public final RecyclerView leftRecordList;
  public final RecyclerView rightRecordList;
  public final MBLivePKCompetitionMathManager.PkListListener competitionManager;
  public final MBlivePKCompeRecordAdapter recordAdapter;

  public PKRecordClickListener(
          TextView leftScoreView,
          TextView rightScoreView,
          Context context,
          TextView timeView,
          RecyclerView leftRecordList,
          RecyclerView rightRecordList,
          MBLivePKCompetitionMathManager.PkListListener competitionManager,
          MBlivePKCompeRecordAdapter recordAdapter) {
    this.leftScoreView = leftScoreView;
    this.rightScoreView = rightScoreView;
    this.context = context;
    this.timeView = timeView;
    this.leftRecordList = leftRecordList;
    this.rightRecordList = rightRecordList;
    this.competitionManager = competitionManager;
    this.recordAdapter = recordAdapter;
  }

  @Override
  public final void onClick(View view) {
    // Arguments follow the constructor's order, with the clicked view appended as the last one.
    MBlivePDomainKCompeDialog.performSelectRecordLeftTab(
            this.leftScoreView,
            this.rightScoreView,
            this.context,
            this.timeView,
            this.leftRecordList,
            this.rightRecordList,
            this.competitionManager,
            this.recordAdapter,
            view);
  }
}
