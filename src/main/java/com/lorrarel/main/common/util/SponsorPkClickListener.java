/*
 * Stores the picker's views, manager, types and dialog when built, and on a click forwards all of
 * them unchanged to the static submit method.
 */
package com.lorrarel.main.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The "start PK" button of the theme and punishment picker: hands the picked texts to
 * {@link MBlivePDomainKCompeDialog#performSubmitPkSetting}.
 */
public final class SponsorPkClickListener implements View.OnClickListener {
    private final int dataType;
    private final TextView themeTextView;
    private final TextView contentTextView;
    private final Context context;
    private final MBLivePKCompetitionMathManager pkManager;
    private final int pkType;
    private final AlertDialog dialog;

    public SponsorPkClickListener(int dataType, TextView themeTextView, TextView contentTextView, Context context,
                                  MBLivePKCompetitionMathManager pkManager, int pkType, AlertDialog dialog) {
        this.dataType = dataType;
        this.themeTextView = themeTextView;
        this.contentTextView = contentTextView;
        this.context = context;
        this.pkManager = pkManager;
        this.pkType = pkType;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is passed as the last argument; the TextViews are handed over as views,
        // not as text, so what they hold at click time is what the method sees.
        MBlivePDomainKCompeDialog.performSubmitPkSetting(dataType, themeTextView, contentTextView, context, pkManager, pkType, dialog, v);
    }
}
