/*
 * The states a play can be in; BackKeyTest expects Back during play to give isPause.
 */
package ralvavio.pririvia.commons;

public enum GameState {
    isNormal, isPlay, isPause, isOver
}
