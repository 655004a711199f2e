/*
 * Builds the about page within MyScreen's lifecycle. Show calls F_InitScreen, which adds actors to
 * mGroup in drawing order, and hide calls F_DisposeScreen, which removes the two images and frees
 * the two textures made here. Tapping the back button sets a new MenuScreen, and that hides this
 * one. The button's regions come from the asset manager's icons, and this screen does not free
 * them.
 */
package com.pririvia.fruit.shoot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import ralvavio.pririvia.commons.MyGame;
import ralvavio.pririvia.commons.MyImage;
import ralvavio.pririvia.commons.MyImageButton;
import ralvavio.pririvia.commons.MyScreen;
import ralvavio.pririvia.commons.ScreenType;

/**
 * About screen, built like the help screen: a solid background, the about picture scaled about
 * the camera's centre, and the back button to the menu.
 */
public class AboutScreen extends MyScreen {

    Texture t_bg, t_about;
    MyImage i_bg, i_about;

    public AboutScreen(MyGame myGame) {
        super(myGame);
        mScreenType = ScreenType.About;
    }

    @Override
    public void F_InitScreen() {
        // A 1x1 pixel in the background colour, which i_bg stretches over the whole camera world;
        // the pixmap is only needed to build the texture, so it is freed right after.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(144f / 255f, 230f / 255f, 1f, 1);
        pixmap.drawPixel(0, 0);
        t_bg = new Texture(pixmap);
        pixmap.dispose();
        i_bg = new MyImage(t_bg);
        i_bg.setSize(mGame.mCameraWidth, mGame.mCameraHeight);
        mGroup.addActor(i_bg);
        t_about = new Texture(Gdx.files.internal("images/about.png"));
        setFilter(t_about);
        i_about = new MyImage(t_about);
        // The origin is centred before scaling, so mScale shrinks the picture about its middle;
        // setPositionCenter uses the unscaled size, so the scaled picture stays centred on the
        // world.
        i_about.setOriginCenter();
        i_about.setScale(mGame.mScale);
        i_about.setPositionCenter(mGame.mCameraWidth / 2, mGame.mCameraHeight / 2);
        mGroup.addActor(i_about);
        MyImageButton button = new MyImageButton(mGame.mAssetManager.getIcons().findRegion("b_back"), mGame.mAssetManager.getIcons().findRegion("b_backtouch"));
        button.setOriginCenter();
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Turns off touch on the tapped actor, so a further tap on it cannot start another
                // switch.
                event.getTarget().setTouchable(Touchable.disabled);
                mGame.mAudioManager.playTouchSound();
                // setScreen hides this screen at once, so F_DisposeScreen runs inside this click
                // handler.
                mGame.setScreen(new MenuScreen(mGame));
            }
        });
        // Placed by its centre, 62 from the left and 41 below the top, so it stays in the top-left
        // corner whatever the world's height; with a height of 960 the centre is (62, 919).
        button.setPositionCenter(62, mGame.mCameraHeight - 41);
        mGroup.addActor(button);
    }

    @Override
    public void F_DisposeScreen() {
        // Each field is checked and then nulled, so a second call does nothing; the images leave
        // the group before their textures are freed.
        if (i_bg != null) {
            i_bg.remove();
            i_bg = null;
        }
        if (i_about != null) {
            i_about.remove();
            i_about = null;
        }
        if (t_bg != null) {
            t_bg.dispose();
            t_bg = null;
        }
        if (t_about != null) {
            t_about.dispose();
            t_about = null;
        }
    }

    @Override
    public void F_FinishShowAnimation() {

    }
}
