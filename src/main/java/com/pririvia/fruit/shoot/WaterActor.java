/*
 * A droplet that flies from a centre point to a random nearby point and then removes itself. Its
 * size comes from PlayScreen's ball_scale, and draw uses the actor's position, origin, scale and
 * rotation, so the move action drives the animation.
 */
package com.pririvia.fruit.shoot;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.Random;

public class WaterActor extends Actor {

    TextureRegion tr;
    PlayScreen playScreen;

    public WaterActor(TextureRegion region, Vector2 center, PlayScreen playScreen) {
        this.playScreen = playScreen;
        if (region != null) {
            setSize(region.getRegionWidth() * playScreen.ball_scale, region.getRegionHeight() * playScreen.ball_scale);
            setPosition(center.x - getWidth() / 2f, center.y - getHeight() / 2f);
            setOrigin(getWidth() / 2f, getHeight() / 2f);
            tr = region;
            // nextInt(4) + 2 gives 2 to 5, so the scale is 0.2 to 0.5.
            int rand = new Random().nextInt(4) + 2;
            setScale(rand / 10f);

            int dx = new Random().nextInt(300) - 150;
            int dy = new Random().nextInt(300) - 150;

            float endx = center.x + dx + 1;
            float endy = center.y + dy + 1;

            // Moves at 500 units per second. Example: draws of 100 and 100 give end offsets of 101
            // each, a distance of about 142.8 and a time of about 0.29 s.
            float duration = center.dst(endx, endy) / 500f;
            // Offsets run from -149 to 150, so the longest distance, about 212, takes under 0.43
            // s. The 0.8 s fallback therefore applies only when both draws are -1 and the end
            // point is the centre.
            if (duration > 1 || duration == 0) duration = 0.8f;
            addAction(Actions.sequence(Actions.moveTo(endx - getWidth() / 2f, endy - getHeight() / 2f, duration), Actions.removeActor()));
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (tr != null)
            batch.draw(tr, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }
}
