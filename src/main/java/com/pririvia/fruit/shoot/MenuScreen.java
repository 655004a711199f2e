/*
 * Main menu. F_InitScreen lays out a full-screen orange background and a 640x960 group, scaled by
 * mScale around the screen centre, that holds the title, decorations and five buttons. One
 * decoration and a monkey image sit outside that group. Each button plays the touch sound and
 * opens another screen; the ranking button opens the leaderboard on Android and iOS, and on other
 * platforms it first asks for a user name if none is stored. F_DisposeScreen removes every actor
 * and disposes the two textures created here. F_FinishShowAnimation sends the stored best score to
 * the leaderboard when one is present.
 */
package com.pririvia.fruit.shoot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import ralvavio.pririvia.commons.MoreAppScreenV;
import ralvavio.pririvia.commons.MyGame;
import ralvavio.pririvia.commons.MyImage;
import ralvavio.pririvia.commons.MyOSType;
import ralvavio.pririvia.commons.MyScreen;
import ralvavio.pririvia.commons.ScreenType;

public class MenuScreen extends MyScreen {
    Texture t_monkey, t_bg;
    MyImage i_title, i_trangtri1, i_trangtri2, i_trangtri3, i_trangtri4, i_trangtri5, i_trangtri6, i_bg, i_monkey;
    MyMenuButton mib_play, mib_ranking, mib_moreapp, mib_about, mib_help;
    Group mGroupTop;

    TextureAtlas ta_menu;

    public MenuScreen(MyGame game) {
        super(game);
        mScreenType = ScreenType.Menu;
    }

    @Override
    public void F_InitScreen() {
        // A single orange pixel stretched to the camera size serves as the solid background.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(1, 180f / 255f, 0, 1);
        pixmap.drawPixel(0, 0);
        t_bg = new Texture(pixmap);
        pixmap.dispose();
        i_bg = new MyImage(t_bg);
        i_bg.setSize(mGame.mCameraWidth, mGame.mCameraHeight);
        mGroup.addActor(i_bg);
        mGroupTop = new Group();
        // The layout uses fixed 640x960 coordinates centred in the camera. Transform plus a centre
        // origin let mScale resize the whole layout around the screen centre.
        mGroupTop.setBounds(mGame.mCameraWidth / 2 - 320, mGame.mCameraHeight / 2 - 480, 640, 960);
        mGroupTop.setTransform(true);
        mGroupTop.setOrigin(mGroupTop.getWidth() / 2, mGroupTop.getHeight() / 2);
        mGroupTop.setScale(mGame.mScale);

        ta_menu = mGame.mAssetManager.getIcons();
        i_title = new MyImage(ta_menu.findRegion("menu_title"));
        mib_play = new MyMenuButton(ta_menu.findRegion("menu_b"), ta_menu.findRegion("menu_b_touch"), ta_menu.findRegion("menu_text_play"));
        mib_ranking = new MyMenuButton(ta_menu.findRegion("menu_b"), ta_menu.findRegion("menu_b_touch"), ta_menu.findRegion("menu_text_ranking"));
        mib_moreapp = new MyMenuButton(ta_menu.findRegion("menu_b"), ta_menu.findRegion("menu_b_touch"), ta_menu.findRegion("menu_text_moreapp"));
        mib_help = new MyMenuButton(ta_menu.findRegion("menu_b"), ta_menu.findRegion("menu_b_touch"), ta_menu.findRegion("menu_text_help"));
        mib_about = new MyMenuButton(ta_menu.findRegion("menu_b"), ta_menu.findRegion("menu_b_touch"), ta_menu.findRegion("menu_text_about"));
        mib_play.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Disabled before switching so a second tap cannot create a second PlayScreen.
                mib_play.setTouchable(Touchable.disabled);
                mGame.mAudioManager.playTouchSound();
                mGame.setScreen(new PlayScreen(mGame));
            }
        });
        mib_ranking.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // On mobile the menu stays open, so the button is not disabled. When no
                // leaderboard is set, the click only plays the sound.
                if(mGame.mOSType==MyOSType.ANDROID || mGame.mOSType==MyOSType.IOS){
                    mGame.mAudioManager.playTouchSound();
                    if(mGame.mLeaderboard!=null){
                        mGame.mLeaderboard.F_ShowLeaderBoard();
                    }
                }
                else {
                    // Disabled while the name dialog or screen change is pending; the dialog's
                    // canceled callback turns it back on.
                    mib_ranking.setTouchable(Touchable.disabled);
                    mGame.mAudioManager.playTouchSound();
                    // An empty stored name means none has been entered yet, so the player is asked
                    // for one before the ranking opens.
                    if (mGame.mGameOption.getUserName().equals("")) {
                        F_ShowDialog_InputName();
                    } else {
                        mGame.setScreen(new RankingScreen(mGame));
                    }
                }
            }
        });
        mib_moreapp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                mib_moreapp.setTouchable(Touchable.disabled);
                mGame.mAudioManager.playTouchSound();
                mGame.setScreen(new MoreAppScreenV(mGame));
            }
        });

        mib_help.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                mib_help.setTouchable(Touchable.disabled);
                mGame.mAudioManager.playTouchSound();
                mGame.setScreen(new HelpScreen(mGame));
            }
        });

        mib_about.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                mib_about.setTouchable(Touchable.disabled);
                mGame.mAudioManager.playTouchSound();
                mGame.setScreen(new AboutScreen(mGame));
            }
        });
        // Decoration images share the group's 640x960 coordinates, except the sixth one.
        i_trangtri1 = new MyImage(ta_menu.findRegion("menu_trangtri1"));
        i_trangtri2 = new MyImage(ta_menu.findRegion("menu_trangtri2"));
        i_trangtri3 = new MyImage(ta_menu.findRegion("menu_trangtri3"));
        i_trangtri4 = new MyImage(ta_menu.findRegion("menu_trangtri4"));
        i_trangtri5 = new MyImage(ta_menu.findRegion("menu_trangtri5"));
        i_trangtri6 = new MyImage(ta_menu.findRegion("menu_trangtri6"));
        i_title.setPositionCenter(290, 840);
        mib_play.setPositionCenter(mGroupTop.getWidth() / 2, 663);
        mib_ranking.setPositionCenter(mGroupTop.getWidth() / 2, 550);
        mib_moreapp.setPositionCenter(mGroupTop.getWidth() / 2, 440);
        mib_help.setPositionCenter(mGroupTop.getWidth() / 2, 332);
        mib_about.setPositionCenter(mGroupTop.getWidth() / 2, 220);
        i_trangtri1.setPositionCenter(570, 890);
        i_trangtri2.setPositionCenter(74, 592);
        i_trangtri3.setPositionCenter(340, 100);
        i_trangtri4.setPositionCenter(564, 130);
        i_trangtri5.setPositionCenter(572, 384);
        // This image goes on mGroup in screen coordinates, with y scaled by mScaleY, so it follows
        // the screen height rather than the scaled layout. Its centre origin makes mScale resize
        // it around its middle.
        i_trangtri6.setPositionCenter(614, 600*mGame.mScaleY);
        i_trangtri6.setOriginCenter();
        mGroup.addActor(i_trangtri6);
        i_trangtri6.setScale(mGame.mScale);

        // Order of adding sets drawing order: the group draws over the sixth decoration, and the
        // monkey, added last, draws on top of everything.
        mGroup.addActor(mGroupTop);
        mGroupTop.addActor(i_trangtri1);
        mGroupTop.addActor(i_trangtri2);
        mGroupTop.addActor(i_trangtri3);
        mGroupTop.addActor(i_trangtri4);
        mGroupTop.addActor(i_trangtri5);
        mGroupTop.addActor(i_title);
        mGroupTop.addActor(mib_play);
        mGroupTop.addActor(mib_ranking);
        mGroupTop.addActor(mib_moreapp);
        mGroupTop.addActor(mib_help);
        mGroupTop.addActor(mib_about);
        t_monkey = new Texture(Gdx.files.internal("images/menu_monkey.png"));
        setFilter(t_monkey);
        i_monkey = new MyImage(t_monkey);
        i_monkey.setPosition(-16, -6);
        i_monkey.setScale(mGame.mScale);
        // The monkey overlaps the layout, so disabling touch lets taps reach the buttons behind
        // it.
        i_monkey.setTouchable(Touchable.disabled);
        mGroup.addActor(i_monkey);
    }

    public void F_ShowDialog_InputName() {
        // The dialog result arrives later through these callbacks, not as a return value.
        Gdx.input.getTextInput(new Input.TextInputListener() {
            @Override
            public void input(String text) {
                // A blank or whitespace-only entry reopens the dialog. Any other text is stored as
                // typed, untrimmed, and the ranking screen opens.
                if (text == null || text.trim().equals("")) {
                    F_ShowDialog_InputName();
                } else {
                    mGame.mGameOption.setUserName(text);
                    mGame.setScreen(new RankingScreen(mGame));
                }
            }

            @Override
            public void canceled() {
                // The null check covers a cancel that arrives after F_DisposeScreen has cleared
                // the field.
                if (mib_ranking != null) {
                    mib_ranking.setTouchable(Touchable.enabled);
                }
            }
        }, "Input your name", "", "");
    }

    @Override
    public void F_DisposeScreen() {
        if (i_trangtri1 != null) {
            i_trangtri1.remove();
            i_trangtri1 = null;
        }
        if (i_trangtri2 != null) {
            i_trangtri2.remove();
            i_trangtri2 = null;
        }
        if (i_trangtri3 != null) {
            i_trangtri3.remove();
            i_trangtri3 = null;
        }
        if (i_trangtri4 != null) {
            i_trangtri4.remove();
            i_trangtri4 = null;
        }
        if (i_trangtri5 != null) {
            i_trangtri5.remove();
            i_trangtri5 = null;
        }
        if (i_trangtri6 != null) {
            i_trangtri6.remove();
            i_trangtri6 = null;
        }
        if (i_title != null) {
            i_title.remove();
            i_title = null;
        }
        if (mib_play != null) {
            mib_play.remove();
            mib_play = null;
        }
        if (mib_ranking != null) {
            mib_ranking.remove();
            mib_ranking = null;
        }
        if (mib_moreapp != null) {
            mib_moreapp.remove();
            mib_moreapp = null;
        }
        if (mib_about != null) {
            mib_about.remove();
            mib_about = null;
        }
        if (mib_help != null) {
            mib_help.remove();
            mib_help = null;
        }
        if (mGroupTop != null) {
            // clear drops any children still in the group before the group is detached.
            mGroupTop.clear();
            mGroupTop.remove();
            mGroupTop = null;
        }
        if (i_monkey != null) {
            i_monkey.remove();
            i_monkey = null;
        }
        if (i_bg != null) {
            i_bg.remove();
            i_bg = null;
        }
        // Only textures built here are disposed; the atlas regions belong to the shared asset
        // manager.
        if (t_bg != null) {
            t_bg.dispose();
            t_bg = null;
        }
        if (t_monkey != null) {
            t_monkey.dispose();
            t_monkey = null;
        }
    }

    @Override
    public void F_FinishShowAnimation() {
        // Runs after the menu's show animation, so the best score is sent each time the menu
        // appears and a leaderboard exists.
        if (mGame.mLeaderboard != null) {
            mGame.mLeaderboard.F_SubmitScore(mGame.mGameOption.getBestScore());
        }
    }
}
