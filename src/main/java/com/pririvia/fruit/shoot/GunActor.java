/*
 * Aims the gun at the last stored touch point and holds the ball about to be fired. The touch
 * setter only records coordinates; each act call turns them into a rotation, a firing velocity
 * VToShoot and a position for the loaded ball. act also keeps the separate gun image aligned and
 * runs a spin animation while spinTime is positive. Moving the gun resets the spin and aims it
 * straight up, and F_ResetGun detaches both balls.
 */
package com.pririvia.fruit.shoot;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import ralvavio.pririvia.commons.MyImage;
import ralvavio.pririvia.commons.MyUntil;

public class GunActor extends Actor {
    MyImage i_gun1;
    TextureRegion t_gun2;
    TextureRegion t_gun3;
    public MyBall ballCurrent;
    public MyBall ballNext;
    PlayScreen playScreen;
    /**
     * Length of VToShoot in units per second, whatever the distance to the touch point.
     */
    float speed = 1300f;
    Vector2 VToShoot;
    Vector2 ballCurrentPosition;
    public float spinTime = 0;
    float spinAngle = 0;
    float lineY;
    float touchX = 0, touchY = 0;
    /**
     * Distance from the gun centre to the loaded ball along the aim line; F_ResetGun puts it back
     * to 118.
     */
    public float disCenterToBall = 118;

    public GunActor(MyImage image, TextureRegion textureRegion1, TextureRegion textureRegion2, float lineY, PlayScreen playScreen) {
        setBounds(0, 0, 134, 236);
        this.playScreen = playScreen;
        this.lineY = lineY;
        i_gun1 = image;
        i_gun1.setBounds(0, 0, 134, 236);
        t_gun2 = textureRegion1;
        t_gun3 = textureRegion2;
        // Aims straight up, so a touch point exists before the first act.
        F_RotationToCenter();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Must run before the ball is placed, because it is what sets ballCurrentPosition.
        F_RotationGun();
        if (i_gun1 != null) {
            i_gun1.setPosition(getX(), getY());
            i_gun1.setRotation(getRotation());
        }
        if (ballCurrent != null) {
            ballCurrent.setPositionCenter(ballCurrentPosition.x, ballCurrentPosition.y);
        }
        // Spins at 1080 degrees per second, three turns a second, and wraps the angle back into
        // 0..360.
        if (spinTime > 0) {
            spinTime -= delta;
            spinAngle += delta * 1080;
            if (spinAngle > 360) {
                spinAngle = spinAngle - 360;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (t_gun2 != null) {
            batch.draw(t_gun2, getX(), getY(), t_gun2.getRegionWidth() / 2f, t_gun2.getRegionHeight() / 2f, t_gun2.getRegionWidth(), t_gun2.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
        }
        if (t_gun3 != null) {
            // Drawn centred on the actor and rotated by spinAngle, not by the gun's rotation.
            batch.draw(t_gun3, getX() + getWidth() / 2 - t_gun3.getRegionWidth() / 2f, getY() + getHeight() / 2 - t_gun3.getRegionHeight() / 2f, t_gun3.getRegionWidth() / 2f, t_gun3.getRegionHeight() / 2f, t_gun3.getRegionWidth(), t_gun3.getRegionHeight(), getScaleX(), getScaleY(), spinAngle);
        }
    }

    public float getCenterX() {
        return getX() + getWidth() / 2;
    }

    public float getCenterY() {
        return getY() + getHeight() / 2;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Any move restarts the spin angle and aims the gun straight up from its new centre.
        spinAngle = 0;
        F_RotationToCenter();
    }

    public void F_RotationGun(float x, float y) {
        touchX = x;
        touchY = y;
    }

    public void F_RotationGun() {
        // A touch at or below minY is lifted onto minY, so the gun never aims below that line.
        // Example: lineY 200, a touch at (700, 50) and maxX 600 give the target (600, 185).
        float minY = lineY - 15, ex = touchX, ey = touchY;
        float minX = playScreen.paddingLeftRight, maxX = playScreen.mGame.mCameraWidth - playScreen.paddingLeftRight;
        // x is only clamped when the touch is at or below the minimum height
        if (touchY > minY) {
            ey = touchY;
            ex = touchX;
        } else {
            ey = minY;
            if (touchX < minX) {
                ex = minX;
            } else if (touchX > maxX) {
                ex = maxX;
            } else ex = touchX;
        }
        Vector2 target = new Vector2(ex, ey);
        setRotation(MyUntil.AngleToPoint(getCenterX(), getCenterY(), ex, ey));
        Vector2 center = new Vector2(getCenterX(), getCenterY());
        float distance = center.dst(target);
        // time is distance / 100, so speed / time / 100 equals speed / distance. VToShoot is
        // therefore the unit direction times speed: a target 500 away gives a factor of 1300 / 500
        // = 2.6 and a length of 1300. In the same way the ball sits disCenterToBall units from the
        // centre along the aim.
        float time = distance / 100;
        VToShoot = target.cpy().sub(center).scl(speed / time / 100);
        ballCurrentPosition = center.cpy().add(target.cpy().sub(center).scl(disCenterToBall / time / 100));
    }

    /**
     * Removes both balls and clears the fields so act stops moving them, then aims straight up
     * again.
     */
    public void F_ResetGun() {
        disCenterToBall = 118;
        if (ballCurrent != null) {
            ballCurrent.remove();
            ballCurrent = null;
        }
        if (ballNext != null) {
            ballNext.remove();
            ballNext = null;
        }
        F_RotationToCenter();
    }

    public void F_RotationToCenter() {
        // Target is 960 units straight above the gun centre.
        F_RotationGun(getCenterX(), getCenterY() + 960);
    }

}
