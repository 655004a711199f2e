package ralvavio.pririvia.commons;

/**
 * How a screen appears when it is shown.
 */
public enum ScreenAnimationType {
    FadeIn
}
