/*
 * Checks how the game starts, through GameHarness. Startup must reach the menu with every asset
 * loaded. Each menu button must open its screen, and that screen's back button must return to the
 * menu. The icon atlas must hold every fruit's regions.
 */
package com.pririvia.fruit.shoot;

import static com.pririvia.fruit.shoot.GameHarness.game;
import static com.pririvia.fruit.shoot.GameHarness.screen;
import static com.pririvia.fruit.shoot.GameHarness.tap;
import static com.pririvia.fruit.shoot.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import org.junit.BeforeClass;
import org.junit.Test;

import ralvavio.pririvia.commons.MoreAppScreenV;
import ralvavio.pririvia.commons.ScreenType;

public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start();
    }

    @Test
    public void loadsEveryAssetAndReachesTheMenu() throws Exception {
        assertTrue(GameHarness.firstMenu instanceof MenuScreen);
        // A progress of 1 means the asset manager has finished every queued asset.
        assertEquals(1, game.mAssetManager.getAssetManager().getProgress(), 0);
        assertNotNull(game.mAudioManager);
        assertNotNull(game.mAssetManager.getTexture(game.mAssetManager.path_dialogbg));
        assertNotNull(game.mAssetManager.getTexture(game.mAssetManager.path_playbottom));
    }

    @Test
    public void eachMenuButtonOpensItsScreenAndItsBackButtonReturns() throws Exception {
        // Every request gets status -1; only the moves between screens are checked here.
        GameHarness.status = -1;
        // Each row pairs the y of a button, tapped at x 320, with the screen it opens.
        Object[][] buttons = {{663f, ScreenType.Play}, {440f, ScreenType.MoreApp}, {332f, ScreenType.Help}, {220f, ScreenType.About}};
        for (Object[] b : buttons) {
            GameHarness.show(new MenuScreen(game));
            tap(320, (Float) b[0]);
            // Waiting for the screen's actions to end lets the back tap land on a settled screen.
            waitUntil(() -> game.mCurrentScreen == b[1] && screen().mGroup.getActions().size == 0);
            // The back button sits in the top left corner; on the play screen it pauses first.
            tap(screen() instanceof MoreAppScreenV ? 40 : 62, 919);
            // On the play screen, back only pauses, so the pause dialog's menu button is tapped
            // once the dialog has appeared.
            if (b[1] == ScreenType.Play) {
                waitUntil(() -> ((PlayScreen) screen()).mGroupDialog_Body.getActions().size == 0);
                tap(((PlayScreen) screen()).ib_menu);
            }
            waitUntil(() -> game.mCurrentScreen == ScreenType.Menu);
        }
    }

    @Test
    public void everyFruitHasItsRegionsPiecesAndSplash() throws Exception {
        PlayScreen play = GameHarness.show(new PlayScreen(game));
        TextureAtlas atlas = game.mAssetManager.getIcons();
        // Each id from 0 to 19 needs a whole region, three pieces named id + "b" + 1 to 3, and a
        // splash region from MyBall.
        for (int id = 0; id < 20; id++) {
            assertNotNull(atlas.findRegion(String.valueOf(id)));
            for (int piece = 1; piece <= 3; piece++) assertNotNull(atlas.findRegion(id + "b" + piece));
            assertNotNull(new MyBall(id, atlas.findRegion(String.valueOf(id)), play).F_GetWaterTextureRegion(id));
        }
    }
}
