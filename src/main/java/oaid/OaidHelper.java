package oaid;

import android.content.Context;

/**
 * The device's OAID, the advertising id of the Mobile Security Alliance (MSA), which a phone hands
 * out through the MSA SDK. That SDK is not part of this build, so no OAID is known: getOaid answers
 * null, as on a phone that has none, and the reports that carry it send it empty.
 */
public class OaidHelper {

    public String getOaid(Context context) {
        return null;
    }
}
