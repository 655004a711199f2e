/*
 * Stand-in for the phone's game services and ads, which the desktop does not have: submitting a
 * score, unlocking an achievement, showing the leaderboard and showing an ad only log the call
 * with its value. The device id and the store link are real.
 */
package com.pririvia.fruit.shoot.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.UUID;

import ralvavio.pririvia.commons.Leaderboard;

public class DesktopLeaderboard implements Leaderboard {
    @Override
    public void F_SubmitScore(int score) {
        Gdx.app.log("Leaderboard", "F_SubmitScore " + score);
    }

    @Override
    public void F_UnlockAchievement(int score) {
        Gdx.app.log("Leaderboard", "F_UnlockAchievement " + score);
    }

    @Override
    public void F_ShowLeaderBoard() {
        Gdx.app.log("Leaderboard", "F_ShowLeaderBoard");
    }

    @Override
    public void F_ShowADS(ADSType type) {
        Gdx.app.log("Leaderboard", "F_ShowADS " + type);
    }

    /**
     * Made once at random and kept in the preferences, so it stays the same on this machine.
     */
    @Override
    public String F_GetDeviceID() {
        Preferences preferences = Gdx.app.getPreferences("com.pririvia.fruit.shoot.desktop");
        if (!preferences.contains("deviceid")) {
            preferences.putString("deviceid", UUID.randomUUID().toString());
            preferences.flush();
        }
        return preferences.getString("deviceid");
    }

    @Override
    public void F_OpenMoreAppStore(String link) {
        Gdx.app.log("Leaderboard", "F_OpenMoreAppStore " + link);
        Gdx.net.openURI(link);
    }
}
