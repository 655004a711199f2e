/*
 * Builds a short-lived falling piece: it is placed near a given point with a random offset and
 * scale, falls straight down at a speed picked once in the constructor, and removes itself from
 * its parent once it drops below y 100 or leaves the x range -40 to 640. With a null region no
 * size or velocity is set, and the actor removes itself on its first draw.
 */
package com.pririvia.fruit.shoot;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Random;

public class FruitBreakActor extends Actor {

    TextureRegion textureRegion;
    PlayScreen playScreen;
    Vector2 velocity;

    public FruitBreakActor(TextureRegion textureRegion, Vector2 position, PlayScreen playScreen) {
        this.textureRegion = textureRegion;
        this.playScreen = playScreen;
        if (textureRegion != null) {
            setSize(textureRegion.getRegionWidth() * playScreen.ball_scale, textureRegion.getRegionHeight() * playScreen.ball_scale);
            // Centers the actor on position, then shifts each axis by a random whole number from
            // -30 to 30, since nextInt(61) returns 0 to 60.
            setPosition(position.x - getWidth() / 2 + (new Random().nextInt(61) - 30),
                    position.y + (new Random().nextInt(61) - 30) - getHeight() / 2);
            setOrigin(getWidth() / 2, getHeight() / 2);
            // Scale is 0.6, 0.7, 0.8 or 0.9 (nextInt(4) gives 0 to 3, divided by 10), applied
            // around the centre origin set just above.
            setScale(0.6f + (float) new Random().nextInt(4) / 10);
            // Falling speed from 500 to 899 units per second, negated below so the actor moves
            // down.
            float velocityY = 500 + new Random().nextInt(400);
            velocity = new Vector2(0, -velocityY);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (textureRegion != null)
            batch.draw(textureRegion, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        else
            remove();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (velocity != null) {
            // With velocity (0, -600) and delta 0.016, y drops by 9.6 this frame.
            setPosition(getX() + velocity.x * delta, getY() + velocity.y * delta);
        }
        if (getY() < 100 || getX() < -40 || getX() > 640) {
            remove();
        }

    }
}
