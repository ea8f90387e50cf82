/*
 * Models levels 0 to 10, each in an uncapped or capped state. next and previous step between those
 * states, and isBelow compares a grade against a maximum.
 */
package app.model2;

public class Grade {

    public final int index;
    public final boolean capped;

    public static final Grade LEVEL_0 = new Grade(0, false);
    public static final Grade LEVEL_1 = new Grade(1, true);
    public static final Grade LEVEL_2 = new Grade(2, false);
    public static final Grade LEVEL_3 = new Grade(3, true);
    public static final Grade LEVEL_4 = new Grade(4, false);
    public static final Grade LEVEL_5 = new Grade(5, true);
    public static final Grade LEVEL_6 = new Grade(6, false);
    public static final Grade LEVEL_7 = new Grade(7, true);
    public static final Grade LEVEL_8 = new Grade(8, false);
    public static final Grade LEVEL_9 = new Grade(9, true);

    public static final Grade LEVEL_10 = new Grade(10, false);
    public static final Grade LEVEL_10_ALT = new Grade(10, true);

    /**
     * Positions match index for 0 to 10, but LEVEL_10_ALT sits at position 11 while its index is
     * 10.
     */
    public static final Grade[] VALUES = new Grade[] {LEVEL_0,  LEVEL_1 , LEVEL_2 ,
            LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6, LEVEL_7, LEVEL_8, LEVEL_9, LEVEL_10, LEVEL_10_ALT};

    public Grade(int index, boolean capped) {
        this.index = index;
        this.capped = capped;
    }

    /**
     * An uncapped grade moves to VALUES[index + 1], so LEVEL_2 gives LEVEL_3 and LEVEL_10 gives
     * LEVEL_10_ALT; a capped grade stays put.
     */
    public Grade next() {
        if(!capped) {
            return VALUES[index + 1];
        }
        return this;
    }

    /**
     * A capped grade steps back one entry if that entry is uncapped, so LEVEL_3 gives LEVEL_2.
     * LEVEL_10_ALT finds LEVEL_9 capped and falls to LEVEL_0.
     */
    public Grade previous() {
        if(capped) {
            Grade prev = VALUES[index - 1];
            if(!prev.capped) {
                return prev;
            }else {
                return LEVEL_0;
            }
        }
        return this;
    }

    /**
     * True for a lower index, or for an equal index when this is uncapped or is the LEVEL_9
     * instance itself (checked by identity): LEVEL_3 against LEVEL_3 is false, LEVEL_9 against
     * LEVEL_9 is true.
     */
    public boolean isBelow(Grade maxGrade) {
        return this.index < maxGrade.index || (!this.capped || LEVEL_9 == this) && this.index == maxGrade.index;
    }
}
