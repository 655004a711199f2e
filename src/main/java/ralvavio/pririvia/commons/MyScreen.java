/*
 * Drives each screen for Game.setScreen. Show builds a fresh stage and group, routes input, and
 * calls the subclass's F_InitScreen and then F_FinishShowAnimation, either at once or after a
 * fade. Render clears to black and steps the stage. Hide calls F_DisposeScreen and then frees the
 * stage.
 */
package ralvavio.pririvia.commons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * Base of a screen: a Stage the size of the game's camera with one Group, mGroup, that the
 * screen fills in F_InitScreen. The stage lives from show to hide.
 */
public abstract class MyScreen implements Screen {
    public MyGame mGame;
    public Group mGroup;
    public ScreenType mScreenType;
    public Stage mStage;

    public MyScreen(MyGame game) {
        mGame = game;
    }

    public abstract void F_InitScreen();

    public abstract void F_DisposeScreen();

    public abstract void F_FinishShowAnimation();

    public void setFilter(Texture texture) {
        if (texture != null) {
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    @Override
    public void show() {
        // Set before F_InitScreen, so code run from it already sees the new screen type.
        mGame.mCurrentScreen = mScreenType;
        // The FitViewport keeps the camera's world size; since MyGame made that size match the
        // window's shape, no bars show at the start.
        mStage = new Stage(new FitViewport(mGame.mCameraWidth, mGame.mCameraHeight));
        mGroup = new Group();
        mGroup.setSize(mGame.mCameraWidth, mGame.mCameraHeight);
        mStage.addActor(mGroup);
        // The stage gets the input first; every key-up then reaches the game's listener.
        Gdx.input.setInputProcessor(new InputMultiplexer(mStage, new InputAdapter() {
            @Override
            public boolean keyUp(int keycode) {
                if (mGame.mKeyUpListener != null) {
                    mGame.mKeyUpListener.onKeyUp(keycode);
                }
                // Returning true marks every key-up as handled, even when no listener is set.
                return true;
            }
        }));
        F_InitScreen();
        // With FadeIn the group starts fully transparent and F_FinishShowAnimation waits for the
        // 0.3 second fade; any other value, null included, runs it straight after F_InitScreen.
        if (mGame.mScreenAnimationType == ScreenAnimationType.FadeIn) {
            mGroup.getColor().a = 0;
            mGroup.addAction(Actions.sequence(Actions.fadeIn(0.3f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    F_FinishShowAnimation();
                }
            })));
        } else {
            F_FinishShowAnimation();
        }
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The check covers render calls before show or after hide, when there is no stage.
        if (mStage != null) {
            mStage.act(delta);
            mStage.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        if (mStage != null) {
            // Passing true recentres the camera on the world, so (0, 0) stays at the bottom-left
            // after a resize.
            mStage.getViewport().update(width, height, true);
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * Game.setScreen hides the old screen: it frees what the screen made, then its stage.
     */
    @Override
    public void hide() {
        // The screen's own resources are freed first, while its actors are still on the stage;
        // disposing the stage then frees its batch.
        F_DisposeScreen();
        if (mStage != null) {
            mStage.dispose();
            mStage = null;
        }
    }

    /**
     * Nothing to free here: hide has already disposed the screen's resources and its stage.
     */
    @Override
    public void dispose() {
    }
}
