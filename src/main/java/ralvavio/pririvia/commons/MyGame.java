package ralvavio.pririvia.commons;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

/**
 * Base of a game. The screens lay out in a world of mCameraWidth x mCameraHeight: the minimum
 * size, stretched along one side to the window's shape. mScaleX and mScaleY compare that world
 * with the stage the art was made for, and mScale is the smaller of the two.
 */
public abstract class MyGame extends Game {
    public MyOSType mOSType;
    public Leaderboard mLeaderboard;
    public GameOption mGameOption;
    public MyAssetManager mAssetManager;
    public MyAudioManager mAudioManager;
    public ScreenType mCurrentScreen;
    public float mStageWidth, mStageHeight, mMinimumWidth, mMinimumHeight;
    public float mCameraWidth, mCameraHeight;
    public float mScaleX = 1, mScaleY = 1, mScale = 1;
    public ScreenAnimationType mScreenAnimationType;
    public KeyUpListener mKeyUpListener;

    public MyGame(MyOSType osType, float stageWidth, float stageHeight, float minimumWidth,
                  float minimumHeight, Leaderboard leaderboard) {
        mOSType = osType;
        mStageWidth = stageWidth;
        mStageHeight = stageHeight;
        mMinimumWidth = minimumWidth;
        mMinimumHeight = minimumHeight;
        mLeaderboard = leaderboard;
    }

    public abstract void F_OnCreateGame();

    public abstract void F_OnRenderGame();

    public abstract void F_OnDisposeGame();

    @Override
    public void create() {
        // A window taller than the minimum keeps its width and grows in height; a wider one
        // keeps its height and grows in width.
        float windowRatio = (float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
        if (windowRatio > mMinimumHeight / mMinimumWidth) {
            mCameraWidth = mMinimumWidth;
            mCameraHeight = mMinimumWidth * windowRatio;
        } else {
            mCameraHeight = mMinimumHeight;
            mCameraWidth = mMinimumHeight / windowRatio;
        }
        mScaleX = mCameraWidth / mStageWidth;
        mScaleY = mCameraHeight / mStageHeight;
        mScale = Math.min(mScaleX, mScaleY);
        F_OnCreateGame();
    }

    @Override
    public void render() {
        super.render();
        F_OnRenderGame();
    }

    @Override
    public void dispose() {
        super.dispose();
        F_OnDisposeGame();
        if (mAudioManager != null) {
            mAudioManager.dispose();
            mAudioManager = null;
        }
        if (mAssetManager != null) {
            mAssetManager.F_Dispose();
            mAssetManager = null;
        }
    }

    public void F_SetScreenAnimationType(ScreenAnimationType type) {
        mScreenAnimationType = type;
    }

    /**
     * The Back key is caught, so the phone hands it to the game instead of closing it.
     */
    public void F_SetKeyUpListener(KeyUpListener listener) {
        mKeyUpListener = listener;
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }
}
