/*
 * Checks that CompressUtils.inflate returns null for plain UTF-8 text that is not deflate data,
 * rather than handing the input back.
 */
package app.util;

import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Inflating the room chat's deflated frames. */
public class CompressUtilsTest {

    @Test
    public void bytesThatAreNotDeflateDataInflateToNothingNotBackToThemselves() {
        assertNull(CompressUtils.inflate("大家好".getBytes(StandardCharsets.UTF_8)));
    }
}
