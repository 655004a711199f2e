/*
 * Moves a shot fruit ball, snaps it into the linked rows of balls when it touches one, and then
 * runs the match and float searches that clear or drop balls and add to the score. act steps the
 * flight, bouncing off the side walls, and calls F_CheckCollider from the bottom row upward.
 * F_CheckCollider places the ball and hands the placed ball to F_Bump. F_Bump needs its steps in
 * this order: F_CheckToClear marks the match, F_Clear destroys it, F_SetNotClear unmarks what
 * still hangs from the top row, and a second F_Clear drops the rest. The isClear marks, the
 * counters and the score positions are shared scratch state for that sequence.
 */
package com.pririvia.fruit.shoot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Random;

/**
 * Actor for one fruit ball. It flies after a shot, then sits in a MyRow grid, and is finally
 * either cleared or dropped. isClear is a scratch mark used by the match and float searches.
 */
public class MyBall extends Actor {
	/**
	 * Kind of fruit: F_CheckToClear groups only equal ids, and F_BreakBall and
	 * F_GetWaterTextureRegion choose their effect regions by it.
	 */
	public int id = -1;
	/**
	 * F_Clear checks this when a ball is cleared or dropped: 1 adds 3 to timePause and 2 adds four
	 * radii to distanceMoveUp.
	 */
	public int style = 0;// 0: qua thuong, 1: hieu qua
	public Boolean vibrate = false;
	TextureRegion tr_ball;
	PlayScreen mPlayScreen;
	Boolean isMove = false;
	float radius = 0;
	/**
	 * Side walls for the bounce in act; the constructor replaces left and right with the playfield
	 * edges, each inset by 4.
	 */
	float left = 4, right = 636, bottom = 0, top = 960; 
	float rev = -1;
	/**
	 * Scale applied to the animation frame's region size in draw.
	 */
	float ball_scale = 1;
	/**
	 * Velocity in units per second, because act multiplies it by delta each frame.
	 */
	float vx = 0, vy = 0;
	/**
	 * Slot of this ball in mRow.mBalls, which the neighbour searches use to find adjacent slots.
	 */
	public int indexInRow = -1;
	/**
	 * Null while the ball flies, and again after F_Clear takes it out of the grid; act blinks the
	 * ball only while this is set.
	 */
	public MyRow mRow;
	public Boolean isClear = false;
	public Boolean isDrop = false;
	/**
	 * Fall speed in units per second once isDrop is set; at a 1/60 s frame the ball falls about
	 * 16.7.
	 */
	public float speedDrop = 1000;
	Animation<TextureRegion> mAnimation;
	float stateTime = 0;
	/**
	 * Seconds the ball stays hidden; act counts it down each frame.
	 */
	public float mTimeDelayVisible = 0;
	/**
	 * Blink clock for balls near the line: hidden while it is at most 0.2, shown after that, and
	 * reset to 0 once it passes 0.4.
	 */
	float timeShowHide = 0;	
	/**
	 * Balls counted by F_CheckToClear and by the drop pass of F_Clear; F_Bump scores each one at
	 * 10.
	 */
	int clearCount = 0;
	int dropCount = 0;
	int clearScore = 0;
	int dropScore = 0;
	
	/**
	 * Where the score popups go. Each new ball is averaged with the running value, so later balls
	 * weigh more: centres at x 0, 100 and 200 give 50, then 125.
	 */
	Vector2 positionClearScore;
	Vector2 positionDropScore;
	
	/**
	 * Size comes from ballSize and radius is half of it. For example, a camera width of 640 with
	 * no padding gives right 636 and left 4.
	 */
	public MyBall(int id, TextureRegion tr, PlayScreen playscreen) {
		super();
		this.mPlayScreen = playscreen;
		this.setSize(playscreen.ballSize, playscreen.ballSize);
		this.id = id;
		this.tr_ball = tr;
		this.radius = this.getWidth() / 2f;		
		right = playscreen.mGame.mCameraWidth - playscreen.paddingLeftRight - 4;
		left = playscreen.paddingLeftRight + 4;
		ball_scale = playscreen.ball_scale;
	}
	/**
	 * The direction is used as the velocity as it stands, so the caller passes it already scaled
	 * to the speed. The origin goes to the centre so that scale and rotation pivot there.
	 */
	public void F_Shoot(Vector2 direction)
	{				
		setOrigin(getWidth() / 2, getHeight() / 2);
		setScale(1);
		this.vx = direction.x;
		this.vy = direction.y;
		isMove = true;
	}
	/**
	 * Zeroes the velocity and clears isMove, so act neither moves the ball nor checks it for
	 * collisions.
	 */
	public void F_Stop()
	{
		vx = 0;
		vy = 0;
		isMove = false;
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		
		//Time visible khi vua tao ra
		if(mTimeDelayVisible > 0){
			mTimeDelayVisible -= delta;
			setVisible(false);
		} else{
			setVisible(true);
		}
		
		//Time visible khi o trong hop do
		if(mRow != null){
			if(getY() < mPlayScreen.lineY + 27){
				timeShowHide += delta;
				if(timeShowHide > 0.2f){
					if(timeShowHide > 0.4f){
						timeShowHide = 0;
					}
					setVisible(true);
				} else{
					setVisible(false);
				}
			} else{
				setVisible(true);
			}
		}else{
			setVisible(true);
		}
		// The delay wins: a ball still waiting stays hidden wherever it is.
		if(mTimeDelayVisible > 0)
			setVisible(false);
		
		// Chooses the frame for the current stateTime; draw paints it over the ball.
		if(mAnimation != null){
			stateTime += delta;
            tr_animation = mAnimation.getKeyFrame(stateTime);
		}
		if (isMove) {
			// Euler step: the centre moves by the velocity times the frame time.
			setPositionCenter(getCenterX() + (vx * delta),
					getCenterY() + (vy * delta));
						
			// The ball is clamped back inside before vx flips, so it can't stay past the wall and
			// flip again on the next frame. For example, with right at 636 and radius 32, a centre
			// at 610 goes back to 604.
			if (getCenterX() + radius > right) {
				setCenterX(right - radius);
				vx *= -1;
			} else if (getCenterX() - radius < left) {
				setCenterX(left + radius);
				vx *= -1;
			}		
			
			// The bottom edge has passed the top row's dy plus one ball height, so the ball left
			// the board without touching anything. It leaves the shot list and the stage.
			if(mPlayScreen.mRowTop != null && mPlayScreen.mRowTop.dy + getHeight() < getY()){//bang do
				mPlayScreen.F_RemoveBallShootedOutList(this);
				remove();
			} else{
				// The search starts at the bottom row, and F_CheckCollider moves up one row at a
				// time.
				F_CheckCollider(mPlayScreen.mRowBottom);
			}
		}else if(isDrop){
			setPosition(getX(), getY() - speedDrop * delta);
			if(getY() < 120){
				remove();
			}
		}
	}
	/**
	 * Contact means the two centres are closer than one ball width, which is two radii. Only the
	 * first touching ball in slot order counts. A ball hit from its left goes to slot i-1 of the
	 * same row, and one hit from its right goes to slot i+1. If this ball's centre is below the
	 * hit ball's bottom edge, it goes to the row below instead, at i-1 or i from the left and i or
	 * i+1 from the right when the hit row is round, and one slot further right when it isn't.
	 */
	public void F_CheckCollider(MyRow mRowAbove) {
		if (mRowAbove == null) {
			return;
		}
		try{
			Boolean hasCollider = false;
			MyBall ballCollid = null;
			if (mRowAbove.mBalls != null) {
				for (int i = 0; i < mRowAbove.mBalls.length; i++) {	
					if (mRowAbove.mBalls[i] != null && Vector2.dst(getCenterX(), getCenterY(), mRowAbove.mBalls[i].getCenterX(), mRowAbove.mBalls[i].getCenterY()) < getWidth()) {
						// Stays off while the placement runs. F_Bump turns it back on, and so does
						// the catch below.
						mPlayScreen.acceptCheckGameOver = false;
						if(this.mPlayScreen.mGame.mGameOption.getSound()){
							mPlayScreen.mGame.mAudioManager.playTouchSound();
						}
						hasCollider = true;
						isMove = false;
						ballCollid = mRowAbove.mBalls[i];
						if (getCenterX() < ballCollid.getCenterX()) {
							if (!(getCenterY() < ballCollid.getY())) {
								if (getCenterY() < ballCollid.getY()  + getHeight() / 4) {
									mPlayScreen.F_RemoveBallShootedOutList(this);
									// The ball leaves its current parent before it is added to
									// mGroupBall, so it ends up in the ball group only.
									this.remove();
									mPlayScreen.mGroupBall.addActor(this);
									mRowAbove.F_SetBall(i - 1, this);
									mRowAbove.F_UpdateBall(i - 1);
									ballCollid = mRowAbove.F_GetBall(i - 1);
								} else {
									mPlayScreen.F_RemoveBallShootedOutList(this);
									this.remove();
									mPlayScreen.mGroupBall.addActor(this);
									mRowAbove.F_SetBall(i - 1, this);
									mRowAbove.F_UpdateBall(i - 1);
									ballCollid = mRowAbove.F_GetBall(i - 1);
								}
							} else {
								if (mRowAbove.mRowBelow != null) {
									if (mRowAbove.isRowRound) {
										mPlayScreen.F_RemoveBallShootedOutList(this);
										this.remove();
										mPlayScreen.mGroupBall.addActor(this);
										mRowAbove.mRowBelow.F_SetBall(i - 1, this);
										mRowAbove.mRowBelow.F_UpdateBall(i - 1);
										ballCollid = mRowAbove.mRowBelow.F_GetBall(i - 1);
									} else {
										mPlayScreen.F_RemoveBallShootedOutList(this);
										this.remove();
										mPlayScreen.mGroupBall.addActor(this);
										mRowAbove.mRowBelow.F_SetBall(i, this);
										mRowAbove.mRowBelow.F_UpdateBall(i);
										ballCollid = mRowAbove.mRowBelow.F_GetBall(i);
									}
								} else {
									// The new row takes the opposite isRowRound from the row
									// above, so the offset alternates from row to row. It then
									// becomes mRowBottom.
									MyRow row = new MyRow(!mRowAbove.isRowRound, getWidth(), mPlayScreen);
									row.mRowAbove = mRowAbove;
									mRowAbove.mRowBelow = row;

									if (mRowAbove.isRowRound) {
										mPlayScreen.F_RemoveBallShootedOutList(this);
										this.remove();
										mPlayScreen.mGroupBall.addActor(this);
										row.F_SetBall(i - 1, this);
										row.F_UpdateBall(i - 1);
										ballCollid = row.F_GetBall(i - 1);
									} else {
										mPlayScreen.F_RemoveBallShootedOutList(this);
										this.remove();
										mPlayScreen.mGroupBall.addActor(this);
										row.F_SetBall(i, this);
										row.F_UpdateBall(i);
										ballCollid = row.F_GetBall(i);
									}
									mPlayScreen.mRowBottom = row;
								}
							}
						} else {
							if (!(getCenterY() < ballCollid.getY())) {
								if (getCenterY() < ballCollid.getY() + getHeight() / 4) {
									mPlayScreen.F_RemoveBallShootedOutList(this);
									this.remove();
									mPlayScreen.mGroupBall.addActor(this);
									mRowAbove.F_SetBall(i + 1, this);
									ballCollid = mRowAbove.F_GetBall(i + 1);

								} else {
									mPlayScreen.F_RemoveBallShootedOutList(this);
									this.remove();
									mPlayScreen.mGroupBall.addActor(this);
									mRowAbove.F_SetBall(i + 1, this);
									ballCollid = mRowAbove.F_GetBall(i + 1);
								}
								mRowAbove.F_UpdateBall(i + 1);
							} else {
								if (mRowAbove.mRowBelow != null) {
									if (mRowAbove.isRowRound) {
										mPlayScreen.F_RemoveBallShootedOutList(this);
										this.remove();
										mPlayScreen.mGroupBall.addActor(this);
										mRowAbove.mRowBelow.F_SetBall(i, this);
										mRowAbove.mRowBelow.F_UpdateBall(i);
										ballCollid = mRowAbove.mRowBelow.F_GetBall(i);
									} else {
										mPlayScreen.F_RemoveBallShootedOutList(this);
										this.remove();
										mPlayScreen.mGroupBall.addActor(this);
										mRowAbove.mRowBelow.F_SetBall(i + 1, this);
										mRowAbove.mRowBelow.F_UpdateBall(i + 1);
										ballCollid = mRowAbove.mRowBelow.F_GetBall(i + 1);
									}
								} else {
									MyRow row = new MyRow(!mRowAbove.isRowRound, getWidth(), mPlayScreen);
									row.mRowAbove = mRowAbove;
									mRowAbove.mRowBelow = row;

									if (mRowAbove.isRowRound) {
										mPlayScreen.F_RemoveBallShootedOutList(this);
										this.remove();
										mPlayScreen.mGroupBall.addActor(this);
										row.F_SetBall(i, this);
										row.F_UpdateBall(i);
										ballCollid = row.F_GetBall(i);
									} else {
										mPlayScreen.F_RemoveBallShootedOutList(this);
										this.remove();
										mPlayScreen.mGroupBall.addActor(this);
										row.F_SetBall(i + 1, this);
										row.F_UpdateBall(i + 1);
										ballCollid = row.F_GetBall(i + 1);
									}
									mPlayScreen.mRowBottom = row;
								}
							}
						}
						break;
					}
				}
			}
			// Without a hit, the search moves to the row above. It ends when mRowAbove is null,
			// because the null check at the top returns.
			if (!hasCollider) {
				F_CheckCollider(mRowAbove.mRowAbove);
			} else {
				// Passes the ball that F_GetBall reports in the new slot; if that is null, F_Bump
				// does nothing.
				F_Bump(ballCollid);
			}
			
		}catch(Exception e){
			// A failed placement is reported, and game over checks come back on.
			Gdx.app.error("MyBall", "F_CheckCollider", e);
			mPlayScreen.acceptCheckGameOver = true;
		}
	}
	public void F_Bump(MyBall mBall)
	{
		if (mBall == null) {
			return;
		}
		
		// Resets the shared state from the last shot before the search starts. The count includes
		// the placed ball, so a ball with no matching neighbours gives 1.
		positionClearScore = null;
		clearCount = 0;
		clearScore = 0;
		F_CheckToClear(mBall);
		if (clearCount >= 3) {
			
			if(this.mPlayScreen.mGame.mGameOption.getSound()){
				mPlayScreen.mGame.mAudioManager.playBreakSound();
			}
			
			// Each matched ball is worth 10, so a group of 4 scores 40.
			clearScore = clearCount * 10;	
			// Destroys the marked group and marks every ball that is left, so that the float
			// search starts with everything marked.
			F_Clear(mPlayScreen.mRowBottom, false);
			mPlayScreen.F_UpScore(clearScore,positionClearScore);
			if(mPlayScreen.mRowTop != null && mPlayScreen.mRowTop.mBalls != null)
			{
				for(MyBall mBallInRow: mPlayScreen.mRowTop.mBalls)
				{
					// Unmarks everything still joined to the top row. The balls that stay marked
					// hang free and drop in the pass below.
					F_SetNotClear(mBallInRow);
				}
			}
			
			dropScore = 0;	
			positionDropScore = null;
			dropCount = 0;
			F_Clear(mPlayScreen.mRowBottom, true);	
			dropScore = dropCount * 10;
			// If nothing fell, this is called with 0 and a null position.
			mPlayScreen.F_UpScore(dropScore,positionDropScore);
			if(!mPlayScreen.acceptCheckGameOver){
				mPlayScreen.acceptCheckGameOver = true;
			}
		} else {
			// With fewer than 3 matches the marks are removed again, so they don't carry into the
			// next search. Only this branch calls F_CheckGameOver.
			F_SetNotClear(mBall);
			if(!mPlayScreen.acceptCheckGameOver){
				mPlayScreen.acceptCheckGameOver = true;
			}
			mPlayScreen.F_CheckGameOver();
		}
	}	
	/**
	 * Depth-first search over same-id neighbours, counting into clearCount. The mark is set
	 * before recursing, so each ball is visited only once.
	 */
	public void F_CheckToClear(MyBall mBall)
	{
		if (mBall == null) {
			return;
		}				
		clearCount++;
		mBall.isClear = true;
		
		if (mBall.indexInRow > 0 || mBall.indexInRow < mBall.mRow.mBalls.length - 1) {	
			// Left and right neighbours in the same row, each bounded by the row's length.
			if (mBall.indexInRow > 0 && mBall.mRow.mBalls[mBall.indexInRow - 1] != null && !mBall.mRow.mBalls[mBall.indexInRow - 1].isClear && mBall.mRow.mBalls[mBall.indexInRow - 1].id == mBall.id) {
				F_CheckToClear(mBall.mRow.mBalls[mBall.indexInRow - 1]);
			}

			if (mBall.indexInRow < mBall.mRow.mBalls.length - 1 && mBall.mRow.mBalls[mBall.indexInRow + 1] != null && !mBall.mRow.mBalls[mBall.indexInRow + 1].isClear && mBall.mRow.mBalls[mBall.indexInRow + 1].id == mBall.id) {
				F_CheckToClear(mBall.mRow.mBalls[mBall.indexInRow + 1]);
			}
		}
		if (mBall.mRow.mRowAbove != null) {
			// In a round row, the neighbours in the adjacent rows sit at indexInRow-1 and
			// indexInRow. Otherwise they sit at indexInRow and indexInRow+1.
			if (mBall.mRow.isRowRound) {
				if (mBall.indexInRow > 0 && mBall.mRow.mRowAbove.mBalls[mBall.indexInRow - 1] != null && !mBall.mRow.mRowAbove.mBalls[mBall.indexInRow - 1].isClear && mBall.mRow.mRowAbove.mBalls[mBall.indexInRow - 1].id == mBall.id) {
					F_CheckToClear(mBall.mRow.mRowAbove.mBalls[mBall.indexInRow - 1]);
				}
				// The bound comes from this row's length, and it guards the read of slot
				// indexInRow in the row above.
				if (mBall.indexInRow < mBall.mRow.mBalls.length - 1 && mBall.mRow.mRowAbove.mBalls[mBall.indexInRow] != null && !mBall.mRow.mRowAbove.mBalls[mBall.indexInRow].isClear && mBall.mRow.mRowAbove.mBalls[mBall.indexInRow].id == mBall.id) {
					F_CheckToClear(mBall.mRow.mRowAbove.mBalls[mBall.indexInRow]);
				}									
			} else {			
				// There is no bound check here, so the adjacent row of a non-round row must hold
				// at least indexInRow+2 slots.
				if (mBall.mRow.mRowAbove.mBalls[mBall.indexInRow] != null && !mBall.mRow.mRowAbove.mBalls[mBall.indexInRow].isClear && mBall.mRow.mRowAbove.mBalls[mBall.indexInRow].id == mBall.id) {
					F_CheckToClear(mBall.mRow.mRowAbove.mBalls[mBall.indexInRow]);
				}
				if (mBall.mRow.mRowAbove.mBalls[mBall.indexInRow + 1] != null && !mBall.mRow.mRowAbove.mBalls[mBall.indexInRow + 1].isClear && mBall.mRow.mRowAbove.mBalls[mBall.indexInRow + 1].id == mBall.id) {
					F_CheckToClear(mBall.mRow.mRowAbove.mBalls[mBall.indexInRow + 1]);
				}
			}
		}
		
		// Same pattern for the row below, with the same slot offsets as above.
		if (mBall.mRow.mRowBelow != null) {
			if (mBall.mRow.isRowRound) {
				if (mBall.indexInRow > 0 && mBall.mRow.mRowBelow.mBalls[mBall.indexInRow - 1] != null && !mBall.mRow.mRowBelow.mBalls[mBall.indexInRow - 1].isClear && mBall.mRow.mRowBelow.mBalls[mBall.indexInRow - 1].id == mBall.id) {
					F_CheckToClear(mBall.mRow.mRowBelow.mBalls[mBall.indexInRow - 1]);
				}
				if (mBall.indexInRow < mBall.mRow.mBalls.length - 1 && mBall.mRow.mRowBelow.mBalls[mBall.indexInRow] != null && !mBall.mRow.mRowBelow.mBalls[mBall.indexInRow].isClear && mBall.mRow.mRowBelow.mBalls[mBall.indexInRow].id == mBall.id) {
					F_CheckToClear(mBall.mRow.mRowBelow.mBalls[mBall.indexInRow]);
				}									
			} else {			
				if (mBall.mRow.mRowBelow.mBalls[mBall.indexInRow] != null && !mBall.mRow.mRowBelow.mBalls[mBall.indexInRow].isClear && mBall.mRow.mRowBelow.mBalls[mBall.indexInRow].id == mBall.id) {
					F_CheckToClear(mBall.mRow.mRowBelow.mBalls[mBall.indexInRow]);
				}
				if (mBall.mRow.mRowBelow.mBalls[mBall.indexInRow + 1] != null && !mBall.mRow.mRowBelow.mBalls[mBall.indexInRow + 1].isClear && mBall.mRow.mRowBelow.mBalls[mBall.indexInRow + 1].id == mBall.id) {
					F_CheckToClear(mBall.mRow.mRowBelow.mBalls[mBall.indexInRow + 1]);
				}
			}
		}
	}	
	/**
	 * Walks from the given row upward through mRowAbove. With isClearDrop false, marked balls are
	 * destroyed and unmarked ones are marked. With isClearDrop true, marked balls are detached
	 * and set to fall.
	 */
	public void F_Clear(MyRow mRow, Boolean isClearDrop)
	{
		if (mRow == null || mRow.mBalls == null) {
			return;
		}		
		// Counts the slots in this row that were empty or were emptied in this pass. In drop mode,
		// a total equal to the row length means the row is now empty.
		int countNullCheck = 0;
		for (int i = 0; i < mRow.mBalls.length; i++) {
			if (mRow.mBalls[i] != null) {
				if (isClearDrop) {
					if (mRow.mBalls[i].isClear) {
						dropCount++;
						countNullCheck++;
						MyBall mBall = mRow.mBalls[i];
						// The ball leaves its slot and loses its row, which ends the blink in act.
						// isDrop makes act move it down at speedDrop until its y falls below 120,
						// and then remove it.
						mRow.mBalls[i] = null;
						mBall.mRow = null;
						mBall.isDrop = true;
						
						if(positionDropScore != null){
							positionDropScore.x = (positionDropScore.x + mBall.getCenterX()) / 2;
							positionDropScore.y = (positionDropScore.y + mBall.getCenterY()) / 2;
						}else{
							positionDropScore = new Vector2(mBall.getCenterX(), mBall.getCenterY());
						}
						
						if(mBall.style == 1){//Add time
							float addTime = 3;
							this.mPlayScreen.mLevel.timePause += addTime;
							if(this.mPlayScreen.mGame.mGameOption.getSound()){
								mPlayScreen.mGame.mAudioManager.playEffectSound();
							}
						}
						if(mBall.style == 2){//Drop level line 2Ball
							// Four radii is two ball widths, so a radius of 32 adds 128.
							float distancePull = 2 * radius * 2;
							this.mPlayScreen.mLevel.distanceMoveUp += distancePull;
							if(this.mPlayScreen.mGame.mGameOption.getSound()){
								mPlayScreen.mGame.mAudioManager.playEffectSound();
							}
						}
					}
				} else {
					if (mRow.mBalls[i].isClear) {						
						countNullCheck++;
						MyBall mBall = mRow.mBalls[i];
						mRow.mBalls[i] = null;
						mBall.mRow = null;
						// The ball is removed from its group but keeps its position, so the break
						// effects below still start at its centre.
						mBall.remove();//xoa trong group
						
						if(positionClearScore != null){
							positionClearScore.x = (positionClearScore.x + mBall.getCenterX()) / 2;
							positionClearScore.y = (positionClearScore.y + mBall.getCenterY()) / 2;
						}else{
							positionClearScore = new Vector2(mBall.getCenterX(), mBall.getCenterY());
						}
						
						if(mBall.style == 1){//Add time
							float addTime = 3;//Add 3s
							this.mPlayScreen.mLevel.timePause += addTime;
							if(this.mPlayScreen.mGame.mGameOption.getSound()){
								mPlayScreen.mGame.mAudioManager.playEffectSound();
							}
						}
						if(mBall.style == 2){//Drop level line 2Ball
							float distancePull = 2 * radius * 2;
							this.mPlayScreen.mLevel.distanceMoveUp += distancePull;
							if(this.mPlayScreen.mGame.mGameOption.getSound()){
								mPlayScreen.mGame.mAudioManager.playEffectSound();
							}
						}
						
						mBall.F_BreakBall();//hieu ung bay ra tan nat
						
					} else {
						// Balls outside the match are marked here; the F_SetNotClear pass in
						// F_Bump then decides which of them stay up.
						mRow.mBalls[i].isClear = true;
					}
				}
			} else {
				countNullCheck++;
			}
		}		
		if (isClearDrop) {//xoa duoi thi co 1 hang rong
			if (countNullCheck == mRow.mBalls.length && mRow.mRowAbove != null) {
				// An empty bottom row is unlinked, and the row above becomes mRowBottom before the
				// walk goes on. An empty top row stays, as the only row left.
				MyRow rowTem = mRow.mRowAbove;
				rowTem.mRowBelow = null;
				mPlayScreen.mRowBottom = rowTem;
				mRow.mRowAbove = null;
				F_Clear(rowTem, isClearDrop);
			} else {
				// Moves up to the next row; the walk stops when mRowAbove is null.
				F_Clear(mRow.mRowAbove, isClearDrop);
			}
		} else {// xoa trong group
			F_Clear(mRow.mRowAbove, isClearDrop);
		}
	}
	public void F_BreakBall(){
		// Spawns 8 splash actors tinted by id group and 4 fragment actors at the ball's centre.
		// Neither is added while the atlas is null.
		for(int i= 0; i < 8; i++){
			if(mPlayScreen.ta_balls != null){
				WaterActor mAnim = new WaterActor(F_GetWaterTextureRegion(id), 
						new Vector2(getCenterX(), getCenterY()), 
						mPlayScreen);
				if(mPlayScreen.mGroupBall != null){
					mPlayScreen.mGroupBall.addActor(mAnim);
				}
			}
		}
		for(int i =0; i < 4; i++){
			if(mPlayScreen.ta_balls != null){
				// The fragment region name is the id, then "b", then a random number from 1 to 3,
				// so id 5 gives one of 5b1, 5b2 or 5b3.
				FruitBreakActor mAnim = new FruitBreakActor(mPlayScreen.ta_balls.findRegion(String.valueOf(id) + "b" + String.valueOf(new Random().nextInt(3) + 1)), 
						new Vector2(getCenterX(), getCenterY()), 
						mPlayScreen);
				if(mPlayScreen.mGroupBall != null){
					mPlayScreen.mGroupBall.addActor(mAnim);
				}
			}
		}
	}
	public TextureRegion F_GetWaterTextureRegion(int id){
		// Maps the ids 0 to 19 onto six splash regions. Any other id returns null.
		if(id == 0 || id == 9 || id == 12 || id == 16 || id == 17){
			return mPlayScreen.ta_balls.findRegion("0xx");
		} else if(id == 1 || id == 2 || id == 7 || id == 15 || id == 19){
			return mPlayScreen.ta_balls.findRegion("1xx");
		} else if(id == 3 || id == 5 || id == 13){
			return mPlayScreen.ta_balls.findRegion("2xx");
		} else if(id == 4 || id == 10){
			return mPlayScreen.ta_balls.findRegion("3xx");
		} else if(id == 6 || id == 8 || id == 14 || id == 18){
			return mPlayScreen.ta_balls.findRegion("4xx");
		} else if(id == 11){
			return mPlayScreen.ta_balls.findRegion("5xx");
		}
		return null;
	}
	/**
	 * Unmarks every ball reachable through marked neighbours, whatever its id. Clearing the flag
	 * before recursing stops the search from returning to a ball. The neighbour layout is the same
	 * as in F_CheckToClear.
	 */
	public void F_SetNotClear(MyBall mBall) {
		if (mBall == null) {
			return;
		}
		// Clearing the flag first also means that a ball with no row only has its own mark
		// removed.
		mBall.isClear = false;
		if (mBall.mRow != null) {
			if (mBall.indexInRow > 0) {
				if (mBall.mRow.mBalls[mBall.indexInRow - 1] != null && mBall.mRow.mBalls[mBall.indexInRow - 1].isClear) {
					F_SetNotClear(mBall.mRow.mBalls[mBall.indexInRow - 1]);
				}
			}
			if (mBall.indexInRow < mBall.mRow.mBalls.length - 1) {
				if (mBall.mRow.mBalls[mBall.indexInRow + 1] != null && mBall.mRow.mBalls[mBall.indexInRow + 1].isClear) {
					F_SetNotClear(mBall.mRow.mBalls[mBall.indexInRow + 1]);
				}
			}

			if (mBall.mRow.mRowAbove != null) {
				if (mBall.mRow.isRowRound) {
					if (mBall.indexInRow > 0) {
						if (mBall.mRow.mRowAbove.mBalls[mBall.indexInRow - 1] != null && mBall.mRow.mRowAbove.mBalls[mBall.indexInRow - 1].isClear) {
							F_SetNotClear(mBall.mRow.mRowAbove.mBalls[mBall.indexInRow - 1]);
						}
					}
					if (mBall.indexInRow < mBall.mRow.mBalls.length - 1) {
						if (mBall.mRow.mRowAbove.mBalls[mBall.indexInRow] != null && mBall.mRow.mRowAbove.mBalls[mBall.indexInRow].isClear) {
							F_SetNotClear(mBall.mRow.mRowAbove.mBalls[mBall.indexInRow]);
						}
					}
				} else {
					if (mBall.mRow.mRowAbove.mBalls[mBall.indexInRow] != null && mBall.mRow.mRowAbove.mBalls[mBall.indexInRow].isClear) {
						F_SetNotClear(mBall.mRow.mRowAbove.mBalls[mBall.indexInRow]);
					}
					if (mBall.mRow.mRowAbove.mBalls[mBall.indexInRow + 1] != null && mBall.mRow.mRowAbove.mBalls[mBall.indexInRow + 1].isClear) {
						F_SetNotClear(mBall.mRow.mRowAbove.mBalls[mBall.indexInRow + 1]);
					}
				}
			}
			if (mBall.mRow.mRowBelow != null) {
				if (mBall.mRow.isRowRound) {
					if (mBall.indexInRow > 0) {
						if (mBall.mRow.mRowBelow.mBalls[mBall.indexInRow - 1] != null && mBall.mRow.mRowBelow.mBalls[mBall.indexInRow - 1].isClear) {
							F_SetNotClear(mBall.mRow.mRowBelow.mBalls[mBall.indexInRow - 1]);
						}
					}
					if (mBall.indexInRow < mBall.mRow.mBalls.length - 1) {
						if (mBall.mRow.mRowBelow.mBalls[mBall.indexInRow] != null && mBall.mRow.mRowBelow.mBalls[mBall.indexInRow].isClear) {
							F_SetNotClear(mBall.mRow.mRowBelow.mBalls[mBall.indexInRow]);
						}
					}
				} else {
					if (mBall.mRow.mRowBelow.mBalls[mBall.indexInRow] != null && mBall.mRow.mRowBelow.mBalls[mBall.indexInRow].isClear) {
						F_SetNotClear(mBall.mRow.mRowBelow.mBalls[mBall.indexInRow]);
					}
					if (mBall.mRow.mRowBelow.mBalls[mBall.indexInRow + 1] != null && mBall.mRow.mRowBelow.mBalls[mBall.indexInRow + 1].isClear) {
						F_SetNotClear(mBall.mRow.mRowBelow.mBalls[mBall.indexInRow + 1]);
					}
				}
			}
		}
	}
	/**
	 * Latest frame chosen by act. It stays null until an animation is set.
	 */
	TextureRegion tr_animation;
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Paints the ball region with the actor's origin, scale and rotation, then the animation
		// frame on top.
		super.draw(batch, parentAlpha);

		if (tr_ball != null) {
			batch.draw(tr_ball, getX(), getY(), 
					getOriginX(), getOriginY(), 
					getWidth(), getHeight(), 
					getScaleX(), getScaleY(), getRotation());
		}
		if(tr_animation != null){
			// The frame is centred on the ball at its region size times ball_scale, and it pivots
			// on its own centre. For example, an 80-wide region at a scale of 0.8 is 64 wide and
			// starts 32 left of the centre.
			batch.draw(tr_animation, 
					getCenterX() - tr_animation.getRegionWidth() * ball_scale / 2, 
					getCenterY() - tr_animation.getRegionHeight() * ball_scale / 2, 
					tr_animation.getRegionWidth() * ball_scale / 2, 
					tr_animation.getRegionHeight() * ball_scale / 2, 
					tr_animation.getRegionWidth() * ball_scale, 
					tr_animation.getRegionHeight() * ball_scale, 
					getScaleX(), getScaleY(), getRotation());
		}	
	}
	/**
	 * The actor's position is its bottom-left corner; the centre helpers add or subtract half the
	 * size.
	 */
	public float getCenterX() {
		return getX() + getWidth() / 2;
	}

	public float getCenterY() {
		return getY() + getHeight() / 2;
	}

	public void setPositionCenter(float x, float y) {
		setPosition(x - getWidth() / 2, y - getHeight() / 2);
	}

	public void setCenterX(float x) {
		setX(x - getWidth() / 2);
	}

	public void setCenterY(float y) {
		setY(y - getHeight() / 2);
	}
	/**
	 * Restarts stateTime so the new animation plays from its first frame. Passing null stops frame
	 * updates, but the last frame stays in tr_animation and is still drawn.
	 */
	public void setAnimation(Animation<TextureRegion> animGame) {
		this.stateTime = 0;
		this.mAnimation = animGame;
	}
}
