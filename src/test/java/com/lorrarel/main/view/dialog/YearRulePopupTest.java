/*
 * Builds a YearRulePopup with a rule text, shows it centred on the activity's decor view, and
 * reads the same text back from the ruleTextView in the popup's content.
 */
package com.lorrarel.main.view.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import com.lorrarel.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The yearly recharge's rule popup shows the rule text it is made with. */
@RunWith(RobolectricTestRunner.class)
public class YearRulePopupTest {

    @Test
    public void theRulePopupShowsTheRuleTextItIsMadeWith() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YearRulePopup popup = new YearRulePopup(activity, "充值满一年可领年度礼包");

        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        assertEquals("充值满一年可领年度礼包",
                ((TextView) popup.getContentView().findViewById(R.id.ruleTextView)).getText().toString());
    }
}
