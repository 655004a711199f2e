/*
 * Builds the button's up, down and checked drawables from texture regions or drawables; every
 * constructor ends in the three-drawable one. It adds the same centre helpers as MyImage.
 */
package ralvavio.pririvia.commons;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * A button drawn from an up image, a down image while pressed, and an optional checked image
 * while checked. A click toggles the checked state.
 */
public class MyImageButton extends Button {
    public MyImageButton(TextureRegion up, TextureRegion down) {
        this(up, down, null);
    }

    public MyImageButton(TextureRegion up, TextureRegion down, TextureRegion checked) {
        // A null checked region gives a null checked drawable, so no checked image is set.
        this(new TextureRegionDrawable(up), new TextureRegionDrawable(down),
                checked != null ? new TextureRegionDrawable(checked) : null);
    }

    public MyImageButton(Drawable up, Drawable down) {
        this(up, down, null);
    }

    /**
     * Package-private, so a checked image can be passed as a Drawable only from inside this
     * package.
     */
    MyImageButton(Drawable up, Drawable down, Drawable checked) {
        super(up, down, checked);
    }

    public void setPositionCenter(float x, float y) {
        setPosition(x - getWidth() / 2, y - getHeight() / 2);
    }

    public void setOriginCenter() {
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    /**
     * The centre comes from the unscaled size, matching setPositionCenter: a button placed by its
     * centre at (62, 919) reports (62, 919).
     */
    public float getCenterX() {
        return getX() + getWidth() / 2;
    }

    public float getCenterY() {
        return getY() + getHeight() / 2;
    }
}
