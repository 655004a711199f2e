/*
 * Bootstraps the game and routes the hardware Back key. F_OnCreateGame sets up options and starts
 * loading assets, shows the splash screen and registers the key listener. F_OnRenderGame then
 * polls loading each frame until it finishes, and only after that builds the audio manager and
 * switches to the menu. The audio manager therefore stays null during the splash, which is why
 * every use of it is null-checked. F_SubmitScore can be called at any time and defers the
 * leaderboard call to the render thread.
 */
package com.pririvia.fruit.shoot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import ralvavio.pririvia.commons.GameOption;
import ralvavio.pririvia.commons.KeyUpListener;
import ralvavio.pririvia.commons.Leaderboard;
import ralvavio.pririvia.commons.MyAssetManager;
import ralvavio.pririvia.commons.MyAudioManager;
import ralvavio.pririvia.commons.MyGame;
import ralvavio.pririvia.commons.MyOSType;
import ralvavio.pririvia.commons.ScreenAnimationType;
import ralvavio.pririvia.commons.ScreenType;

public class MyGdxGame extends MyGame {
    /**
     * Starts true and flips to false only once, after the asset manager reports loading is done,
     * so the setup below runs a single time.
     */
    Boolean isLoading = true;

    public MyGdxGame(MyOSType osType, float stageWidth, float stageHeight, float minimumWidth,
                     float minimumHeight, Leaderboard leaderboard) {
        super(osType, stageWidth, stageHeight, minimumWidth, minimumHeight, leaderboard);
    }

    @Override
    public void F_OnCreateGame() {
        mGameOption = new GameOption();
        mAssetManager = new MyAssetManager(this);
        mAssetManager.F_Load();

        F_SetScreenAnimationType(ScreenAnimationType.FadeIn);
        setScreen(new SplashScreen(this));
        // Back-key handling by screen: the splash ignores it, the menu exits the app, the play
        // screen handles it itself, and the ranking, help, more-apps and about screens all return
        // to a new menu screen.
        F_SetKeyUpListener(new KeyUpListener() {
            @Override
            public void onKeyUp(int keycode) {
                if (keycode == Input.Keys.BACK) {
                    if (mCurrentScreen != null) {
                        if (mCurrentScreen == ScreenType.Splash) {
                            return;
                        }

                        if (mCurrentScreen == ScreenType.Menu) {
                            Gdx.app.exit();
                            return;
                        }

                        if (mCurrentScreen == ScreenType.Play) {
                            // Any exception is discarded here, including a ClassCastException if
                            // the current Screen is not a PlayScreen even though mCurrentScreen
                            // says Play.
                            try {
                                if (mAudioManager != null) {
                                    mAudioManager.playTouchSound();
                                }
                                ((PlayScreen) getScreen()).F_Back();
                            } catch (Exception ex) {

                            }
                            return;
                        }

                        if (mCurrentScreen == ScreenType.Ranking) {
                            if (mAudioManager != null) {
                                mAudioManager.playTouchSound();
                            }
                            setScreen(new MenuScreen(MyGdxGame.this));
                            return;
                        }

                        if (mCurrentScreen == ScreenType.Help) {
                            if (mAudioManager != null) {
                                mAudioManager.playTouchSound();
                            }
                            setScreen(new MenuScreen(MyGdxGame.this));
                            return;
                        }

                        if (mCurrentScreen == ScreenType.MoreApp) {
                            if (mAudioManager != null) {
                                mAudioManager.playTouchSound();
                            }
                            setScreen(new MenuScreen(MyGdxGame.this));
                            return;
                        }

                        if (mCurrentScreen == ScreenType.About) {
                            if (mAudioManager != null) {
                                mAudioManager.playTouchSound();
                            }
                            setScreen(new MenuScreen(MyGdxGame.this));
                            return;
                        }
                    }

                    // Reached only when mCurrentScreen is null or is a screen type not matched
                    // above, and it closes the app.
                    Gdx.app.exit();
                }
            }
        });
    }

    public void F_SubmitScore() {
        // postRunnable queues the work for the next frame on the render thread, so callers on
        // other threads can use this; the best score is read when the runnable runs, not when it
        // is posted.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (mGameOption != null) {
                    if (mLeaderboard != null) {
                        mLeaderboard.F_SubmitScore(mGameOption.getBestScore());
                    }
                }

            }
        });
    }

    @Override
    public void F_OnRenderGame() {
        if (isLoading) {
            // Runs every frame while loading; each F_Update call advances loading, and a true
            // result means it has finished.
            if (mAssetManager != null && mAssetManager.F_Update()) {
                isLoading = false;

                // Built only here because it takes the loaded assets; background music starts only
                // if the music option is on.
                mAudioManager = new MyAudioManager(mAssetManager);
                if(mGameOption.getMusic())
                    mAudioManager.playBackgroundMusic();

                mAssetManager.setFilterIcons();
                F_SetScreenAnimationType(ScreenAnimationType.FadeIn);
                // Replaces the splash screen shown in F_OnCreateGame with the menu, using the
                // fade-in set just above.
                setScreen(new MenuScreen(this));
            }
        }
    }

    @Override
    public void F_OnDisposeGame() {

    }
}
