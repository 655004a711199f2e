/*
 * Lays out a fixed-size Table of three cells: the icon stack, the name and the download button. It
 * reports the given width and height as its preferred size, so a parent table gives it exactly
 * that space. The logo starts empty and is filled later through F_SetLogo; the item keeps that
 * texture and frees it in F_Dispose.
 */
package ralvavio.pririvia.commons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * One cell of MoreAppScreenH's two-column list, width x height: the logo on its background,
 * the name and the download button. The given listener hears a tap anywhere in the cell.
 */
public class MoreAppItemH extends Table {
    public String logo_url;
    Image i_logo;
    TextureRegion tr_logo;
    float mWidth, mHeight;

    public MoreAppItemH(String name, String linkdown, String logo_url, BitmapFont font, TextureRegion iconBg,
                        TextureRegion downloadUp, TextureRegion downloadDown, float width, float height,
                        ClickListener listener) {
        this.logo_url = logo_url;
        // A Table by default passes touches only to its children; enabling it lets a tap on an
        // empty part of the cell hit the table too.
        setTouchable(Touchable.enabled);
        mWidth = width;
        mHeight = height;
        setSize(width, height);

        i_logo = new Image();
        i_logo.setScaling(Scaling.fit);
        // The logo is stacked over its background and fitted inside it without stretching.
        Stack icon = new Stack(new Image(iconBg), i_logo);
        Label l_name = new Label(name, new Label.LabelStyle(font, new Color(Color.WHITE)));
        l_name.setEllipsis(true);
        MyImageButton b_download = new MyImageButton(downloadUp, downloadDown);

        add(icon).size(iconBg.getRegionWidth(), iconBg.getRegionHeight()).pad(5);
        // minWidth(0) lets the name cell shrink below the text's width, so a long name is cut with
        // an ellipsis instead of widening the row.
        add(l_name).expandX().fillX().align(Align.left).minWidth(0);
        add(b_download).pad(5);
        addListener(listener);
    }

    @Override
    public float getPrefWidth() {
        return mWidth;
    }

    @Override
    public float getPrefHeight() {
        return mHeight;
    }

    /**
     * The region is kept so that F_Dispose can free its texture.
     */
    public void F_SetLogo(TextureRegion region) {
        tr_logo = region;
        i_logo.setDrawable(new TextureRegionDrawable(region));
    }

    /**
     * Frees only the logo's texture, not the background or button regions that were handed in; a
     * second call does nothing.
     */
    public void F_Dispose() {
        if (tr_logo != null) {
            tr_logo.getTexture().dispose();
            tr_logo = null;
        }
    }
}
