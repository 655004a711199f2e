/*
 * Help screen. F_InitScreen stacks a one-pixel light-blue texture stretched over the whole camera,
 * two images loaded from internal files and scaled by mScaleX, and a back button that returns to
 * the menu. Its button regions come from the shared icon atlas. Because of that, F_DisposeScreen
 * removes the three images and disposes only the three textures this screen created.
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

public class HelpScreen extends MyScreen {

    Texture t_bg, t_bg2, t_top;
    MyImage i_bg, i_bg2, i_top;

    public HelpScreen(MyGame myGame) {
        super(myGame);
        mScreenType = ScreenType.Help;
    }

    @Override
    public void F_InitScreen() {
        // The Texture keeps its own copy of the pixel, so the pixmap can be disposed as soon as
        // the texture exists.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(144f / 255f, 230f / 255f, 1f, 1);
        pixmap.drawPixel(0, 0);
        t_bg = new Texture(pixmap);
        pixmap.dispose();
        i_bg = new MyImage(t_bg);
        i_bg.setSize(mGame.mCameraWidth, mGame.mCameraHeight);
        mGroup.addActor(i_bg);
        t_top = new Texture(Gdx.files.internal("images/help_top.png"));
        t_bg2 = new Texture(Gdx.files.internal("images/help_bg2.png"));
        setFilter(t_top);
        setFilter(t_bg2);
        i_bg2 = new MyImage(t_bg2);
        i_top = new MyImage(t_top);
        i_bg2.setScale(mGame.mScaleX);
        i_top.setScale(mGame.mScaleX);
        // With the origin at the top-left corner, scaling by mScaleX keeps the image's top edge on
        // the top of the camera while it grows or shrinks downward.
        i_top.setOrigin(0,i_top.getHeight());
        i_top.setPosition(0,mGame.mCameraHeight-i_top.getHeight());
        mGroup.addActor(i_bg2);
        mGroup.addActor(i_top);
        MyImageButton button = new MyImageButton(mGame.mAssetManager.getIcons().findRegion("b_back"), mGame.mAssetManager.getIcons().findRegion("b_backtouch"));
        button.setOriginCenter();
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Disabling the button on the first click stops repeated taps from creating more
                // than one MenuScreen before the screen changes.
                event.getTarget().setTouchable(Touchable.disabled);
                mGame.mAudioManager.playTouchSound();
                mGame.setScreen(new MenuScreen(mGame));
            }
        });
        // Centres the button 62 units from the left edge and 41 units below the top.
        button.setPositionCenter(62, mGame.mCameraHeight - 41);
        mGroup.addActor(button);
    }

    @Override
    public void F_DisposeScreen() {
        if (i_bg != null) {
            i_bg.remove();
            i_bg = null;
        }
        if (i_bg2 != null) {
            i_bg2.remove();
            i_bg2 = null;
        }
        if (i_top != null) {
            i_top.remove();
            i_top = null;
        }
        if (t_bg != null) {
            t_bg.dispose();
            t_bg = null;
        }
        if (t_bg2 != null) {
            t_bg2.dispose();
            t_bg2 = null;
        }
        if (t_top != null) {
            t_top.dispose();
            t_top = null;
        }
    }

    /**
     * This screen does nothing once its show animation ends.
     */
    @Override
    public void F_FinishShowAnimation() {

    }
}
