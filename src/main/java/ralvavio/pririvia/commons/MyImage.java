/*
 * An Image with helpers that place it, and set its origin, by its middle, using its unscaled size.
 */
package ralvavio.pririvia.commons;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MyImage extends Image {
    public MyImage(Texture texture) {
        super(texture);
    }

    public MyImage(TextureRegion region) {
        super(region);
    }

    /**
     * Example: a 100x40 image centred at (320, 480) is placed at (270, 460).
     */
    public void setPositionCenter(float x, float y) {
        setPosition(x - getWidth() / 2, y - getHeight() / 2);
    }

    public void setOriginCenter() {
        setOrigin(getWidth() / 2, getHeight() / 2);
    }
}
