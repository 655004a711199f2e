/*
 * Shows a still splash made of three images: a background stretched over the whole camera, one
 * image in the top-right corner and one at the bottom-left, drawn in that order. F_InitScreen
 * loads and places them, and F_DisposeScreen removes the images before disposing their textures.
 */
package com.pririvia.fruit.shoot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ralvavio.pririvia.commons.MyGame;
import ralvavio.pririvia.commons.MyScreen;
import ralvavio.pririvia.commons.ScreenType;

public class SplashScreen extends MyScreen {
    Texture t_bg, t_bottom, t_top;
    Image i_bg, i_bottom, i_top;

    public SplashScreen(MyGame g) {
        super(g);
        mScreenType = ScreenType.Splash;
    }

    @Override
    public void F_InitScreen() {
        t_bg = new Texture(Gdx.files.internal("images/splash_bg.jpg"));
        t_bottom = new Texture(Gdx.files.internal("images/splash_bottom.png"));
        t_top = new Texture(Gdx.files.internal("images/splash_top.png"));

        setFilter(t_bg);
        setFilter(t_bottom);
        setFilter(t_top);

        i_bg = new Image(t_bg);
        i_top = new Image(t_top);
        i_bottom = new Image(t_bottom);

        // Stretched to the camera size whatever the texture size is.
        i_bg.setSize(mGame.mCameraWidth, mGame.mCameraHeight);

        // Aligns its top-right corner with the camera's. Example: a 200 by 100 image on a 720 by
        // 1280 camera goes to (520, 1180).
        i_top.setPosition(mGame.mCameraWidth - i_top.getWidth(), mGame.mCameraHeight - i_top.getHeight());

        // The order of adding sets the drawing order, so the background stays behind the other
        // two.
        mGroup.addActor(i_bg);
        mGroup.addActor(i_top);
        // Left at the default position (0, 0), the bottom-left corner, at its own size.
        mGroup.addActor(i_bottom);
    }

    /**
     * Each field is nulled after release, so a second call does nothing.
     */
    @Override
    public void F_DisposeScreen() {
        if (i_bg != null) {
            i_bg.remove();
            i_bg = null;
        }
        if (i_bottom != null) {
            i_bottom.remove();
            i_bottom = null;
        }
        if (i_top != null) {
            i_top.remove();
            i_top = null;
        }
        if (t_bg != null) {
            t_bg.dispose();
            t_bg = null;
        }
        if (t_bottom != null) {
            t_bottom.dispose();
            t_bottom = null;
        }
        if (t_top != null) {
            t_top.dispose();
            t_top = null;
        }
    }


    @Override
    public void F_FinishShowAnimation() {

    }
}
