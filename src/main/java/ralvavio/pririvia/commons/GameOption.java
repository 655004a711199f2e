package ralvavio.pririvia.commons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The player's options, kept across runs in the libGDX Preferences. Every change is flushed at
 * once.
 */
public class GameOption {
    Preferences mPreferences;

    public GameOption() {
        mPreferences = Gdx.app.getPreferences("ralvavio.pririvia.commons.GameOption");
    }

    public int getBestScore() {
        return mPreferences.getInteger("bestscore", 0);
    }

    /**
     * Called with every new score, so only a higher one replaces the best.
     */
    public void setBestScore(int score) {
        if (score > getBestScore()) {
            mPreferences.putInteger("bestscore", score);
            mPreferences.flush();
        }
    }

    public boolean getMusic() {
        return mPreferences.getBoolean("music", true);
    }

    public void setMusic(boolean music) {
        mPreferences.putBoolean("music", music);
        mPreferences.flush();
    }

    public boolean getSound() {
        return mPreferences.getBoolean("sound", true);
    }

    public void setSound(boolean sound) {
        mPreferences.putBoolean("sound", sound);
        mPreferences.flush();
    }

    /**
     * "" until a name has been typed.
     */
    public String getUserName() {
        return mPreferences.getString("username", "");
    }

    public void setUserName(String userName) {
        mPreferences.putString("username", userName);
        mPreferences.flush();
    }
}
