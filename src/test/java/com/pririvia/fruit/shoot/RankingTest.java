/*
 * Covers the ranking screen reached from the menu. The ranking button asks for a name through the
 * harness's text input until a non-blank name is given; the game then fetches the ranking and
 * lists the players. The second test feeds three failed answers in turn. Each one must show the
 * error label and a try-again button that fetches again.
 */
package com.pririvia.fruit.shoot;

import static com.pririvia.fruit.shoot.GameHarness.game;
import static com.pririvia.fruit.shoot.GameHarness.has;
import static com.pririvia.fruit.shoot.GameHarness.run;
import static com.pririvia.fruit.shoot.GameHarness.show;
import static com.pririvia.fruit.shoot.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import org.junit.BeforeClass;
import org.junit.Test;

import ralvavio.pririvia.commons.ScreenType;

public class RankingTest {
    /**
     * Two players, highest score first, which the screen numbers as "1. Bea" and "2. Ann".
     */
    static final String LIST = "<RANKING><RESULT><UNAME>Bea</UNAME><SCORE>340</SCORE></RESULT>"
            + "<RESULT><UNAME>Ann</UNAME><SCORE>120</SCORE></RESULT></RANKING>";

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start();
    }

    @Test
    public void asksForANameUntilOneIsGivenThenShowsTheList() throws Exception {
        GameHarness.status = 200;
        GameHarness.body = LIST;
        // An empty stored name makes the ranking button ask for a name.
        run(() -> game.mGameOption.setUserName(""));
        MenuScreen menu = show(new MenuScreen(game));
        // Cleared so that the check below sees the listener set by this tap.
        GameHarness.textInput = null;
        GameHarness.tap(320, 550);
        assertTrue(GameHarness.textInput != null);
        // Cancel gives the button back.
        run(() -> GameHarness.textInput.canceled());
        // Cancel must re-enable the button, or the next tap would do nothing.
        assertEquals(Touchable.enabled, menu.mib_ranking.getTouchable());
        GameHarness.textInput = null;
        GameHarness.tap(320, 550);
        // A name of spaces asks again.
        run(() -> GameHarness.textInput.input("   "));
        // A name of spaces is refused, so the game stays on the menu.
        assertEquals(ScreenType.Menu, game.mCurrentScreen);
        // The answer comes on another thread; the list is built on the render thread, busy here.
        assertFalse(run(() -> {
            GameHarness.textInput.input("Ann");
            Thread.sleep(300);
            return has(ScrollPane.class, null);
        }));
        waitUntil(() -> game.mCurrentScreen == ScreenType.Ranking);
        waitUntil(() -> has(ScrollPane.class, null));
        assertEquals("Ann", game.mGameOption.getUserName());
        assertTrue(has(Label.class, "1. Bea"));
        assertTrue(has(Label.class, "2. Ann"));
        String request = GameHarness.requests.get(GameHarness.requests.size() - 1);
        assertTrue(request, request.startsWith("http://203.0.113.10/ranking?"));
        // The request carries the given name and the device id from the leaderboard.
        assertTrue(request, request.contains("name=Ann") && request.contains("deviceid=" + game.mLeaderboard.F_GetDeviceID()));
    }

    @Test
    public void aFailedAnswerShowsTryAgainWhichFetchesAgain() throws Exception {
        // A server error, a RANKING with no RESULT, and status -1; each must end in the error
        // label.
        String[][] answers = {{"500", LIST}, {"200", "<RANKING></RANKING>"}, {"-1", ""}};
        for (String[] answer : answers) {
            GameHarness.status = Integer.parseInt(answer[0]);
            GameHarness.body = answer[1];
            RankingScreen ranking = show(new RankingScreen(game));
            waitUntil(() -> ranking.mib_tryagain != null && ranking.mib_tryagain.getStage() != null);
            assertTrue(has(Label.class, "Can't load data"));
            assertFalse(has(ScrollPane.class, null));
            // The retry gets the good list, so every pass must end with the list shown and the
            // error gone.
            GameHarness.status = 200;
            GameHarness.body = LIST;
            GameHarness.tap(ranking.mib_tryagain);
            waitUntil(() -> has(ScrollPane.class, null));
            assertFalse(has(Label.class, "Can't load data"));
        }
    }
}
