/*
 * Plays the game screen through GameHarness. play() shows a new PlayScreen and waits until it is
 * playing with its rows built. The tests then aim and fire the gun with touches, force game overs
 * by moving rows relative to the line, and press the dialog, back, music and sound buttons. State
 * that the screen owns is read and changed inside run, while waitUntil polls until later frames
 * have done their part. Every request in this class gets status 200 and an empty body.
 */
package com.pririvia.fruit.shoot;

import static com.pririvia.fruit.shoot.GameHarness.game;
import static com.pririvia.fruit.shoot.GameHarness.has;
import static com.pririvia.fruit.shoot.GameHarness.run;
import static com.pririvia.fruit.shoot.GameHarness.show;
import static com.pririvia.fruit.shoot.GameHarness.tap;
import static com.pririvia.fruit.shoot.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.BeforeClass;
import org.junit.Test;

import ralvavio.pririvia.commons.GameOption;
import ralvavio.pririvia.commons.GameState;
import ralvavio.pririvia.commons.Leaderboard;
import ralvavio.pririvia.commons.ScreenType;

/** The play screen's jobs, through PlayScreen as the game shows it. */
public class PlayTest {
    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start();
        // Every request made here, such as the ranking sent at game over, gets status 200 and an
        // empty body.
        GameHarness.status = 200;
        GameHarness.body = "";
    }

    static PlayScreen play() throws Exception {
        PlayScreen play = show(new PlayScreen(game));
        // Both conditions are needed because callers read the rows right away, and a null bottom
        // row would make them fail.
        waitUntil(() -> play.mGameState == GameState.isPlay && play.mRowBottom != null);
        return play;
    }

    static void waitForDialog(PlayScreen play) throws Exception {
        // Requires the replay button to be on the stage and the dialog body's actions to have
        // ended, so taps land on a dialog that has finished appearing.
        waitUntil(() -> play.ib_replay.getStage() != null && play.mGroupDialog_Body.getActions().size == 0);
    }

    /** Puts the bottom row under the line and checks for a game over. */
    static void gameOver(PlayScreen play) throws Exception {
        run(() -> {
            // Shifts the top row so that, after F_UpdateRow, the bottom row's dy is lineY - 10.
            // For example, with bottom dy 300 and lineY 200, the top dy drops by 300 - 190 = 110,
            // so the bottom ends at 190.
            play.mRowTop.dy -= play.mRowBottom.dy - (play.lineY - 10);
            play.mRowTop.F_UpdateRow();
            play.isBottom = true;
            play.F_CheckGameOver();
        });
        waitForDialog(play);
    }

    @Test
    public void aNewGameBringsRowsDownAndLoadsTheGun() throws Exception {
        PlayScreen play = play();
        assertNotNull(play.mGunActor.ballCurrent);
        assertNotNull(play.mGunActor.ballNext);
        // Read inside run to get one value between frames; the wait below needs it to have
        // dropped.
        float bottom = run(() -> play.mRowBottom.dy);
        // Rows move down, and new rows are added above.
        waitUntil(() -> play.mRowBottom.dy < bottom && play.mRowTop != play.mRowBottom && play.mRowTop.mRowBelow != null);
    }

    @Test
    public void aTouchAimsAndTheReleaseShootsIntoTheGrid() throws Exception {
        PlayScreen play = play();
        MyBall shot = play.mGunActor.ballCurrent;
        MyBall next = play.mGunActor.ballNext;
        shot.id = 99;
        // Screen y counts down from the top of a 960-high window, so 960 - 480 is halfway up. A
        // point to the left gives a positive angle, since AngleToPoint gives 90 for a point
        // straight left.
        run(() -> Gdx.input.getInputProcessor().touchDown(120, 960 - 480, 0, Input.Buttons.LEFT));
        waitUntil(() -> play.mGunActor.getRotation() > 20);
        // The release fires: the next ball becomes the current one, and a new next ball is made.
        run(() -> Gdx.input.getInputProcessor().touchUp(120, 960 - 480, 0, Input.Buttons.LEFT));
        assertSame(next, play.mGunActor.ballCurrent);
        assertNotSame(next, play.mGunActor.ballNext);
        // mRow is set once the shot snaps into a row. The shot must then sit in that row's array
        // at its own index, left of x 320 where it was aimed.
        waitUntil(() -> shot.mRow != null);
        assertSame(shot, shot.mRow.mBalls[shot.indexInRow]);
        assertTrue(shot.getX() < 320);
    }

    @Test
    public void rowsUnderTheLineForFiveSecondsEndTheGame() throws Exception {
        PlayScreen play = play();
        // The name that the game-over ranking request must carry.
        run(() -> game.mGameOption.setUserName("Ann"));
        run(() -> {
            // Puts the bottom row's dy at lineY + 10 with no forced check, so only the frames can
            // end the game.
            play.mRowTop.dy -= play.mRowBottom.dy - (play.lineY + 10);
            play.mRowTop.F_UpdateRow();
        });
        // Four of the five seconds have passed, so the game must still be on; the wait below then
        // sees it end.
        Thread.sleep(4000);
        assertEquals(GameState.isPlay, play.mGameState);
        waitUntil(() -> play.mGameState == GameState.isOver);
        assertTrue(has(Label.class, "Score: "));
        // The best score is formatted with the screen's own F_ConvertScoreToString.
        assertTrue(has(Label.class, "Best : " + play.F_ConvertScoreToString(game.mGameOption.getBestScore())));
        // The last request must be the game-over ranking send, carrying the player's name.
        String sent = GameHarness.requests.get(GameHarness.requests.size() - 1);
        assertTrue(sent, sent.startsWith("http://203.0.113.10/hsfruitbubbleshootranking?") && sent.contains("name=Ann"));
        waitForDialog(play);
        MyLevel old = play.mLevel;
        tap(play.ib_replay);
        assertEquals(GameState.isPlay, play.mGameState);
        // Replay makes a new level object and takes the dialog off the stage.
        assertNotSame(old, play.mLevel);
        assertTrue(play.mGroupDialog.getStage() == null);
    }

    @Test
    public void theBackButtonPausesReplayResumesAndMenuLeaves() throws Exception {
        PlayScreen play = play();
        // A game over and its Replay first: the pause after it is not covered by the waiting screen.
        gameOver(play);
        tap(play.ib_replay);
        MyLevel level = play.mLevel;
        // The back button at the top left pauses the game and shows the pause title.
        tap(62, 919);
        assertEquals(GameState.isPause, play.mGameState);
        assertNotNull(play.i_dialog_title_pause.getStage());
        waitForDialog(play);
        // The waiting dialog must be off the stage so the pause dialog's buttons can be tapped.
        assertNull(play.mWaitingDialog.getStage());
        tap(play.ib_replay);
        assertEquals(GameState.isPlay, play.mGameState);
        // Resuming keeps the same level object, unlike Replay after a game over.
        assertSame(level, play.mLevel);
        // Another game over, with no game services: it loads no more textures than the first.
        int textures = Texture.getNumManagedTextures();
        Leaderboard leaderboard = game.mLeaderboard;
        // mLeaderboard is null only for this game over and is restored in finally, so later tests
        // still have it.
        game.mLeaderboard = null;
        try {
            gameOver(play);
        } finally {
            game.mLeaderboard = leaderboard;
        }
        // Equal counts show the second game-over dialog loaded no new managed textures.
        assertEquals(textures, Texture.getNumManagedTextures());
        tap(play.ib_replay);
        // Back pauses again, and the menu button then leaves for the menu screen.
        tap(62, 919);
        waitForDialog(play);
        tap(play.ib_menu);
        assertEquals(ScreenType.Menu, game.mCurrentScreen);
    }

    @Test
    public void theMusicAndSoundButtonsSwitchAndAreKept() throws Exception {
        PlayScreen play = play();
        boolean music = game.mGameOption.getMusic();
        boolean sound = game.mGameOption.getSound();
        tap(play.mib_music);
        tap(play.mib_sound);
        // A new GameOption must see the switched values, so the change is kept beyond this
        // screen's own option object.
        assertEquals(!music, run(() -> new GameOption().getMusic()));
        assertEquals(!sound, run(() -> new GameOption().getSound()));
        // Each button's checked state is the opposite of its setting: after one switch, checked
        // equals the old value.
        assertEquals(music, play.mib_music.isChecked());
        assertEquals(sound, play.mib_sound.isChecked());
        // Switching twice restores both settings, leaving the stored options as the other tests
        // found them.
        tap(play.mib_music);
        tap(play.mib_sound);
        assertEquals(music, game.mGameOption.getMusic());
        assertEquals(sound, game.mGameOption.getSound());
    }
}
