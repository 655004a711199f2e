/*
 * Wraps a libGDX AssetManager with fixed paths for the game's icon atlas, textures, fonts, music
 * and sounds. F_Load queues every asset, and F_Update is polled until it returns true. After that,
 * the getters fetch loaded assets, and most of them switch their textures to linear filtering on
 * every call. F_Dispose releases all loaded assets and nulls the manager.
 */
package ralvavio.pririvia.commons;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;

public class MyAssetManager {

    /**
     * Each path is used as the key for both loading and lookup, so a getter must be given exactly
     * the same string that F_Load queued.
     */
    public String path_balls="images/fruitshooticons.atlas";

    public String path_dialogbg="images/play/dialog.png";
    public String path_playbottom="images/play/play_bottom.png";

    public String path_line="images/line.png";

    public String path_sounds_backgroundmusic="sounds/BackgroundMusic.mp3";
    public String path_sounds_addball="sounds/touch.mp3";
    public String path_sounds_win="sounds/happy.mp3";
    public String path_sounds_gameover="sounds/GameOver.wav";
    public String path_sounds_balleffect="sounds/BallUp.wav";
    public String path_sounds_ballbreak="sounds/BombExplode.wav";


    public String pf_UVBanhMi35="fonts/VIUVBanhMi35.fnt";
    public String pf_UVBanhMi40="fonts/UVBanhMi40.fnt";
    public String pf_NumberJandaManatee40="fonts/NumberJandaManateeSolid40.fnt";
    public String pf_NumberJandaManatee50="fonts/NumberJandaManateeSolid50.fnt";
    public String pf_NumberJandaManatee70="fonts/NumberJandaManateeSolid70.fnt";
    MyGame mGame;
    AssetManager am;


    public MyAssetManager(MyGame _mGame) {
        mGame = _mGame;
        am = new AssetManager();
    }

    /**
     * This only queues the assets. Nothing is usable until F_Update has returned true.
     */
    public void F_Load() {
        am.load(path_balls, TextureAtlas.class);
        am.load(path_dialogbg, Texture.class);
        am.load(path_playbottom, Texture.class);
        am.load(path_line, Texture.class);
        am.load(pf_UVBanhMi35, BitmapFont.class);
        am.load(pf_UVBanhMi40, BitmapFont.class);
        am.load(pf_NumberJandaManatee40, BitmapFont.class);
        am.load(pf_NumberJandaManatee50, BitmapFont.class);
        am.load(pf_NumberJandaManatee70, BitmapFont.class);

        am.load(path_sounds_backgroundmusic, Music.class);
        am.load(path_sounds_addball, Sound.class);

        am.load(path_sounds_win, Sound.class);
        am.load(path_sounds_gameover, Sound.class);
        am.load(path_sounds_balleffect, Sound.class);
        am.load(path_sounds_ballbreak, Sound.class);

    }

    /**
     * Requires the atlas to be fully loaded, since get throws for an asset that is not yet
     * available.
     */
    public void setFilterIcons() {
        ObjectSet<Texture> textures=am.get(path_balls, TextureAtlas.class).getTextures();
        for(Texture t:textures){
            if(t!=null){
                t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
        }
    }

    public TextureAtlas getIcons() {
        return am.get(path_balls, TextureAtlas.class);
    }

    /**
     * Returns true once loading is complete, and also after F_Dispose has nulled the manager, so a
     * polling loop still ends.
     */
    public Boolean F_Update() {
        return (am == null) || am.update();
    }

    public AssetManager getAssetManager() {
        return am;
    }

    /**
     * Filtering is set again on every call, which is harmless for repeated lookups of the same
     * texture.
     */
    public Texture getTexture(String _path) {
        Texture t = am.get(_path, Texture.class);
        if (t != null) {
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        return t;
    }

    public TextureAtlas getTextureAtlas(String _path) {
        TextureAtlas t = am.get(_path, TextureAtlas.class);
        if (t != null) {
            ObjectSet<Texture> textures=t.getTextures();
            for (Texture tx:textures){
                if (tx != null) {
                    tx.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                }
            }
        }
        return t;
    }

    public Sound getSound(String _path) {
        return am.get(_path, Sound.class);
    }

    public Music getMusic(String _path) {
        return am.get(_path, Music.class);
    }

    /**
     * Applies linear filtering to the texture behind every page region of the font.
     */
    public BitmapFont getBitmapFont(String _path) {
        BitmapFont b = am.get(_path, BitmapFont.class);
        Array<TextureRegion> r = b.getRegions();
        for (TextureRegion x : r) {
            if (x != null) {
                x.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
        }
        return b;
    }

    /**
     * Disposing the manager disposes every asset it loaded, including the Sound and Music objects
     * that MyAudioManager keeps.
     */
    public void F_Dispose() {
        if (am != null) {
            am.dispose();
            am = null;
        }
    }
}
