/*
 * One row of balls in a hexagonal grid, linked to the rows above and below. Full rows hold 10
 * slots starting at the side padding, and the others hold 9 shifted half a ball right. F_UpdateRow
 * takes its height from the row above and then cascades down, so calling it on the top row
 * repositions the whole stack.
 */
package com.pririvia.fruit.shoot;

public class MyRow {
    Boolean isRowRound = true;
    float ballSize = 0;
    public float dx = 0;
    public float dy = 0;

    public MyBall[] mBalls;
    public MyRow mRowAbove;
    public MyRow mRowBelow;
    PlayScreen playScreen;

    public MyRow(Boolean isRowRound, float ballSize, PlayScreen playScreen) {
        this.ballSize = ballSize;

        this.isRowRound = isRowRound;
        this.playScreen = playScreen;
        if (isRowRound) {
            mBalls = new MyBall[10];
            dx = playScreen.paddingLeftRight;
        } else {
            mBalls = new MyBall[9];
            // The half-ball shift fits this row into the gaps of its neighbours: with ballSize 64,
            // slot 2 is at padding + 128 in a full row and padding + 160 here.
            dx = playScreen.paddingLeftRight + this.ballSize / 2;
        }

    }

    public void F_SetBall(int index, MyBall ball) {
        if (ball != null) {
            ball.indexInRow = index;
            ball.mRow = this;
        }

        // An occupied slot is replaced and the old ball's remove() is called; an out-of-range
        // index instead calls remove() on the new ball, whose row links were still set above.
        if (mBalls != null && index > -1 && index < mBalls.length) {
            if (mBalls[index] == null) {
                mBalls[index] = ball;
            } else {
                mBalls[index].remove();
                mBalls[index] = ball;
            }

        } else {
            if (ball != null) {
                ball.remove();
            }
        }
    }

    public MyBall F_GetBall(int index) {
        if (mBalls != null && index > -1 && index < mBalls.length) {
            return mBalls[index];
        }

        return null;
    }

    public void F_UpdateRow() {
        if (mBalls != null) {
            // rows are packed hexagonally: each sits ballSize * sqrt(3) / 2 below the one above
            dy = mRowAbove != null ? mRowAbove.dy - (ballSize / 2 * (float) Math.sqrt(3f)) : dy;
            for (int i = 0; i < mBalls.length; i++) {
                if (mBalls[i] != null) {
                    mBalls[i].setPosition(dx + (i * ballSize),
                            dy);
                }
            }

            if (mRowBelow != null) {
                mRowBelow.F_UpdateRow();
            }
        }
    }

    public void F_UpdateBall(int index) {
        if (index < 0 || index >= mBalls.length) {
            return;
        }
        // Same height rule as F_UpdateRow, but only one ball is moved and rows below are not
        // updated.
        dy = mRowAbove != null ? mRowAbove.dy - (ballSize / 2 * (float) Math.sqrt(3f)) : dy;

        if (mBalls[index] != null) {
            mBalls[index].setPosition(dx + (index * ballSize),
                    dy);
        }
    }
}
