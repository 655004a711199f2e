package ralvavio.pririvia.commons;

/**
 * Gets every key-up event, on whichever screen is shown.
 */
public interface KeyUpListener {
    void onKeyUp(int keycode);
}
