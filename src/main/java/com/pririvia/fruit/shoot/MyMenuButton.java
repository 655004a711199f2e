/*
 * Image button that also draws a text image on top, centred on the button.
 */
package com.pririvia.fruit.shoot;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ralvavio.pririvia.commons.MyImageButton;

public class MyMenuButton extends MyImageButton {
    TextureRegion imageText;
    public MyMenuButton(TextureRegion imageNormal, TextureRegion imagePress,
                        TextureRegion imageText) {
        super(imageNormal, imagePress);
        this.imageText = imageText;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);


        if (imageText != null) {
            // The origin is half the region size, so the text scales and rotates about its own
            // centre, using the button's scale and rotation.
            batch.draw(imageText, getCenterX() - imageText.getRegionWidth()/2f,
                    getCenterY() - imageText.getRegionHeight()/2f, imageText.getRegionWidth()/2f, imageText.getRegionHeight()/2f,
                    imageText.getRegionWidth(), imageText.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
        }
    }
}
