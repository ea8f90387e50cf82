/*
 * Builds runway lines with RunwayManager.buildTypedText on a bare activity and checks where the
 * gift icon's ImageSpan lands in the returned text.
 */
package com.lorrarel.main.common.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.view.LikeRunwayTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The room's runway: the banner line each message type is written as. */
@RunWith(RobolectricTestRunner.class)
public class RunwayManagerTest {

    @Test
    public void aDollMessageWithNoGameNameStillShowsItsGiftIconOverTwoCharacters() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // A LikeRunwayTextView and the activity are passed; the other constructor arguments are
        // left null, 0 or empty.
        RunwayManager runway = new RunwayManager(new LikeRunwayTextView(room), room, null, 0, new SpannableStringBuilder(), null);

        // Type 23, no second name and a 15-character gift name: exactly one icon is expected,
        // spanning two characters.
        SpannableStringBuilder line = runway.buildTypedText(new SpannableStringBuilder(), new ChatMessage(), "23", 0, "小明",
                null, "超级豪华梦幻城堡大礼包娃娃公仔", "12", "1", "", "", "1", ""); // a doll has no game name

        ImageSpan[] icons = line.getSpans(0, line.length(), ImageSpan.class);
        assertEquals(1, icons.length);
        assertEquals(2, line.getSpanEnd(icons[0]) - line.getSpanStart(icons[0]));
    }

    @Test
    public void aSentGiftLineShowsItsGiftIconOverTheTwoCharactersAtItsEnd() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        RunwayManager runway = new RunwayManager(new LikeRunwayTextView(room), room, null, 0, new SpannableStringBuilder(), null);

        // Type 1 with sender 小明, receiver 小安 and gift 玫瑰.
        SpannableStringBuilder line = runway.buildTypedText(new SpannableStringBuilder(), new ChatMessage(), "1", 0, "小明",
                "小安", "玫瑰", "12", "1", "", "", "1", "");

        ImageSpan[] icons = line.getSpans(0, line.length(), ImageSpan.class);
        assertEquals(1, icons.length);
        // The icon must cover the last two characters: for a line of length n it spans n-2 to n.
        assertEquals(line.length() - 2, line.getSpanStart(icons[0]));
        assertEquals(line.length(), line.getSpanEnd(icons[0]));
    }
}
