package ralvavio.pririvia.commons;

/**
 * The system the game runs on. DESKTOP is the desktop start; the others are the phones.
 */
public enum MyOSType {
    ANDROID, IOS, WINDOWSPHONE, DESKTOP
}
