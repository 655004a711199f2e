/*
 * Builds the ranking screen. It shows a full-screen background, a 640 by 960 design-space panel
 * scaled by the game scale around its centre, a title and an image outside that panel, the
 * player's own best score, and a spinning loading image while the list is fetched. F_InitScreen
 * lays everything out and ends by calling F_GetRanking, which sends the device id, name and best
 * score and parses the XML reply. On success the rows are built by F_ShowRanking on the render
 * thread. Every failure path goes through F_LoadFail, which swaps the spinner for an error label
 * and a retry button that calls F_GetRanking again.
 */
package com.pririvia.fruit.shoot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.util.HashMap;

import ralvavio.pririvia.commons.MyGame;
import ralvavio.pririvia.commons.MyImage;
import ralvavio.pririvia.commons.MyImageButton;
import ralvavio.pririvia.commons.MyScreen;
import ralvavio.pririvia.commons.ScreenType;

public class RankingScreen extends MyScreen {
    Texture t_bg, t_monkey, t_title, t_loading, t_tryagain, t_tryagain_touch, t_bg2;
    MyImage i_bg, i_monkey, i_title, i_loading, i_bg2;
    /**
     * Panel laid out in 640 by 960 design units; actors added to it use its coordinates and scale
     * with it, while actors added to mGroup use camera coordinates.
     */
    Group mGroupTop;
    BitmapFont bf;

    public RankingScreen(MyGame g) {
        super(g);
        mScreenType = ScreenType.Ranking;
    }

    @Override
    public void F_InitScreen() {
        t_bg = new Texture(Gdx.files.internal("images/ranking_bg.jpg"));
        t_bg2 = new Texture(Gdx.files.internal("images/ranking_bg2.png"));
        setFilter(t_bg);
        setFilter(t_bg2);
        i_bg = new MyImage(t_bg);
        i_bg.setSize(mGame.mCameraWidth, mGame.mCameraHeight);
        mGroup.addActor(i_bg);

        mGroupTop = new Group();
        mGroupTop.setSize(640, 960);
        // Centres the unscaled panel on the camera; with the origin at its centre and transform
        // on, setScale grows or shrinks it about that same centre. Example: a 720 by 1280 camera
        // puts it at (40, 160).
        mGroupTop.setPosition(mGame.mCameraWidth / 2f - mGroupTop.getWidth() / 2f, mGame.mCameraHeight / 2f - mGroupTop.getHeight() / 2f);
        mGroupTop.setOrigin(mGroupTop.getWidth() / 2f, mGroupTop.getHeight() / 2f);
        mGroupTop.setTransform(true);
        mGroupTop.setScale(mGame.mScale);
        mGroup.addActor(mGroupTop);

        i_bg2 = new MyImage(t_bg2);
        mGroupTop.addActor(i_bg2);

        t_monkey = new Texture(Gdx.files.internal("images/ranking_monkey.png"));
        setFilter(t_monkey);
        i_monkey = new MyImage(t_monkey);
        // Pins the image to the right camera edge with its bottom on the scaled panel's bottom
        // edge, camera height / 2 minus 480 times scale. The bottom-right origin keeps that corner
        // fixed when it is scaled. Example: height 1280 and scale 1 give y 160.
        i_monkey.setPosition(mGame.mCameraWidth - i_monkey.getWidth(), mGame.mCameraHeight / 2f - mGroupTop.getHeight() / 2f * mGame.mScale);
        i_monkey.setOrigin(i_monkey.getWidth(), 0);
        i_monkey.setScale(mGame.mScale);
        mGroup.addActor(i_monkey);

        t_title = new Texture(Gdx.files.internal("images/ranking_title.png"));
        setFilter(t_title);
        i_title = new MyImage(t_title);
        i_title.setOriginCenter();
        i_title.setScale(mGame.mScale);
        // realY is the screen y of 343 design units above the panel centre. The title is centred
        // between that and the top edge. Example: height 960 and scale 1 give realY 823 and ty
        // 891.5.
        float realY = mGame.mCameraHeight / 2f + mGame.mScale * 343f;
        float ty = mGame.mCameraHeight - (mGame.mCameraHeight - realY) / 2f;
        i_title.setPositionCenter(mGame.mCameraWidth / 2f, ty);
        mGroup.addActor(i_title);

        t_loading = new Texture(Gdx.files.internal("images/loading.png"));
        setFilter(t_loading);
        i_loading = new MyImage(t_loading);
        // Centred in the panel at (320, 480) in design units; it is added to the panel later,
        // after the best-score row, so it draws on top.
        i_loading.setPositionCenter(mGroupTop.getWidth() / 2f, mGroupTop.getHeight() / 2f);
        i_loading.setOriginCenter();
        i_loading.setScale(mGame.mScale);
        // Spins a full turn every 0.2 seconds until it is removed.
        i_loading.addAction(Actions.forever(Actions.rotateBy(-360f, 0.2f)));

        bf = mGame.mAssetManager.getBitmapFont(mGame.mAssetManager.pf_UVBanhMi35);
        Label.LabelStyle l_myStyle = new Label.LabelStyle(bf, new Color(204f / 255f, 62f / 255f, 0, 1f));
        Table t_top = new Table();
        t_top.setSize(424, 50);
        // The column widths 286 and 138 add up to the 424-unit table width; the ranking table in
        // F_ShowRanking uses the same split so its columns line up with this row.
        t_top.columnDefaults(0).width(286);
        t_top.columnDefaults(1).width(138);
        String playername = mGame.mGameOption.getUserName();
        if (playername == null || playername.equals("")) {
            playername = "Best score";
        }
        Label l_name = new Label(playername, l_myStyle);
        l_name.setWidth(286);
        l_name.setAlignment(Align.left);
        Label l_score = new Label(String.valueOf(mGame.mGameOption.getBestScore()), l_myStyle);
        l_score.setWidth(138);
        l_score.setAlignment(Align.center);
        t_top.add(l_name).align(Align.left).height(50);
        t_top.add(l_score).align(Align.center).height(50);
        t_top.row();
        // The row spans y 200 to 250 in panel units, at the same x as the ranking list.
        t_top.setPosition(120, 200);
        mGroupTop.addActor(t_top);

        mGroupTop.addActor(i_loading);

        MyImageButton mib_back = new MyImageButton(mGame.mAssetManager.getIcons().findRegion("b_back"), mGame.mAssetManager.getIcons().findRegion("b_backtouch"));
        mib_back.setOriginCenter();
        mib_back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Disabling the tapped actor stops further taps on it from starting another screen
                // change.
                event.getTarget().setTouchable(Touchable.disabled);
                mGame.setScreen(new MenuScreen(mGame));
            }
        });
        mib_back.setPositionCenter(62, mGame.mCameraHeight - 41);
        mGroup.addActor(mib_back);

        // The request is sent asynchronously, so the screen is first shown with the spinner and
        // the result arrives later.
        F_GetRanking();
    }

    /**
     * Replaces the spinner or error label with a scrollable list, one row per element in the order
     * given. Each element is read for UNAME and SCORE children, and a missing child throws inside
     * its own try block, which keeps the default. A null or empty array, or no font, goes to
     * F_LoadFail instead. It adds actors to the stage, so it is called on the render thread, as
     * F_GetRanking arranges.
     */
    public void F_ShowRanking(Array<XmlReader.Element> elements) {
        if (i_loading != null) i_loading.remove();
        if (l_error != null) l_error.remove();
        if (elements != null && elements.size > 0 && bf != null) {
            Table t_ranking = new Table();
            // Ten 54-unit rows fill the 540-unit height; with more rows the table is taller than
            // the scroll pane and can be scrolled.
            t_ranking.setSize(424, 540);
            t_ranking.columnDefaults(0).width(286);
            t_ranking.columnDefaults(1).width(138);
            Label.LabelStyle l_myStyle = new Label.LabelStyle(bf, new Color(0, 0, 0, 1));

            for (int i = 0; i < elements.size; i++) {
                String name = "";
                try {
                    // A missing UNAME child makes getChildByName return null and this call throw,
                    // which leaves the name empty.
                    name = elements.get(i).getChildByName("UNAME").getText().trim();
                } catch (Exception ex) {
                }
                try {
                    // Names longer than 14 characters keep their first 13 plus "...". Example: a
                    // 20-character name becomes 16 characters.
                    if (name.length() > 14) {
                        name = name.substring(0, 13) + "...";
                    }
                } catch (Exception ex) {
                }
                // The number comes from the element's position in the reply, so the third element
                // shows as "3. " followed by its name.
                String rankName = String.valueOf(i + 1) + ". " + name;
                // Shown as "0" when SCORE is missing.
                String score = "0";
                try {
                    score = elements.get(i).getChildByName("SCORE").getText();
                } catch (Exception ex) {
                }

                Label l_name = new Label(rankName, l_myStyle);
                l_name.setWidth(286);
                l_name.setAlignment(Align.left);
                Label l_score = new Label(score, l_myStyle);
                l_score.setWidth(138);
                l_score.setAlignment(Align.center);
                t_ranking.add(l_name).align(Align.left).height(54);
                t_ranking.add(l_score).align(Align.center).height(54);
                t_ranking.row();
            }
            ScrollPane sp_ranking = new ScrollPane(t_ranking);
            sp_ranking.setSize(424, 540);
            // Placed directly above the best-score row, which ends at y 250.
            sp_ranking.setPosition(120, 250);
            if (mGroupTop != null)
                mGroupTop.addActor(sp_ranking);
        } else {
            F_LoadFail();
        }
    }

    /**
     * Reads the device id, name and best score first, then sends them with a GET request. The
     * listener runs off the render thread, so results reach the stage only through postRunnable,
     * directly on success and through F_LoadFail on every failure. An exception while building or
     * sending the request also goes to F_LoadFail.
     */
    public void F_GetRanking() {
        try {
            final String deviceid = mGame.mLeaderboard.F_GetDeviceID();
            final String userName = mGame.mGameOption.getUserName();
            final int userScore = mGame.mGameOption.getBestScore();

            Net.HttpResponseListener hrl = new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    // Only status 200 is parsed. Any other code, a parse error, or a reply with no
                    // RESULT children ends in F_LoadFail.
                    if (httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK) {
                        try {
                            String result = httpResponse.getResultAsString();
                            XmlReader xmlReader = new XmlReader();
                            XmlReader.Element response = xmlReader.parse(result);
                            try {
                                // The RESULT children of the root element are the ranking rows
                                // handed to F_ShowRanking.
                                final Array<XmlReader.Element> ranks = response.getChildrenByName("RESULT");
                                if (ranks != null && ranks.size > 0) {
                                    // The list is built on the render thread, which draws the stage.
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            F_ShowRanking(ranks);
                                        }
                                    });
                                } else
                                    F_LoadFail();
                            } catch (Exception ex) {
                                F_LoadFail();
                            }
                        } catch (Exception ex) {
                            F_LoadFail();
                        }
                    } else {
                        F_LoadFail();
                    }
                }

                @Override
                public void failed(Throwable t) {
                    F_LoadFail();
                }

                @Override
                public void cancelled() {
                    F_LoadFail();
                }
            };

            Net.HttpRequest hr = new Net.HttpRequest(Net.HttpMethods.GET);
            hr.setHeader("Content-Type", "application/xml;charset='UTF-8'");
            hr.setUrl("http://203.0.113.10/ranking");

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("deviceid", deviceid);
            // A null user name is sent as an empty value, so the parameter is always present.
            params.put("name", userName == null ? "" : userName);
            params.put("score", String.valueOf(userScore));

            hr.setTimeOut(10000);
            // The parameters are encoded as a form-style string and set as the request body.
            hr.setContent(HttpParametersUtils.convertHttpParameters(params));
            Gdx.net.sendHttpRequest(hr, hrl);
        } catch (Exception ex) {
            F_LoadFail();
        }
    }

    /**
     * Both are created on the first failure by F_LoadFail and kept for later retries;
     * F_ShowRanking removes the label once a list loads.
     */
    Label l_error;
    MyImageButton mib_tryagain;

    /**
     * Can be called from the network listener because all stage work is posted to the render
     * thread. The textures, button and label are created only on the first failure and reused
     * afterwards.
     */
    public void F_LoadFail() {
        try {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Nothing is made for a screen that has already been left.
                    if (mStage == null)
                        return;
                    if (t_tryagain == null)
                        t_tryagain = new Texture(Gdx.files.internal("images/button_tryagain.png"));
                    if (t_tryagain_touch == null)
                        t_tryagain_touch = new Texture(Gdx.files.internal("images/button_tryagain_touch.png"));
                    if (mib_tryagain == null) {
                        mib_tryagain = new MyImageButton(new TextureRegionDrawable(new TextureRegion(t_tryagain)), new TextureRegionDrawable(new TextureRegion(t_tryagain_touch)));
                        // Centred in the panel, in the spot where the spinner was.
                        mib_tryagain.setPosition(mGroupTop.getWidth() / 2f - mib_tryagain.getWidth() / 2f, mGroupTop.getHeight() / 2f - mib_tryagain.getHeight() / 2f);
                        mib_tryagain.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                super.clicked(event, x, y);
                                // A retry hides the button, brings the spinner back and sends a
                                // new request. The error label stays until F_ShowRanking removes
                                // it or the next failure adds it again.
                                if (mib_tryagain != null)
                                    mib_tryagain.remove();
                                if (mGroupTop != null && i_loading != null)
                                    mGroupTop.addActor(i_loading);
                                F_GetRanking();
                            }
                        });
                    }
                    // The label is made once and centred horizontally, 20 units above the button's
                    // top edge.
                    if (l_error == null && bf != null) {
                        Label.LabelStyle l_myStyle = new Label.LabelStyle(bf, new Color(Color.WHITE));
                        l_error = new Label("Can't load data. Try again please!", l_myStyle);
                        if (mib_tryagain != null)
                            l_error.setPosition(mGroupTop.getWidth() / 2f - l_error.getWidth() / 2f, mib_tryagain.getY() + mib_tryagain.getHeight() + 20);

                    }
                    if (i_loading != null) {
                        i_loading.remove();
                    }

                    // Adding an actor that is already in the panel only moves it to the top of the
                    // drawing order, so a second failure still shows one button and one label.
                    if (mGroupTop != null) {

                        if (mib_tryagain != null)
                            mGroupTop.addActor(mib_tryagain);
                        if (l_error != null)
                            mGroupTop.addActor(l_error);
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Actors are removed before their textures are disposed, and each field is nulled, so a second
     * call does nothing more. The font comes from the asset manager and is not disposed here.
     */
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
        if (i_monkey != null) {
            i_monkey.remove();
            i_monkey = null;
        }
        if (i_title != null) {
            i_title.remove();
            i_title = null;
        }
        if (i_loading != null) {
            i_loading.remove();
            i_loading = null;
        }
        if (mib_tryagain != null) {
            mib_tryagain.remove();
            mib_tryagain = null;
        }
        if (l_error != null) {
            l_error.remove();
            l_error = null;
        }

        if (mGroupTop != null) {
            // Clearing the panel also detaches children held only by it, such as the best-score
            // table and the ranking pane.
            mGroupTop.clear();
            mGroupTop.remove();
            mGroupTop = null;
        }

        if (t_bg != null) {
            t_bg.dispose();
            t_bg = null;
        }
        if (t_bg2 != null) {
            t_bg2.dispose();
            t_bg2 = null;
        }
        if (t_loading != null) {
            t_loading.dispose();
            t_loading = null;
        }
        if (t_tryagain_touch != null) {
            t_tryagain_touch.dispose();
            t_tryagain_touch = null;
        }
        if (t_tryagain != null) {
            t_tryagain.dispose();
            t_tryagain = null;
        }
        if (t_title != null) {
            t_title.dispose();
            t_title = null;
        }
        if (t_monkey != null) {
            t_monkey.dispose();
            t_monkey = null;
        }
    }

    /**
     * Nothing runs when the show animation finishes.
     */
    @Override
    public void F_FinishShowAnimation() {

    }
}
