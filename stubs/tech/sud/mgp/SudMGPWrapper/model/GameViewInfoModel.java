package tech.sud.mgp.SudMGPWrapper.model;

/** Stand-in for SudMGP's sample wrapper models (the SudMGPWrapper sample module; tech.sud.mgp:SudMGP is not served). */
public class GameViewInfoModel {
    /** Insets of the game's view, in pixels. */
    public static class GameViewRectModel {
        public int left;
        public int right;
    }
}
