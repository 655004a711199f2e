package ralvavio.pririvia.commons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * One row of MoreAppScreenV's list, 590 wide: the logo on its background, the name over the
 * description, and the download button. The whole row takes touches, so the screen's click
 * listener on it hears a tap anywhere in the row.
 */
public class MoreAppItemV extends Table {
    public String logo_url;
    Image i_logo;
    TextureRegion tr_logo;

    public MoreAppItemV(String name, String description, String linkdown, String logo_url, BitmapFont font,
                        Texture iconBg, Texture downloadUp, Texture downloadDown) {
        this.logo_url = logo_url;
        setTouchable(Touchable.enabled);
        setWidth(590);

        i_logo = new Image();
        i_logo.setScaling(Scaling.fit);
        Stack icon = new Stack(new Image(iconBg), i_logo);

        Label l_name = new Label(name, new Label.LabelStyle(font, new Color(Color.WHITE)));
        l_name.setEllipsis(true);
        Label l_description = new Label(description, new Label.LabelStyle(font, new Color(1, 1, 1, 0.8f)));
        l_description.setFontScale(0.6f);
        l_description.setWrap(true);
        Table text = new Table();
        text.add(l_name).width(330).align(Align.left).row();
        text.add(l_description).width(330).align(Align.left);

        MyImageButton b_download = new MyImageButton(new TextureRegion(downloadUp), new TextureRegion(downloadDown));
        add(icon).size(iconBg.getWidth(), iconBg.getHeight()).pad(10);
        add(text).expandX().fillX();
        add(b_download).pad(10);
    }

    public void F_SetLogo(TextureRegion region) {
        tr_logo = region;
        i_logo.setDrawable(new TextureRegionDrawable(region));
    }

    /**
     * Frees the downloaded logo; the textures handed in belong to the screen.
     */
    public void F_Dispose() {
        if (tr_logo != null) {
            tr_logo.getTexture().dispose();
            tr_logo = null;
        }
    }
}
