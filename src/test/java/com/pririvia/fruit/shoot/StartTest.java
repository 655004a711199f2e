package com.pririvia.fruit.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

import ralvavio.pririvia.commons.ScreenType;

public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start();
    }

    @Test
    public void loadsEveryAssetAndReachesTheMenu() throws Exception {
        assertEquals(ScreenType.Menu, GameHarness.game.mCurrentScreen);
        assertNotNull(GameHarness.game.mAudioManager);
    }
}
