/*
 * Runs the play screen of a bubble shooter. It builds a background layer, a ball layer, a bottom
 * gun area and a top bar, then spawns rows of random balls that scroll down each frame, fires the
 * gun's current ball when a touch is released, keeps the score and shows a pause or game-over
 * dialog. render drives a chain of MyRow objects bounded by mRowTop and mRowBottom and linked
 * through mRowAbove/mRowBelow; mLevel supplies ball ids, styles, speeds and the score. mGameState
 * starts as isNormal, so render does nothing until F_NewGame (called from F_FinishShowAnimation)
 * sets isPlay. Each F_Show method has an F_Dispose counterpart, and F_DisposeScreen calls them to
 * tear down the actors and textures they created.
 */
package com.pririvia.fruit.shoot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import ralvavio.pririvia.commons.GameState;
import ralvavio.pririvia.commons.Leaderboard;
import ralvavio.pririvia.commons.MyGame;
import ralvavio.pririvia.commons.MyImage;
import ralvavio.pririvia.commons.MyImageButton;
import ralvavio.pririvia.commons.MyScreen;
import ralvavio.pririvia.commons.ScreenType;

public class PlayScreen extends MyScreen{

    /**
     * Pool of background image paths. F_ShowBG refills it with two entries when it is empty and
     * removes each pick, so both images are used once before the pool refills.
     */
    ArrayList<String> al_BG_Name;
    /**
     * Bottom and top ends of the row chain. Both are null until the first isPlay frame of render,
     * which creates one row that is both ends; F_NewGame sets them back to null to force a
     * rebuild.
     */
    MyRow mRowBottom, mRowTop;
    TextureAtlas ta_balls;
    /**
     * Layered in mGroup in this order: BG, Ball, the two side lines, Bottom, Top. That order sets
     * both draw order and which actor is hit first by a touch. mGroupBallShoot is a child of
     * mGroupBottom.
     */
    Group mGroupBG, mGroupBall, mGroupBallShoot, mGroupTop, mGroupBottom;
    /**
     * Y of the danger line image. A row that falls below lineY + 26 starts the 5-second bottom
     * timer, and game over needs the bottom row below lineY itself.
     */
    float lineY = 330;
    /**
     * paddingLeftRight centres a 10-ball-wide field; for example, a 720-wide camera gives (720 -
     * 640) / 2 = 40.
     */
    float ballSize = 64, paddingLeftRight = 0;
    float ball_scale = 1f;
    GunActor mGunActor;
    /**
     * Balls fired from the gun and still tracked. touchUp adds to this list;
     * F_RemoveBallShootedOutList and F_RemoveAllBallShooted take balls out of it.
     */
    public ArrayList<MyBall> al_ballshooted;
    /**
     * Extra gate read by F_CheckGameOver. F_NewGame resets it to true.
     */
    public Boolean acceptCheckGameOver = true;

    MyLevel mLevel;
    /**
     * Set while the bottom row sits under lineY + 26. mTimeIsBottom counts down the seconds left
     * before F_CheckGameOver starts running each frame.
     */
    public Boolean isBottom = false;
    public float mTimeIsBottom = 5f;

    MyImage i_top, i_line;
    GameState mGameState;
    Label l_score, l_bestscore;
    MyImageButton ib_replay, ib_menu;
    Texture t_dialog_bg, t_bg;
    Label dialog_l_score, dialog_l_bestscore;
    BitmapFont dialog_bf_font, bf_JandaManateeSolid_Score, bf_upscore;
    MyImage i_Gun1, i_desung, i_bottom;
    Group mGroupDialog_Body, mGroupDialog;
    MyImage i_dialog_bg, i_dialog_title_pause, i_dialog_title_over, i_dialog_bg0, i_bg, mi_levelup;
    MyImageButton mib_music, mib_sound, mib_back;
    /**
     * True when the dialog shows game over and false when it shows pause. The replay button reads
     * it to choose between a new game and resuming.
     */
    Boolean isOverTruePauseFalse = true;
    MyImage imgWaitingBg, imgWaitingIcon;
    Texture t_waiting_bg, t_waiting_icon;
    Group mWaitingDialog;
    public PlayScreen(MyGame pMyGame) {
        super(pMyGame);
        mScreenType = ScreenType.Play;
        mGameState = GameState.isNormal;
        ballSize = 64f;

        // The atlas balls are treated as 64 px, so this is 1 at the current size.
        ball_scale = ballSize/64f;
        if(al_ballshooted == null)
            al_ballshooted = new ArrayList<MyBall>();
        // Uses the ballSize just set, so the field keeps exactly 10 balls across whatever the
        // camera width is.
        paddingLeftRight = (pMyGame.mCameraWidth-(ballSize*10))/2f;
    }

    @Override
    public void render (float pDelta){
        // Base-class rendering runs every frame. Everything below runs only in isPlay.
        super.render(pDelta);
        if(mGameState == GameState.isPlay) {
            //init row first
            if (this.mRowTop == null && this.mRowBottom == null) {
                // The first row is created as a round row at the top edge (dy = camera height).
                // Every ball slot gets a fresh random ball added to mGroupBall.
                MyRow mRow = new MyRow(true, ballSize, this);
                mRow.dy = mGame.mCameraHeight;
                if (mRow.mBalls != null)
                    for (int i = 0; i < mRow.mBalls.length; i++) {
                        MyBall mBall = getBall();
                        mRow.F_SetBall(i, mBall);
                        mGroupBall.addActor(mBall);
                    }
                this.mRowBottom = mRow;
                this.mRowTop = mRow;
            }
            // Vertical change applied this frame: positive moves the rows up, negative moves them
            // down, and zero holds them.
            float plusy_value = 0;

            // Bottom grace logic, using a threshold of lineY + 26 (356 when lineY is 330). While
            // time is left, the rows climbing back above the threshold clears the state. Once the
            // time runs out, F_CheckGameOver runs every frame until the rows climb back.
            if (isBottom) {
                mTimeIsBottom -= pDelta;
                if (mTimeIsBottom > 0) {
                    if (mRowBottom.dy > (lineY + 26)) {
                        isBottom = false;
                        mTimeIsBottom = 0;
                    }
                } else {
                    if (mRowBottom.dy > (lineY + 26))
                        isBottom = false;
                    F_CheckGameOver();
                }
            } else {
                // The first frame the bottom row drops under the threshold arms a fresh 5-second
                // window.
                if (mRowBottom.dy < (lineY + 26)) {
                    mTimeIsBottom = 5f;
                    isBottom = true;
                }
            }
            // A new row is added above the current top once the top row has come down more than
            // one ball size from the upper edge. Rows alternate isRowRound so the offsets
            // interleave. They are spaced (ballSize / 2) * sqrt(3), which is about 55.4 for 64 px
            // balls, the vertical pitch of a hex grid.
            if (this.mRowTop.dy < (mGame.mCameraHeight - ballSize)) {
                MyRow mRow = new MyRow(!this.mRowTop.isRowRound, ballSize, this);
                mRow.dy = this.mRowTop.dy + (ballSize / 2f) * (float) Math.sqrt(3);
                if (mRow.mBalls != null)
                    for (int i = 0; i < mRow.mBalls.length; i++) {
                        MyBall mBall = getBall();
                        mRow.F_SetBall(i, mBall);
                        mGroupBall.addActor(mBall);
                    }
                // Links the new row into the chain and makes it the new top. mRowBottom is left
                // unchanged.
                mRow.mRowBelow = this.mRowTop;
                this.mRowTop.mRowAbove = mRow;
                this.mRowTop = mRow;

            }
            // Level start phase: the rows race downward at speedMoveDownFast until the bottom row
            // passes below YNotStart. Any pending move-up is dropped whenever the bottom row is
            // above YStart.
            if (mRowBottom != null) {
                if (mRowBottom.dy < mLevel.YNotStart)
                    mLevel.isStart = false;
                if (mRowBottom.dy > mLevel.YStart) {
                    mLevel.distanceMoveUp = 0;
                    mLevel.isStart = true;
                }
            }
            // Called every frame before the speeds and flags below are read.
            mLevel.setLevelData();

            // A pending move-up is consumed at speedMoveUp per second. For example, 200 px/s at a
            // delta of 0.016 moves the rows up 3.2 px and takes 3.2 off distanceMoveUp.
            if (mLevel.distanceMoveUp > 0) {
                plusy_value = mLevel.speedMoveUp * pDelta;
                mLevel.distanceMoveUp -= plusy_value;
            } else {
                if (mLevel.isStart) {
                    plusy_value = (-1) * mLevel.speedMoveDownFast * pDelta;
                } else {
                    // While timePause is positive the rows stay still and it counts down toward
                    // zero.
                    if (mLevel.timePause > 0) {
                        mLevel.timePause -= pDelta;
                    } else {
                        // Normal descent runs unless the bottom grace window is active, so the
                        // rows freeze during those 5 seconds.
                        if (!isBottom || !(mTimeIsBottom > 0))
                            plusy_value = (-1) * mLevel.speedMoveDownNormal * pDelta;
                    }
                }
            }
            // Only mRowTop.dy is offset here, and mRowTop.F_UpdateRow() is called afterwards.
            // mRowBottom.dy, read at the top of the next frame, is not touched directly.
            this.mRowTop.dy += plusy_value;
            mRowTop.F_UpdateRow();
        }
    }

    /**
     * Adds points through mLevel, shows a floating "+N" label and refreshes the score labels. Zero
     * or negative points do nothing at all.
     */
    public void F_UpScore(int pPoint, Vector2 pPosition){
        if(pPoint>0) {
            this.mLevel.F_UpScore(pPoint);
            if (pPosition != null && bf_upscore != null) {
                Label.LabelStyle lbs = new Label.LabelStyle(bf_upscore, new Color(1,1,1,1));
                Label l_upscore = new Label("+" + String.valueOf(pPoint), lbs);
                l_upscore.setPosition(pPosition.x - (l_upscore.getWidth() / 2), pPosition.y - (l_upscore.getHeight() / 2));
                // The label rises 150 px over 0.6 s, starts fading after 0.2 s (the fade lasts 0.4
                // s), and then removes itself.
                l_upscore.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(l_upscore.getX(), (l_upscore.getY() + 150), 0.6f), Actions.delay(0.2f, Actions.alpha(0, 0.4f))), Actions.removeActor()));
                this.mGroupBall.addActor(l_upscore);
            }
            // Reaching or passing the stored best score submits the score and unlocks achievements
            // through the leaderboard, if there is one.
            if (this.mLevel.score >= this.mGame.mGameOption.getBestScore()){
                if(this.mGame.mLeaderboard != null){
                    this.mGame.mLeaderboard.F_SubmitScore(this.mLevel.score);
                    this.mGame.mLeaderboard.F_UnlockAchievement(this.mLevel.score);
                }
            }
            // setBestScore receives the current score on every scoring call. The best label then
            // shows whatever getBestScore returns.
            this.mGame.mGameOption.setBestScore(this.mLevel.score);
            F_ShowScoreAndBestScore();
        }
    }

    public void F_ShowScoreAndBestScore(){
        if(this.l_score != null)
            this.l_score.setText(F_ConvertScoreToString(this.mLevel.score));
        if(this.l_bestscore != null)
            this.l_bestscore.setText(F_ConvertScoreToString(this.mGame.mGameOption.getBestScore()));
    }

    /**
     * Left-pads with zeros to six characters: 42 becomes "000042", and a seven-digit score is
     * returned unchanged.
     */
    public String F_ConvertScoreToString(int pScore){
        String result = String.valueOf(pScore);
        if(result.length() < 6){
            int add = 6 - result.length();
            for (int i=0; i < add; i++){
                result = "0" + result;
            }
        }
        return result;
    }

    /**
     * Game over needs every nested condition at once: play state, the gate flag, the bottom timer
     * state, and a bottom row that is actually under lineY. Between lineY and lineY + 26 nothing
     * happens, so the check repeats the next frame.
     */
    public void F_CheckGameOver(){
        //check for game over
        if(mGameState == GameState.isPlay)
            if(acceptCheckGameOver)
                if(isBottom)
                    if(mRowBottom != null)
                        if(mRowBottom.dy<lineY){
                            mGameState = GameState.isOver;
                            F_ShowDialog(true);
                        }
    }

    /**
     * Builds one ball with a random id from mLevel, using the atlas region named after that id,
     * and returns null when there is no level. Style 1 (pause) and style 2 (up) get a three-frame
     * looping overlay at 0.1 s per frame, a 0.3 s cycle. Any other style gives a plain ball with
     * its style left at the default.
     */
    public MyBall getBall(){
        MyBall mBall = null;
        if(mLevel != null){
            int randomId = mLevel.getRandomId();
            mBall = new MyBall(randomId, ta_balls.findRegion(String.valueOf(randomId)), this);
            mBall.setOrigin(mBall.getWidth() / 2, mBall.getHeight() / 2);
            int style = mLevel.getStyle();
            //Pause
            if(style == 1){
                TextureRegion[] t_holds = {
                        ta_balls.findRegion("zeffect_pause0"),
                        ta_balls.findRegion("zeffect_pause1"),
                        ta_balls.findRegion("zeffect_pause2")};
                Animation<TextureRegion> animation = new Animation<TextureRegion>(0.1f, t_holds);
                animation.setPlayMode(Animation.PlayMode.LOOP);
                mBall.setAnimation(animation);
                mBall.style = style;
            }
            //Up
            if(style == 2){
                TextureRegion[] t_holds = {
                        ta_balls.findRegion("zeffect_up0"),
                        ta_balls.findRegion("zeffect_up1"),
                        ta_balls.findRegion("zeffect_up2")};
                Animation<TextureRegion> animation = new Animation<TextureRegion>(0.1f, t_holds);
                animation.setPlayMode(Animation.PlayMode.LOOP);
                mBall.setAnimation(animation);
                mBall.style = style;
            }
        }
        return mBall;
    }

    @Override
    public void F_InitScreen() {
        // The floating-score font is loaded once and kept until F_DisposeScreen disposes it.
        if(bf_upscore == null)
            bf_upscore = mGame.mAssetManager.getBitmapFont(mGame.mAssetManager.pf_NumberJandaManatee70);

        //Lines for paddingLeftRight
        MyImage i_line1 = new MyImage(mGame.mAssetManager.getTexture(mGame.mAssetManager.path_line));
        MyImage i_line2 = new MyImage(mGame.mAssetManager.getTexture(mGame.mAssetManager.path_line));
        // Each line is sized to the screen height along its width, then rotated 90 degrees about
        // its centre. This turns it into a vertical border at x = paddingLeftRight and at the
        // mirrored x on the right.
        i_line1.setSize(mGame.mCameraHeight, i_line1.getHeight());
        i_line2.setSize(mGame.mCameraHeight, i_line2.getHeight());
        i_line1.setOrigin(i_line1.getWidth() / 2, i_line1.getHeight() / 2);
        i_line2.setOrigin(i_line2.getWidth() / 2, i_line2.getHeight() / 2);
        i_line1.setPositionCenter(this.paddingLeftRight, mGame.mCameraHeight / 2);
        i_line2.setPositionCenter(mGame.mCameraWidth-this.paddingLeftRight, mGame.mCameraHeight / 2);
        i_line1.setRotation(90);
        i_line2.setRotation(90);
        i_line1.setTouchable(Touchable.disabled);
        i_line2.setTouchable(Touchable.disabled);

        //mGroup
        this.mGroupBG = new Group();
        this.mGroupBall = new Group();
        this.mGroupBottom = new Group();
        this.mGroupTop = new Group();
        // mGroupBall spans the whole camera so its listener receives touches anywhere that no
        // higher touchable actor takes first. The background and bottom groups are set untouchable
        // so touches pass through them.
        this.mGroupBall.setSize(mGame.mCameraWidth, mGame.mCameraHeight);
        mGroupBG.setTouchable(Touchable.disabled);
        mGroupBall.setTouchable(Touchable.enabled);
        mGroupBottom.setTouchable(Touchable.disabled);
        //Add to mGroup
        mGroup.addActor(mGroupBG);
        mGroup.addActor(mGroupBall);
        // The side lines are only added when the field is narrower than the screen.
        if(this.paddingLeftRight != 0) {
            mGroup.addActor(i_line1);
            mGroup.addActor(i_line2);
        }
        mGroup.addActor(mGroupBottom);
        mGroup.addActor(mGroupTop);
        // The atlas must be loaded here, before F_ShowBottom and F_ShowTop, because both read
        // regions from it.
        ta_balls = mGame.mAssetManager.getIcons();
        F_ShowBG();
        F_ShowBottom();
        F_ShowTop();
        this.mGroupBall.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Pressing or dragging only aims the gun, with the ball held at 103 from the gun
                // centre. The i_line check means nothing happens after F_DisposeTop has run.
                if (mGunActor != null) {
                    if (i_line != null) {
                        if(mGunActor.ballCurrent != null)
                            mGunActor.ballCurrent.mTimeDelayVisible = 0;
                        mGunActor.disCenterToBall = 103f;
                        mGunActor.F_RotationGun(x, y);
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                if (mGunActor != null) {
                    if (i_line != null) {
                        if(mGunActor.ballCurrent != null)
                            mGunActor.ballCurrent.mTimeDelayVisible = 0;
                        mGunActor.disCenterToBall = 103f;
                        mGunActor.F_RotationGun(x, y);
                    }
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(mGunActor != null) {
                    if (i_line != null) {
                        mGunActor.disCenterToBall = 118f;
                        mGunActor.F_RotationGun(x, y);
                        if(mGunActor.ballCurrent != null) {
                            mGunActor.ballCurrent.mTimeDelayVisible = 0;
                            mGunActor.spinTime = 0.7f;
                            MyBall mBall = mGunActor.ballCurrent;
                            mGunActor.ballCurrent = null;
                            al_ballshooted.add(mBall);
                            mBall.F_Shoot(mGunActor.VToShoot);
                            F_AddBallToGun();
                        }
                    }
                }
            }
        });

    }

    /**
     * Does nothing if the ball is not in the list, so repeated calls for the same ball are
     * harmless.
     */
    public void F_RemoveBallShootedOutList(MyBall pMyBall){
        if(al_ballshooted!= null)if(al_ballshooted.size()>0){
            if(al_ballshooted.contains(pMyBall)){
                al_ballshooted.remove(pMyBall);
            }
        }
    }

    /**
     * Removes the first ball from its parent and from the list, then calls itself again until the
     * list is empty. The recursion goes one level deep per tracked ball.
     */
    public void F_RemoveAllBallShooted(){
        if(this.al_ballshooted!= null)if(this.al_ballshooted.size()>0){
            MyBall mBall = this.al_ballshooted.get(0);
            if(mBall != null)
                mBall.remove();
            this.al_ballshooted.remove(0);
            F_RemoveAllBallShooted();
        }
    }

    /**
     * Resets for a new round. The shot balls and all row balls are cleared, the row ends are
     * dropped so render rebuilds them, and a fresh MyLevel is made. mGameState is set to isPlay
     * last, so render only runs once mLevel and the gun are ready.
     */
    public void F_NewGame(){
        if(this.mGroupBallShoot != null)
            this.mGroupBallShoot.clear();
        if(this.mGunActor != null)
            this.mGunActor.F_ResetGun();
        this.isBottom = false;
        this.acceptCheckGameOver = true;
        if(this.mGroupBall != null){
            this.mGroupBall.clearChildren();
        }
        F_RemoveAllBallShooted();
        mRowBottom = null;
        mRowTop = null;
        mLevel = new MyLevel(this, mGame.mCameraHeight, lineY);
        mLevel.sortID();
        F_ShowScoreAndBestScore();
        F_AddBallToGun();
        mGameState = GameState.isPlay;
    }

    @Override
    public void F_DisposeScreen() {
        // Tears down the dialog, top bar, bottom area and level-up banner first, then the
        // background and layer groups. Each texture or font this screen created is disposed;
        // nulling the fields lets a later F_InitScreen rebuild them.
        F_DisposeDialog();
        F_DisposeTop();
        F_DisposeBottom();
        F_DisposeLevelUp();

        if(i_bg != null){
            i_bg.remove();
            i_bg = null;
        }
        if(t_bg != null){
            t_bg.dispose();
            t_bg = null;
        }
        if(al_BG_Name != null) {
            al_BG_Name.clear();
            al_BG_Name = null;
        }
        if(mGroupBG != null){
            mGroupBG.clear();
            mGroupBG.remove();
            mGroupBG = null;
        }
        if(mGroupBall != null){
            mGroupBall.clear();
            mGroupBall.remove();
            mGroupBall = null;
        }
        if(mGroupBottom != null){
            mGroupBottom.clear();
            mGroupBottom.remove();
            mGroupBottom = null;
        }
        if(mGroupTop != null){
            mGroupTop.clear();
            mGroupTop.remove();
            mGroupTop = null;
        }
        if(bf_upscore != null){
            bf_upscore.dispose();
            bf_upscore = null;
        }
    }

    /**
     * Fills the gun's two slots. When both are empty, a next ball is placed at the gun centre in
     * mGroupBottom and a current ball at 0.9 scale in mGroupBallShoot. When only the current slot
     * is empty, the next ball is promoted and a new next ball grows from 0.1 to full scale over
     * 0.3 s. When a current ball is already loaded, nothing changes.
     */
    public void F_AddBallToGun(){
        if(this.mGunActor != null){
            if(this.mGunActor.ballNext == null && this.mGunActor.ballCurrent == null) {
                //ball next
                this.mGunActor.ballNext = getBall();
                this.mGunActor.ballNext.setPositionCenter(this.mGunActor.getCenterX(), this.mGunActor.getCenterY());
                this.mGroupBottom.addActor(this.mGunActor.ballNext);
                //ball current
                this.mGunActor.ballCurrent = getBall();
                this.mGunActor.ballCurrent.setScale(0.9f);
                this.mGroupBallShoot.addActor(this.mGunActor.ballCurrent);
            }else {
                if(this.mGunActor.ballCurrent == null && this.mGunActor.ballNext != null) {
                    this.mGunActor.ballCurrent = this.mGunActor.ballNext;
                    this.mGunActor.ballNext = null;
                    // The promoted ball leaves mGroupBottom for mGroupBallShoot and stays hidden
                    // for 0.3 s through mTimeDelayVisible.
                    this.mGunActor.ballCurrent.remove();
                    this.mGunActor.ballCurrent.mTimeDelayVisible = 0.3f;
                    this.mGroupBallShoot.addActor(this.mGunActor.ballCurrent);
                    this.mGunActor.ballCurrent.setScale(0.9f);
                    MyBall mBall = getBall();
                    mBall.setOrigin(mBall.getWidth()/2, mBall.getHeight()/2);
                    mBall.setScale(0.1f);
                    mBall.addAction(Actions.scaleTo(1 ,1 ,0.3f));
                    mBall.setPositionCenter(this.mGunActor.getCenterX(), this.mGunActor.getCenterY());
                    this.mGunActor.ballNext = mBall;
                    this.mGroupBottom.addActor(this.mGunActor.ballNext);
                }
            }
        }
    }

    /**
     * Picks a random unused path from the pool and removes it, then loads its texture. The
     * previous texture is disposed first. The first call creates the full-screen image; later
     * calls swap only its drawable.
     */
    public void F_ShowBG(){
        if(al_BG_Name == null || al_BG_Name.size() == 0){
            al_BG_Name = new ArrayList<String>();
            al_BG_Name.add("images/play/bg1.jpg");
            al_BG_Name.add("images/play/bg2.jpg");
        }
        Random mRandom = new Random();
        String src = al_BG_Name.get(mRandom.nextInt(al_BG_Name.size()));
        this.al_BG_Name.remove(src);
        if(t_bg != null){
            t_bg.dispose();
            t_bg = null;
        }
        this.t_bg = new Texture(Gdx.files.internal(src));
        if(i_bg == null){
            i_bg = new MyImage(t_bg);
            i_bg.setSize(mGame.mCameraWidth, mGame.mCameraHeight);
            this.mGroupBG.addActor(i_bg);
        }else{
            i_bg.setDrawable(new TextureRegionDrawable(new TextureRegion(t_bg)));
        }
    }

    public void F_ShowBottom(){
        // Children are drawn in the order they are added: bottom panel, base, gun body, the
        // shot-ball group, then GunActor. This puts GunActor above the loaded current ball.
        this.i_bottom= new MyImage(this.ta_balls.findRegion("play_bottom"));
        this.mGroupBottom.addActor(i_bottom);

        this.i_desung = new MyImage(this.ta_balls.findRegion("desung"));
        this.i_desung.setPositionCenter(mGame.mCameraWidth/2, 77);
        this.mGroupBottom.addActor(this.i_desung);

        this.i_Gun1 = new MyImage(this.ta_balls.findRegion("root1"));
        this.i_Gun1.setOriginCenter();
        this.mGroupBottom.addActor(i_Gun1);

        this.mGroupBallShoot = new Group();
        this.mGroupBallShoot.setTouchable(Touchable.disabled);
        this.mGroupBottom.addActor(this.mGroupBallShoot);

        this.mGunActor = new GunActor(i_Gun1, this.ta_balls.findRegion("root2"), this.ta_balls.findRegion("vongtron"), lineY, this);
        // Centres the gun actor at (camera width / 2, 140).
        this.mGunActor.setPosition(mGame.mCameraWidth / 2 - this.mGunActor.getWidth() / 2, 140 - this.mGunActor.getHeight() / 2);
        this.mGroupBottom.addActor(this.mGunActor);
    }

    /**
     * Removes each bottom actor and nulls its field. mGroupBallShoot is cleared before removal so
     * the balls it holds go too.
     */
    public void F_DisposeBottom(){
        if(this.i_Gun1 != null){
            this.i_Gun1.remove();
            this.i_Gun1 = null;
        }
        if(this.mGunActor != null) {
            this.mGunActor.remove();
            this.mGunActor = null;
        }
        if(this.i_desung != null){
            this.i_desung.remove();
            this.i_desung = null;
        }
        if(this.i_bottom != null){
            this.i_bottom.remove();
            this.i_bottom = null;
        }
        if(this.mGroupBallShoot != null){
            this.mGroupBallShoot.clear();
            this.mGroupBallShoot.remove();
            this.mGroupBallShoot = null;
        }
    }

    public void F_ShowTop(){
        this.i_top = new MyImage(this.ta_balls.findRegion("play_top"));
        this.i_top.setPosition(0, mGame.mCameraHeight - this.i_top.getHeight());
        this.i_top.setTouchable(Touchable.disabled);
        this.mGroupTop.addActor(i_top);
        //Music and sound buttons
        this.mib_music = new MyImageButton(this.ta_balls.findRegion("main_music"), this.ta_balls.findRegion("main_music"), this.ta_balls.findRegion("main_music_off"));
        // The button shows its checked (off) image when music is disabled. A click flips the
        // stored option, then starts or pauses the background music to match.
        this.mib_music.setChecked(!mGame.mGameOption.getMusic());
        mib_music.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                mGame.mGameOption.setMusic(!mGame.mGameOption.getMusic());
                if (mGame.mGameOption.getMusic())
                    mGame.mAudioManager.playBackgroundMusic();
                else
                    mGame.mAudioManager.pauseBackgroundMusic();
            }
        });
        this.mib_sound = new MyImageButton(this.ta_balls.findRegion("main_sound"), this.ta_balls.findRegion("main_sound"), this.ta_balls.findRegion("main_sound_off"));
        this.mib_sound.setChecked(!mGame.mGameOption.getSound());
        mib_sound.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The sound option is flipped before the touch sound plays, so the sound reflects
                // the new setting.
                mGame.mGameOption.setSound(!mGame.mGameOption.getSound());
                mGame.mAudioManager.playTouchSound();
            }
        });
        this.mib_music.setPositionCenter(320, mGame.mCameraHeight - 38);
        this.mib_sound.setPositionCenter(394, mGame.mCameraHeight - 38);
        this.mGroupTop.addActor(this.mib_music);
        this.mGroupTop.addActor(this.mib_sound);

        this.bf_JandaManateeSolid_Score = mGame.mAssetManager.getBitmapFont(mGame.mAssetManager.pf_NumberJandaManatee40);
        // Both score labels share one style built from the 40-size number font and start as six
        // zeros. Their colours come from setColor, not from the style.
        Label.LabelStyle lbs = new Label.LabelStyle(this.bf_JandaManateeSolid_Score, new Color(1,1,1,1));
        l_bestscore = new Label("000000", lbs);
        l_bestscore.setColor(1, 222/255f, 0, 1);
        l_bestscore.setSize(200, 77);
        l_bestscore.setAlignment(Align.center);
        l_bestscore.setPosition(77, mGame.mCameraHeight - 77);
        l_bestscore.setTouchable(Touchable.disabled);
        l_score = new Label("000000", lbs);
        l_score.setColor(114/255f, 1, 0, 1);
        l_score.setSize(190, 77);
        l_score.setAlignment(Align.center);
        l_score.setPosition(429, mGame.mCameraHeight - 77);
        l_score.setTouchable(Touchable.disabled);
        this.mGroupTop.addActor(l_bestscore);
        this.mGroupTop.addActor(l_score);
        this.mib_back = new MyImageButton(mGame.mAssetManager.getIcons().findRegion("b_back"), mGame.mAssetManager.getIcons().findRegion("b_backtouch"));
        this.mib_back.setOriginCenter();
        mib_back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The back button disables itself on click so a double tap cannot trigger F_Back
                // twice. The replay button turns it back on.
                event.getTarget().setTouchable(Touchable.disabled);
                mGame.mAudioManager.playTouchSound();
                F_Back();
            }
        });
        this.mib_back.setPositionCenter(62 ,mGame.mCameraHeight - 41);
        this.mGroupTop.addActor(this.mib_back);
        // The visible danger line sits at lineY, the same height render and F_CheckGameOver
        // compare the rows against.
        this.i_line = new MyImage(this.ta_balls.findRegion("play_line"));
        this.i_line.setPosition(0, lineY);
        this.i_line.setTouchable(Touchable.disabled);
        this.mGroupTop.addActor(this.i_line);
    }

    /**
     * Removes each top-bar actor and nulls its field, and disposes the score font.
     */
    public void F_DisposeTop(){
        if(i_line != null){
            i_line.remove();
            i_line = null;
        }
        if(l_bestscore != null){
            l_bestscore.remove();
            l_bestscore = null;
        }
        if(l_score != null){
            l_score.remove();
            l_score = null;
        }
        if(bf_JandaManateeSolid_Score != null){
            bf_JandaManateeSolid_Score.dispose();
            bf_JandaManateeSolid_Score = null;
        }
        if(mib_music != null){
            mib_music.remove();
            mib_music = null;
        }
        if(mib_sound != null){
            mib_sound.remove();
            mib_sound = null;
        }
        if(i_top != null){
            i_top.remove();
            i_top = null;
        }
    }

    /**
     * Shows the pause dialog (false) or the game-over dialog (true). Its actors are built lazily
     * once and reused across calls; only titles, buttons, texts and animations change per call.
     * The current best score is then sent to the leaderboard and to F_SubmitScore.
     */
    public void F_ShowDialog(Boolean pOverOrPause){
        isOverTruePauseFalse = pOverOrPause;
        if(pOverOrPause)
            mGame.mAudioManager.playGameOverSound();
        if(mGroupDialog == null)
            mGroupDialog = new Group();
        if(t_dialog_bg == null){
            // A 1x1 pixel at 50% black is stretched over the whole screen to dim the game behind
            // the dialog. The Pixmap is disposed once the texture holds its data.
            Pixmap bgPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            bgPixmap.setColor(0, 0, 0, 0.5f);
            bgPixmap.drawPixel(0, 0);
            t_dialog_bg = new Texture(bgPixmap);
            bgPixmap.dispose();
            i_dialog_bg0 = new MyImage(t_dialog_bg);
            i_dialog_bg0.setSize(mGame.mCameraWidth, mGame.mCameraHeight);
            mGroupDialog.addActor(i_dialog_bg0);
        }
        if(mGroupDialog_Body == null){
            mGroupDialog_Body = new Group();
            mGroupDialog_Body.setSize(557, 361);
            // Transform is enabled so the group's origin and any scale or rotation actions apply
            // to all its children.
            mGroupDialog_Body.setTransform(true);
            mGroupDialog_Body.setOrigin(mGroupDialog_Body.getWidth() / 2, mGroupDialog_Body.getHeight() / 2);
            mGroupDialog_Body.setPosition(mGame.mCameraWidth / 2 - mGroupDialog_Body.getWidth() / 2, mGame.mCameraHeight / 2 - mGroupDialog_Body.getHeight() / 2);
        }
        if(mWaitingDialog == null)
            mWaitingDialog = new Group();

        if(i_dialog_bg == null){
            i_dialog_bg = new MyImage(ta_balls.findRegion("dialog"));
            mGroupDialog_Body.addActor(i_dialog_bg);
        }
        if(i_dialog_title_pause == null){
            i_dialog_title_pause = new MyImage(ta_balls.findRegion("pause_title"));
            i_dialog_title_pause.setPositionCenter(mGroupDialog_Body.getWidth()/2, 297);
        }
        if(i_dialog_title_over == null){
            i_dialog_title_over = new MyImage(ta_balls.findRegion("gameover_title"));
            i_dialog_title_over.setPositionCenter(mGroupDialog_Body.getWidth()/2, 297);
        }

        // Both buttons and their listeners are created once. F_HideDialog only removes them from
        // the body, and each show re-adds them.
        if(ib_menu == null) {
            ib_menu = new MyImageButton(ta_balls.findRegion("gameover_b_menu"), ta_balls.findRegion("gameover_b_menu_touch"));
            ib_menu.setPositionCenter(223, 100);
            ib_menu.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    ib_menu.setTouchable(Touchable.disabled);
                    mGame.setScreen(new MenuScreen(mGame));
                }
            });
        }

        if(ib_replay == null) {
            ib_replay = new MyImageButton(ta_balls.findRegion("gameover_b_replay"), ta_balls.findRegion("gameover_b_replay_touch"));
            ib_replay.setPositionCenter(312, 100);
            ib_replay.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    ib_replay.setTouchable(Touchable.disabled);
                    if(mib_back != null)
                        mib_back.setTouchable(Touchable.enabled);

                    F_ShowBG();
                    // In game-over mode replay picks a new background, starts a new game and hides
                    // the dialog. In pause mode it also picks a new background, then sets isPlay
                    // and hides the dialog.
                    if(isOverTruePauseFalse) {
                        F_NewGame();
                        F_HideDialog();
                    }else{
                        mGameState = GameState.isPlay;
                        F_HideDialog();
                    }
                }
            });
        }
        // Re-enabled on every show because a click on replay disables it.
        ib_replay.setTouchable(Touchable.enabled);

        if(dialog_bf_font == null){
            dialog_bf_font = mGame.mAssetManager.getBitmapFont(mGame.mAssetManager.pf_NumberJandaManatee50);
            Label.LabelStyle lbs = new Label.LabelStyle(dialog_bf_font, new Color(1,1,1,1));
            dialog_l_score = new Label("Score: 0", lbs);
            dialog_l_bestscore = new Label("Best : 0", lbs);
            dialog_l_score.setWidth(mGroupDialog_Body.getWidth());
            dialog_l_bestscore.setWidth(mGroupDialog_Body.getWidth());
            dialog_l_bestscore.setAlignment(Align.center);
            dialog_l_score.setAlignment(Align.center);
            dialog_l_score.setTouchable(Touchable.disabled);
            dialog_l_bestscore.setTouchable(Touchable.disabled);
            dialog_l_score.setColor(0, 0, 0, 1);
            dialog_l_bestscore.setColor(120 / 255f, 169 / 255f, 0, 1);
            dialog_l_score.setPosition(0, 228 - (dialog_l_score.getHeight() / 2));
            dialog_l_bestscore.setPosition(0, 168 - (dialog_l_bestscore.getHeight() / 2));
            mGroupDialog_Body.addActor(dialog_l_score);
            mGroupDialog_Body.addActor(dialog_l_bestscore);
        }
        // Both titles are detached, then only the one for the current mode is added, so switching
        // modes never shows two titles.
        i_dialog_title_pause.remove();
        i_dialog_title_over.remove();
        if(isOverTruePauseFalse)
            mGroupDialog_Body.addActor(i_dialog_title_over);
        else
            mGroupDialog_Body.addActor(i_dialog_title_pause);
        if(dialog_l_bestscore != null)
            dialog_l_bestscore.setText("Best : " + F_ConvertScoreToString((mGame.mGameOption != null) ? mGame.mGameOption.getBestScore() : 0));
        if(dialog_l_score != null)
            dialog_l_score.setText("Score: " + F_ConvertScoreToString((mLevel != null) ? mLevel.score : 0));

        // The body starts just off the left edge. It slides to 50 px right of centre over 0.5 s,
        // then after 0.1 s settles at centre in 0.1 s.
        mGroupDialog_Body.setPosition(-mGroupDialog_Body.getWidth()-1f, mGroupDialog_Body.getY());
        // Game over also shows a full-screen waiting overlay with an icon that turns 6 degrees
        // more every frame. After 0.5 s an interstitial ad is requested if a leaderboard exists,
        // and after another 0.5 s the overlay removes itself.
        if(pOverOrPause){
            //Show Waiting
            if(imgWaitingBg == null) {
                t_waiting_bg = new Texture(Gdx.files.internal("images/play/bg1.jpg"));
                imgWaitingBg = new MyImage(t_waiting_bg);
                imgWaitingBg.setSize(mGame.mCameraWidth, mGame.mCameraHeight);
                mWaitingDialog.addActor(imgWaitingBg);
            }
            if(imgWaitingIcon == null) {
                t_waiting_icon = new Texture(Gdx.files.internal("images/loading2.png"));
                imgWaitingIcon = new MyImage(t_waiting_icon);
                imgWaitingIcon.setOrigin(imgWaitingIcon.getWidth()/2, imgWaitingIcon.getHeight()/2);
                imgWaitingIcon.setPosition((mGame.mCameraWidth / 2) - (imgWaitingIcon.getWidth() / 2), (mGame.mCameraHeight / 2) - (imgWaitingIcon.getHeight() / 2));
                imgWaitingIcon.addAction(Actions.forever(Actions.addAction(Actions.rotateBy(-6))));
                mWaitingDialog.addActor(imgWaitingIcon);
            }
            mWaitingDialog.addAction(Actions.sequence(Actions.delay(0.5f),Actions.run(new Runnable() {
                @Override
                public void run() {
                    if(mGame.mLeaderboard != null)
                        mGame.mLeaderboard.F_ShowADS(Leaderboard.ADSType.Interstitial);
                }
            }),Actions.delay(0.5f),Actions.run(new Runnable() {
                @Override
                public void run() {
                    mWaitingDialog.remove();
                }
            })));
            // In game-over mode the buttons are added only after the slide and a further 0.5 s,
            // about 1.2 s in total, so they cannot be tapped while the body is moving.
            mGroupDialog_Body.addAction(Actions.sequence(Actions.moveTo((mGame.mCameraWidth / 2) - mGroupDialog_Body.getWidth() / 2 + 50, mGroupDialog_Body.getY(), 0.5f), Actions.delay(0.1f, Actions.moveTo((mGame.mCameraWidth / 2) - mGroupDialog_Body.getWidth() / 2, mGroupDialog_Body.getY(), 0.1f)),Actions.delay(0.5f),Actions.run(new Runnable() {
                @Override
                public void run() {
                    mGroupDialog_Body.addActor(ib_menu);
                    mGroupDialog_Body.addActor(ib_replay);
                }
            })));
        }else {
            // In pause mode the buttons are available at once while the body slides in.
            mGroupDialog_Body.addActor(ib_menu);
            mGroupDialog_Body.addActor(ib_replay);
            mGroupDialog_Body.addAction(Actions.sequence(Actions.moveTo((mGame.mCameraWidth / 2) - mGroupDialog_Body.getWidth() / 2 + 50, mGroupDialog_Body.getY(), 0.5f), Actions.delay(0.1f, Actions.moveTo((mGame.mCameraWidth / 2) - mGroupDialog_Body.getWidth() / 2, mGroupDialog_Body.getY(), 0.1f))));
        }
        // The waiting overlay is added after the body so it covers it. The dialog group is added
        // to mGroup last, which puts it above the top bar.
        mGroupDialog.addActor(mGroupDialog_Body);
        if(pOverOrPause)
            mGroupDialog.addActor(mWaitingDialog);
        mGroup.addActor(mGroupDialog);
        if(this.mGame.mLeaderboard != null)
            this.mGame.mLeaderboard.F_SubmitScore(this.mGame.mGameOption.getBestScore());
        F_SubmitScore();
    }

    /**
     * Detaches the buttons and groups but keeps every object, so the next F_ShowDialog reuses
     * them.
     */
    public void F_HideDialog(){
        if(ib_menu != null)
            ib_menu.remove();

        if(ib_replay != null)
            ib_replay.remove();

        if(mGroupDialog_Body != null)
            mGroupDialog_Body.remove();

        if(mGroupDialog != null)
            mGroupDialog.remove();
    }

    /**
     * Removes and nulls each lazily built dialog actor and disposes the dialog textures, so the
     * next F_ShowDialog builds them again.
     */
    public void F_DisposeDialog(){
        if(ib_menu != null){
            ib_menu.remove();
            ib_menu = null;
        }
        if(ib_replay != null){
            ib_replay.remove();
            ib_replay = null;
        }
        if(dialog_l_score != null){
            dialog_l_score.remove();
            dialog_l_score = null;
        }
        if(dialog_l_bestscore != null){
            dialog_l_bestscore.remove();
            dialog_l_bestscore = null;
        }
        if(i_dialog_bg0 != null){
            i_dialog_bg0.remove();
            i_dialog_bg0 = null;
        }
        if(i_dialog_bg != null){
            i_dialog_bg.remove();
            i_dialog_bg = null;
        }
        if(i_dialog_title_pause != null){
            i_dialog_title_pause.remove();
            i_dialog_title_pause = null;
        }
        if(i_dialog_title_over != null) {
            i_dialog_title_over.remove();
            i_dialog_title_over = null;
        }
        if(mGroupDialog_Body != null){
            mGroupDialog_Body.clear();
            mGroupDialog_Body.remove();
            mGroupDialog_Body = null;
        }
        if(mGroupDialog != null){
            mGroupDialog.clear();
            mGroupDialog.remove();
            mGroupDialog = null;
        }
        if(t_dialog_bg != null){
            t_dialog_bg.dispose();
            t_dialog_bg = null;
        }
        if(imgWaitingBg != null){
            imgWaitingBg.remove();
            imgWaitingBg = null;
        }
        if(imgWaitingIcon != null){
            imgWaitingIcon.remove();
            imgWaitingIcon = null;
        }
        if(t_waiting_bg != null){
            t_waiting_bg.dispose();
            t_waiting_bg = null;
        }
        if(t_waiting_icon != null){
            t_waiting_icon.dispose();
            t_waiting_icon = null;
        }
    }

    /**
     * Slides the banner in from the left to 100 px past centre over 0.5 s, settles at centre in
     * 0.3 s, waits 0.3 s, leaves past the right edge in 0.3 s and removes itself. It sits in
     * mGroupBG, so the balls draw over it.
     */
    public void F_ShowLevelUp(Boolean pSuccess){
        mGame.mAudioManager.playWinSound();
        if(mi_levelup == null)
            mi_levelup = new MyImage(ta_balls.findRegion("level_up"));
        mi_levelup.setPositionCenter(-mi_levelup.getWidth()-1, mGame.mCameraHeight/2);
        mi_levelup.addAction(Actions.sequence(Actions.moveTo(mGame.mCameraWidth/2 - mi_levelup.getWidth()/2 + 100, mi_levelup.getY(), 0.5f), Actions.moveTo(mGame.mCameraWidth/2 - mi_levelup.getWidth()/2, mi_levelup.getY(), 0.3f), Actions.delay(0.3f, Actions.moveTo(mGame.mCameraWidth+1, mi_levelup.getY(), 0.3f)), Actions.removeActor()));
        mGroupBG.addActor(mi_levelup);
    }

    public void F_DisposeLevelUp(){
        if(mi_levelup != null){
            mi_levelup.remove();
            mi_levelup = null;
        }
    }

    /**
     * During play the back action pauses the game and opens the pause dialog. In any other state,
     * including pause and game over, it goes to the menu screen.
     */
    public void F_Back(){
        if(mGame != null) {
            if (mGameState == GameState.isPlay) {
                mGameState = GameState.isPause;
                F_ShowDialog(false);
            } else
                mGame.setScreen(new MenuScreen(mGame));
        }
    }

    @Override
    public void F_FinishShowAnimation() {
        // Starts the first round once the screen's show animation has finished.
        F_NewGame();
    }

    /**
     * Sends the device id, user name and stored best score as query parameters of a GET request
     * with a 10-second timeout. It does nothing when the name is null or empty. No listener is
     * passed, so the response is ignored, and any exception, including one from a null
     * leaderboard, is swallowed so scoring never interrupts the game.
     */
    public void F_SubmitScore(){
        try{
            String deviceID = mGame.mLeaderboard.F_GetDeviceID();
            String username = mGame.mGameOption.getUserName();
            int score = mGame.mGameOption.getBestScore();
            if(username != null && !username.equals("")){
                Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
                httpRequest.setHeader("Content-Type", "application/xml;charset='UTF-8'");
                httpRequest.setUrl("http://203.0.113.10/hsfruitbubbleshootranking");
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("deviceid", deviceID);
                parameters.put("name", username);
                parameters.put("score", String.valueOf(score));
                httpRequest.setTimeOut(10000);
                httpRequest.setContent(HttpParametersUtils.convertHttpParameters(parameters));
                Gdx.net.sendHttpRequest(httpRequest, null);
            }
        }catch (Exception ex){
        }
    }

}
