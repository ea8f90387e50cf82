/*
 * Checks BaseActivity's loading dialog on a real screen: showing a second message replaces the one
 * already showing, so one dismiss call closes everything.
 */
package com.lorrarel.main.activity;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Every screen's loading dialog: one shows at a time, and dismissProgressDialog closes it. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void aLoadingDialogWithAnotherMessageTakesThePlaceOfTheOneShowingSoDismissingLeavesNoneOnScreen() {
        // ReportProblemActivity serves only as some screen built on BaseActivity.
        BaseActivity activity = Robolectric.buildActivity(ReportProblemActivity.class).setup().get();
        activity.showProgressDialog("加载中...");
        Dialog first = ShadowDialog.getLatestDialog();

        // A second call with a different message while the first dialog shows.
        activity.showProgressDialog("正在上传中...请稍候");
        activity.dismissProgressDialog();

        // The first dialog must be closed as well as the latest, or it would be left on screen.
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
