/*
 * Holds the looping background music and five sound effects taken from MyAssetManager. The
 * constructor fetches them at once, so loading must have finished first. Each effect plays only
 * while the game's sound option is on, read on every call. Music play and pause ignore that
 * option. dispose releases each clip and nulls it, after which the play methods do nothing.
 */
package ralvavio.pririvia.commons;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class MyAudioManager {
    MyAssetManager myAssetManager;
    Music background;
    Sound addball;
    Sound gameover;
    Sound gamewin;
    Sound balleffect;
    Sound ballbreak;

    public MyAudioManager(MyAssetManager _myAssetManager) {
        myAssetManager = _myAssetManager;
        // Each get here throws if its asset is not loaded yet.
        background=myAssetManager.getMusic(myAssetManager.path_sounds_backgroundmusic);
        background.setLooping(true);
        addball=myAssetManager.getSound(myAssetManager.path_sounds_addball);
        gameover=myAssetManager.getSound(myAssetManager.path_sounds_gameover);
        gamewin=myAssetManager.getSound(myAssetManager.path_sounds_win);
        balleffect=myAssetManager.getSound(myAssetManager.path_sounds_balleffect);
        ballbreak=myAssetManager.getSound(myAssetManager.path_sounds_ballbreak);
    }
    /**
     * The isPlaying check keeps a second call from restarting the track.
     */
    public void playBackgroundMusic() {
        if(background!=null)
            if(!background.isPlaying())
                background.play();
    }

    public void pauseBackgroundMusic() {
        if(background!=null)
            if(background.isPlaying())
                background.pause();
    }

    /**
     * stop, unlike pause, makes the next play start from the beginning.
     */
    public void stopBackgroundMusic() {
        if(background!=null)
            background.stop();
    }

    /**
     * The option is read at each call, so a change to the sound setting takes effect on the next
     * tap.
     */
    public void playTouchSound() {
        if(addball!=null)
            if(myAssetManager.mGame.mGameOption.getSound())
                addball.play();
    }
    public void playGameOverSound() {
        if(gameover!=null)
            if(myAssetManager.mGame.mGameOption.getSound())
                gameover.play();
    }
    public void playWinSound() {
        if (gamewin!=null)
            if(myAssetManager.mGame.mGameOption.getSound())
                gamewin.play();
    }
    public void playEffectSound() {
        if (balleffect!=null)
            if(myAssetManager.mGame.mGameOption.getSound())
                balleffect.play();
    }
    public void playBreakSound(){
        if(ballbreak!=null)
            if(myAssetManager.mGame.mGameOption.getSound())
                ballbreak.play();
    }

    /**
     * Nulling each field makes later play calls skip that clip.
     */
    public void dispose() {
        if (background != null) {
            background.dispose();
            background = null;
        }
        if (addball != null) {
            addball.dispose();
            addball = null;
        }
        if (gameover != null) {
            gameover.dispose();
            gameover = null;
        }
        if (gamewin != null) {
            gamewin.dispose();
            gamewin = null;
        }
        if (balleffect!=null){
            balleffect.dispose();
            balleffect=null;
        }
        if (ballbreak!=null){
            ballbreak.dispose();
            ballbreak=null;
        }
    }
}
