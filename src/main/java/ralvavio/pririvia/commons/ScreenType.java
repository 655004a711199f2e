package ralvavio.pririvia.commons;

/**
 * Which screen is shown. Each screen sets its own type, and MyScreen copies it to
 * MyGame.mCurrentScreen on show, so the back key knows where it is.
 */
public enum ScreenType {
    Splash, Menu, Play, Ranking, Help, MoreApp, About
}
