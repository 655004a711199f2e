/*
 * Checks, through the shared GameHarness, where a Back key-up leads on each screen. On the splash
 * it does nothing and from the menu it exits; in play it pauses and then leads to the menu. The
 * help, about, ranking and more-apps screens return to the menu. All tests use one game, so each
 * test first shows the screen it needs.
 */
package com.pririvia.fruit.shoot;

import static com.pririvia.fruit.shoot.GameHarness.game;
import static com.pririvia.fruit.shoot.GameHarness.keyUp;
import static com.pririvia.fruit.shoot.GameHarness.show;
import static com.pririvia.fruit.shoot.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Input;

import org.junit.BeforeClass;
import org.junit.Test;

import ralvavio.pririvia.commons.GameState;
import ralvavio.pririvia.commons.MoreAppScreenV;
import ralvavio.pririvia.commons.MyScreen;
import ralvavio.pririvia.commons.ScreenType;

/** The Back key, sent as a key-up to the game's input, on each screen. */
public class BackKeyTest {
    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start();
        // A negative status makes the fake Net fail every request, so screens that fetch data get
        // no server here.
        GameHarness.status = -1;
    }

    @Test
    public void isIgnoredOnTheSplashAndExitsFromTheMenu() throws Exception {
        SplashScreen splash = show(new SplashScreen(game));
        keyUp(Input.Keys.BACK);
        assertSame(splash, GameHarness.screen());
        show(new MenuScreen(game));
        // The exit count is read first because it is shared and may already be above zero.
        int exits = GameHarness.exits;
        keyUp(Input.Keys.BACK);
        assertEquals(exits + 1, GameHarness.exits);
    }

    @Test
    public void pausesPlayThenLeavesIt() throws Exception {
        PlayScreen play = show(new PlayScreen(game));
        keyUp(Input.Keys.BACK);
        assertEquals(GameState.isPause, play.mGameState);
        keyUp(Input.Keys.BACK);
        // The test polls for the menu instead of checking once, since the switch need not happen
        // within the key-up.
        waitUntil(() -> game.mCurrentScreen == ScreenType.Menu);
    }

    @Test
    public void returnsToTheMenuFromTheOtherScreens() throws Exception {
        MyScreen[] screens = {new HelpScreen(game), new AboutScreen(game), new RankingScreen(game), new MoreAppScreenV(game)};
        for (MyScreen s : screens) {
            show(s);
            keyUp(Input.Keys.BACK);
            waitUntil(() -> game.mCurrentScreen == ScreenType.Menu);
        }
    }
}
