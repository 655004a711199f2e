package com.pririvia.fruit.shoot;

import static com.pririvia.fruit.shoot.GameHarness.game;
import static com.pririvia.fruit.shoot.GameHarness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import ralvavio.pririvia.commons.GameOption;
import ralvavio.pririvia.commons.GameState;
import ralvavio.pririvia.commons.MyUntil;

/** The rules that the play screen's jobs rest on: the grid, the levels and the aim. */
public class RulesTest {
    static PlayScreen play;

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start();
    }

    @Before
    public void pausedPlay() throws Exception {
        play = PlayTest.play();
        // Paused, the rows stay where a test puts them.
        run(() -> play.mGameState = GameState.isPause);
    }

    /**
     * Lays out rows from the top one down: "R" rows hold 10, shifted "S" rows 9; "." is empty and
     * a number is a fruit of that id. The top row sits at y 800.
     */
    static MyRow[] grid(String... rows) throws Exception {
        return run(() -> {
            play.mGroupBall.clearChildren();
            MyRow[] made = new MyRow[rows.length];
            for (int r = 0; r < rows.length; r++) {
                String[] cells = rows[r].split(" ");
                made[r] = new MyRow(cells[0].equals("R"), play.ballSize, play);
                for (int i = 1; i < cells.length; i++) {
                    if (cells[i].equals(".")) continue;
                    int id = Integer.parseInt(cells[i]);
                    MyBall ball = new MyBall(id, play.ta_balls.findRegion(String.valueOf(id)), play);
                    made[r].F_SetBall(i - 1, ball);
                    play.mGroupBall.addActor(ball);
                }
                if (r > 0) {
                    made[r].mRowAbove = made[r - 1];
                    made[r - 1].mRowBelow = made[r];
                }
            }
            made[0].dy = 800;
            made[0].F_UpdateRow();
            play.mRowTop = made[0];
            play.mRowBottom = made[rows.length - 1];
            return made;
        });
    }

    @Test
    public void threeOfAKindAcrossRoundAndShiftedRowsClearAndWhatHangsFreeDrops() throws Exception {
        MyRow[] rows = grid("R 5 5 5 5 5 5 5 5 5 5", "S 1 . . . . . . . .", "R . 1 . . . . . . . .", "S 1 4 . . . . . . .");
        MyBall hanging = rows[3].mBalls[1];
        MyBall pause = rows[2].mBalls[1];
        pause.style = 1;
        hanging.style = 2;
        int score = play.mLevel.score;
        run(() -> rows[3].mBalls[0].F_Bump(rows[3].mBalls[0]));
        assertNull(rows[1].mBalls[0]);
        assertNull(rows[2].mBalls[1]);
        assertNull(pause.getStage());
        assertTrue(hanging.isDrop);
        assertNull(hanging.mRow);
        // The emptied rows below the top one are unlinked.
        assertSame(rows[0], play.mRowBottom);
        assertEquals(score + 40, play.mLevel.score);
        assertEquals(play.F_ConvertScoreToString(score + 40), play.l_score.getText().toString());
        assertTrue(run(() -> new GameOption().getBestScore()) >= score + 40);
        // A pause fruit holds the rows for 3 s; an up fruit pushes them back two ball sizes.
        assertEquals(3, play.mLevel.timePause, 0.001);
        assertEquals(2 * play.ballSize, play.mLevel.distanceMoveUp, 0.001);
        for (MyBall b : rows[0].mBalls) assertFalse(b.isClear);
        // A clear that empties the only row left keeps it, and turns game over checks back on.
        MyRow[] only = grid("R 7 7 7 7 7 7 7 7 7 7");
        play.acceptCheckGameOver = false;
        run(() -> only[0].mBalls[9].F_Bump(only[0].mBalls[9]));
        for (MyBall b : only[0].mBalls) assertNull(b);
        assertSame(only[0], play.mRowBottom);
        assertEquals(score + 140, play.mLevel.score);
        assertTrue(play.acceptCheckGameOver);
    }

    @Test
    public void twoOfAKindStayAndLeaveNoMarks() throws Exception {
        MyRow[] rows = grid("R 5 5 5 5 5 5 5 5 5 5", "S 2 2 3 . . . . . .");
        int score = play.mLevel.score;
        run(() -> rows[1].mBalls[1].F_Bump(rows[1].mBalls[1]));
        assertNotNull(rows[1].mBalls[0]);
        assertNotNull(rows[1].mBalls[1]);
        assertFalse(rows[1].mBalls[0].isClear || rows[1].mBalls[1].isClear);
        assertEquals(score, play.mLevel.score);
    }

    /** Puts a moving ball at (x, y) beside the grid and lets it find where it snaps. */
    static MyBall snap(float x, float y) throws Exception {
        return run(() -> {
            MyBall ball = new MyBall(7, play.ta_balls.findRegion("7"), play);
            play.mGroupBall.addActor(ball);
            ball.setPositionCenter(x, y);
            ball.F_CheckCollider(play.mRowBottom);
            return ball;
        });
    }

    @Test
    public void aShotSnapsBesideTheFruitItTouches() throws Exception {
        // Centres: the round row's at y 832 and x 32 + 64 i, the shifted row's at y 776.6 and x 64 + 64 i.
        MyRow[] rows = grid("R 5 5 5 5 5 5 5 5 5 5", "S 1 2 . . . . . . .");
        // Right of a fruit, in the same row.
        MyBall ball = snap(190, 778);
        assertSame(rows[1], ball.mRow);
        assertEquals(2, ball.indexInRow);
        // Below a shifted row: a new round row, left and right.
        ball = snap(40, 725);
        assertSame(rows[1].mRowBelow, ball.mRow);
        assertTrue(ball.mRow.isRowRound);
        assertEquals(0, ball.indexInRow);
        assertSame(ball.mRow, play.mRowBottom);
        ball = snap(150, 725);
        assertSame(rows[1].mRowBelow, ball.mRow);
        assertEquals(2, ball.indexInRow);
        // Below a round row: a shifted row, left and right.
        grid("R 5 5 5 5 5 5 5 5 5 5");
        ball = snap(210, 780);
        assertFalse(ball.mRow.isRowRound);
        assertEquals(2, ball.indexInRow);
        ball = snap(430, 780);
        assertEquals(6, ball.indexInRow);
    }

    @Test
    public void levelsRiseWithTheirScoreAndTheKindsGrowOnlyNearTheTop() throws Exception {
        MyLevel level = run(() -> new MyLevel(play, 960, play.lineY));
        assertEquals(1000, level.levelScore);
        int[] scores = {1000, 800, 700, 600, 500, 400};
        float[] speeds = {30, 40, 50, 60, 70, 80};
        for (int i = 0; i < scores.length; i++) {
            int s = scores[i];
            run(() -> level.F_UpScore(s - 10));
            assertEquals(i + 1, level.level);
            run(() -> level.F_UpScore(10));
            assertEquals(i + 2, level.level);
            assertEquals(speeds[i], level.speedMoveDownNormal, 0);
        }
        assertNotNull(play.mi_levelup.getStage());
        // Level 7 waits for the rows to be back near the top, then adds a kind of fruit.
        run(() -> level.F_UpScore(300));
        assertEquals(7, level.level);
        level.isStart = true;
        run(() -> level.setLevelData());
        assertEquals(8, level.level);
        assertEquals(4, level.maxegg);
        // Levels 8 to 27 take the settings of levels 1 to 7 again.
        assertEquals(1000, level.levelScore);
    }

    @Test
    public void fruitComeFromTheFirstKindsOfAShuffleOfDistinctIds() throws Exception {
        MyLevel level = run(() -> new MyLevel(play, 960, play.lineY));
        level.sortID();
        Set<Integer> ids = new HashSet<>();
        for (int id : level.ArrayID) ids.add(id);
        assertEquals(9, ids.size());
        for (int i = 0; i < 200; i++) {
            int id = level.getRandomId();
            assertTrue(id == level.ArrayID[0] || id == level.ArrayID[1] || id == level.ArrayID[2]);
            assertTrue(level.getStyle() <= 2);
        }
    }

    @Test
    public void theGunAimsUpAtRestAndNeverBelowTheLine() throws Exception {
        GunActor gun = play.mGunActor;
        assertEquals(0, MyUntil.AngleToPoint(0, 0, 0, 100), 0.001);
        assertEquals(90, MyUntil.AngleToPoint(0, 0, -100, 0), 0.001);
        run(() -> {
            gun.F_RotationToCenter();
            gun.F_RotationGun();
        });
        assertEquals(0, gun.getRotation(), 0.001);
        float cx = gun.getCenterX(), cy = gun.getCenterY();
        // A touch below the line aims at the line's height, and no further out than the walls.
        run(() -> {
            gun.F_RotationGun(-200, 10);
            gun.F_RotationGun();
        });
        assertEquals(MyUntil.AngleToPoint(cx, cy, 0, play.lineY - 15), gun.getRotation(), 0.001);
        run(() -> {
            gun.F_RotationGun(500, 600);
            gun.F_RotationGun();
        });
        assertEquals(MyUntil.AngleToPoint(cx, cy, 500, 600), gun.getRotation(), 0.001);
        assertEquals(1300, gun.VToShoot.len(), 0.5);
    }
}
