package tech.sud.mgp.SudMGPWrapper.model;

/** Stand-in for SudMGP's sample wrapper models (the SudMGPWrapper sample module; tech.sud.mgp:SudMGP is not served): the game's settings. */
public class GameConfigModel {
    /** The game's sound volume, 0 to 100. */
    public int gameSoundVolume = 100;
    public GameUi ui = new GameUi();

    /** The parts of the game's own screen the app hides or draws itself. */
    public static class GameUi {
        public UiItem ping = new UiItem();
        public UiItem game_settle_again_btn = new UiItem();
        public UiItem game_settle_close_btn = new UiItem();
        public UiItem lobby_players = new UiItem();
        public UiItem join_btn = new UiItem();
    }

    /** One part: hidden, or handled by the app (custom) instead of the game. */
    public static class UiItem {
        public boolean hide;
        public boolean custom;
    }
}
