/*
 * Fetches an XML list of other apps over HTTP and shows it as a scrolling list of tappable
 * entries, with a spinning loading image while it waits and an error label with a retry button
 * when anything fails. F_InitScreen builds the fixed images and the back button, then calls
 * F_GetMoreApp. The HTTP listener reads the APP children of the MOREAPP node and passes them to
 * F_ShowMoreApp, or calls F_LoadFail. Both of those post their scene work to the render thread
 * with Gdx.app.postRunnable. F_ShowMoreApp fills moreapp_item and starts the F_DownloadLogo chain,
 * which reads that same array until F_DisposeScreen nulls it.
 */
package ralvavio.pririvia.commons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.pririvia.fruit.shoot.MenuScreen;

public class MoreAppScreenV extends MyScreen {
    Texture t_bg;
    MyImage i_bg;
    Texture t_title;
    MyImage i_title;
    Texture t_loading;
    MyImage i_loading;
    /**
     * One entry per APP element, in XML order. F_DownloadLogo walks it by index, and
     * F_DisposeScreen sets it to null, which makes any pending logo callback drop its texture.
     */
    MoreAppItemV[] moreapp_item;
    /**
     * Font taken from the shared asset manager the first time F_ShowMoreApp or F_LoadFail needs
     * it. F_DisposeScreen does not dispose it.
     */
    BitmapFont bf;

    Texture t_bottom;
    MyImage i_bottom;


    /**
     * These are loaded on the first item built and shared by every MoreAppItemV. This screen
     * disposes them in F_DisposeScreen after the items are torn down.
     */
    Texture t_icon_bg;
    Texture t_icon_download;
    Texture t_icon_download_touch;

    /**
     * The retry widgets are made on the first failure and reused on later failures.
     */
    MyImageButton mib_tryagain;
    Texture t_tryagain;
    Texture t_tryagain_touch;
    Label l_error;

    public MoreAppScreenV(final MyGame _mGame) {
        super(_mGame);
        mScreenType = ScreenType.MoreApp;
    }

    @Override
    public void F_InitScreen() {
        t_bg = new Texture(Gdx.files.internal("images/splash_bg.jpg"));
        setFilter(t_bg);
        i_bg = new MyImage(t_bg);
        // The background is stretched to the full camera size, ignoring its aspect ratio.
        i_bg.setSize(mGame.mCameraWidth, mGame.mCameraHeight);
        mGroup.addActor(i_bg);

        t_title = new Texture(Gdx.files.internal("images/moreapp/moreapp_title.png"));
        t_bottom = new Texture(Gdx.files.internal("images/moreapp/moreapp_bg_bottom.png"));

        setFilter(t_title);
        setFilter(t_bottom);

        i_title = new MyImage(t_title);
        i_title.setOriginCenter();
        // The title is centred horizontally and, vertically, in a top band 124 units high scaled
        // by mScaleY. For example, camera height 1280 with mScaleY 1 puts its centre at 1280 - 62
        // = 1218. F_ShowMoreApp subtracts the same band from the list height.
        i_title.setPositionCenter(mGame.mCameraWidth / 2.0f, mGame.mCameraHeight - ((mGame.mScaleY * 124.0f) / 2.0f));

        i_bottom = new MyImage(t_bottom);
        // The bottom bar is scaled by mScaleX, so its drawn height is getHeight() * mScaleX.
        // F_ShowMoreApp uses that value for the list's y position.
        i_bottom.setScale(mGame.mScaleX);

        i_title.setScale(mGame.mScale);
        mGroup.addActor(i_title);
        mGroup.addActor(i_bottom);

        t_loading = new Texture(Gdx.files.internal("images/loading.png"));
        setFilter(t_loading);

        i_loading = new MyImage(t_loading);
        i_loading.setPositionCenter(mGame.mCameraWidth / 2.0f, mGame.mCameraHeight / 2.0f);
        i_loading.setOriginCenter();
        i_loading.setScale(mGame.mScale);
        // The spinner turns a full circle every 0.2 seconds until it is removed from the group.
        i_loading.addAction(Actions.forever(Actions.rotateBy(-360.0f, 0.2f)));
        mGroup.addActor(i_loading);

        MyImageButton mib_back = new MyImageButton(mGame.mAssetManager.getIcons().findRegion("b_back"), mGame.mAssetManager.getIcons().findRegion("b_backtouch"));
        mib_back.setChecked(!mGame.mGameOption.getSound());
        mib_back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Disabling touch on the tapped actor stops a second tap from creating another
                // MenuScreen before the screen switch takes effect.
                event.getTarget().setTouchable(Touchable.disabled);
                mGame.mAudioManager.playTouchSound();
                mGame.setScreen(new MenuScreen(mGame));
            }
        });
        // These offsets are fixed and not multiplied by the scale factors.
        mib_back.setPositionCenter(40.0f, mGame.mCameraHeight - 41.0f);
        mGroup.addActor(mib_back);

        // Starts the asynchronous fetch. The spinner stays up until F_ShowMoreApp or F_LoadFail
        // runs on the render thread.
        F_GetMoreApp();
    }

    @Override
    public void F_DisposeScreen() {
        // Each actor is detached and each texture disposed, then the field is nulled. A second
        // call therefore skips it, and the null checks in the retry listener see it as gone.
        if (i_title != null) {
            i_title.remove();
            i_title = null;
        }
        if (t_title != null) {
            t_title.dispose();
            t_title = null;
        }
        if (i_bottom != null) {
            i_bottom.remove();
            i_bottom = null;
        }
        if (t_bottom != null) {
            t_bottom.dispose();
            t_bottom = null;
        }
        if (i_bg != null) {
            i_bg.remove();
            i_bg = null;
        }
        if (t_bg != null) {
            t_bg.dispose();
            t_bg = null;
        }

        if (i_loading != null) {
            i_loading.remove();
            i_loading = null;
        }

        if (t_loading != null) {
            t_loading.dispose();
            t_loading = null;
        }

        if (mib_tryagain != null) {
            mib_tryagain.remove();
            mib_tryagain = null;
        }
        if (t_tryagain != null) {
            t_tryagain.dispose();
            t_tryagain = null;
        }
        if (t_tryagain_touch != null) {
            t_tryagain_touch.dispose();
            t_tryagain_touch = null;
        }
        if (l_error != null) {
            l_error.remove();
            l_error = null;
        }


        // Each item is torn down inside its own try, so one item throwing is logged and the
        // remaining items are still released.
        if (moreapp_item != null && moreapp_item.length > 0) {
            for (int i = 0; i < moreapp_item.length; i++) {
                try {
                    moreapp_item[i].F_Dispose();
                    moreapp_item[i].clear();
                    moreapp_item[i].remove();
                    moreapp_item[i] = null;
                } catch (Exception ex) {
                    Gdx.app.error("ScreenMoreApp->hide()->moreapp_item", ex.getMessage());
                }
            }
            // With the array null, a logo download that finishes later disposes its texture
            // instead of setting it on a removed item.
            moreapp_item = null;
        }

        // The shared icon textures are freed only after all items built from them are gone.
        if (t_icon_bg != null) {
            t_icon_bg.dispose();
            t_icon_bg = null;
        }

        if (t_icon_download != null) {
            t_icon_download.dispose();
            t_icon_download = null;
        }

        if (t_icon_download_touch != null) {
            t_icon_download_touch.dispose();
            t_icon_download_touch = null;
        }

    }

    @Override
    public void F_FinishShowAnimation() {

    }

    /**
     * Called from the HTTP callback, which is not the render thread. All actor work is therefore
     * posted, and an exception while posting falls back to F_LoadFail. The list is a 590-unit-wide
     * Table with one MoreAppItemV per row, wrapped in a ScrollPane.
     */
    public void F_ShowMoreApp(final Array<Element> array) {
        try {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Nothing is made for a screen that has already been left.
                    if (mStage == null)
                        return;
                    if (i_loading != null)
                        i_loading.remove();
                    if (l_error != null)
                        l_error.remove();
                    // A null or empty array shows the retry UI instead of a list.
                    if (array != null && array.size > 0) {
                        moreapp_item = new MoreAppItemV[array.size];
                        Table t_moreapps=new Table();
                        t_moreapps.setWidth(590.0f);
                        if (bf == null)
                            bf = mGame.mAssetManager.getBitmapFont(mGame.mAssetManager.pf_UVBanhMi40);
                        MoreAppItemV item = null;
                        String app_name = "";
                        String description = "Game";
                        String logo_url = "";
                        String strPackage = "";
                        Element element = null;
                        for (int i = 0; i < array.size; i++) {
                            // The defaults are reset on every pass, so a child missing from one
                            // element does not inherit the previous element's value. The
                            // description defaults to "Game" and the other fields to an empty
                            // string.
                            app_name = "";
                            description = "Game";
                            logo_url = "";
                            strPackage = "";
                            element = null;
                            try {
                                element = array.get(i);
                            } catch (Exception ex) {

                            }

                            if (element != null) {
                                try {
                                    // Each child is read in its own try. getChildByName returns
                                    // null for a missing child, the getText call then throws, and
                                    // the default is kept. Only NAME is trimmed.
                                    app_name = element.getChildByName("NAME").getText().trim();
                                } catch (Exception ex) {

                                }
                                try {
                                    description = element.getChildByName("description").getText();
                                } catch (Exception ex) {

                                }
                                try {
                                    logo_url = element.getChildByName("logolink").getText();
                                } catch (Exception ex) {

                                }
                                try {
                                    strPackage = element.getChildByName("linkdown").getText();
                                } catch (Exception ex) {

                                }

                            }
                            // These checks sit inside the loop, but because of the null tests each
                            // texture is loaded only on the first pass.
                            if (t_icon_bg == null) {
                                t_icon_bg = new Texture(Gdx.files.internal("images/moreapp/bg_logo.png"));
                                setFilter(t_icon_bg);
                            }
                            if (t_icon_download == null) {
                                t_icon_download = new Texture(Gdx.files.internal("images/moreapp/moreapp_b_download.png"));
                                setFilter(t_icon_download);
                            }
                            if (t_icon_download_touch == null) {
                                t_icon_download_touch = new Texture(Gdx.files.internal("images/moreapp/moreapp_b_download_touch.png"));
                                setFilter(t_icon_download_touch);
                            }

                            item = new MoreAppItemV(app_name, description, strPackage, logo_url, bf, t_icon_bg, t_icon_download, t_icon_download_touch);
                            // Each item's listener holds that element's linkdown text, which is an
                            // empty string if the child was missing.
                            item.addListener(new AppClickListener(strPackage));
                            moreapp_item[i] = item;
                            t_moreapps.add(moreapp_item[i]);
                            t_moreapps.row();
                        }
                        ScrollPane p_moreapps=new ScrollPane(t_moreapps);
                        if(i_bottom!=null) {
                            // Height is the camera height minus the bottom bar's drawn height
                            // minus the title band. For example, camera 1280, bottom image 100
                            // high, mScaleX 1 and mScaleY 1 give 1280 - 100 - 124 = 1056. The pane
                            // sits at x 38, just above the bar. If i_bottom is null, the pane
                            // keeps its default size.
                            p_moreapps.setSize(t_moreapps.getWidth(),mGame.mCameraHeight-i_bottom.getHeight()*mGame.mScaleX-(mGame.mScaleY*124.0f));
                            p_moreapps.setPosition(38.0f,i_bottom.getHeight()*mGame.mScaleX);
                        }
                        if(mGroup!=null)
                            mGroup.addActor(p_moreapps);
                        // logos are downloaded one after another, starting with the first item
                        F_DownloadLogo(0);
                    } else {
                        F_LoadFail();
                    }
                }
            });

        } catch (Exception ex) {
            F_LoadFail();
        }

    }

    /**
     * Downloads item i's logo on a background thread; when it finishes, the next item is started.
     * An item whose logo_url is null or empty is passed over, and the chain ends at the last item.
     */
    public void F_DownloadLogo(final int i) {
        // All four tests must pass for a download to start: the array exists, i is in range, the
        // item exists, and its logo_url is non-empty.
        if (moreapp_item != null && moreapp_item.length > i && moreapp_item[i] != null && moreapp_item[i].logo_url != null && !moreapp_item[i].logo_url.equals("")) {
            // When the download finishes, F_DownloadFinish re-checks the array because
            // F_DisposeScreen may have cleared it in the meantime. In that case the texture is
            // disposed rather than handed to a removed item.
            ThreadDownloadImage thread = new ThreadDownloadImage(moreapp_item[i].logo_url) {
                @Override
                public void F_DownloadFinish(TextureRegion region) {
                    if (moreapp_item != null && moreapp_item.length > i && moreapp_item[i] != null) {
                        moreapp_item[i].F_SetLogo(region);
                        // The chain stops at the last index. With 3 items the calls run 0 → 1 → 2,
                        // and index 2 starts nothing further.
                        if (i < (moreapp_item.length - 1)) {
                            F_DownloadLogo(i + 1);
                        }
                    } else
                        region.getTexture().dispose();
                }
            };
            thread.start();
        } else if (moreapp_item != null && i < (moreapp_item.length - 1)) {
            // An item without a logo hands on to the next index at once, without starting a
            // thread.
            F_DownloadLogo(i + 1);
        }
    }

    /**
     * Sends a GET request for the XML list. Every outcome other than a usable list goes to
     * F_LoadFail: a non-200 status, a parse error, no MOREAPP node, no APP children, a transport
     * failure or a cancel.
     */
    public void F_GetMoreApp() {
        try {
            Net.HttpResponseListener httpResponseListener = new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    if (httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK) {
                        try {
                            String strXML = httpResponse.getResultAsString();
                            XmlReader xmlReader = new XmlReader();
                            Element root = xmlReader.parse(strXML);
                            if (root != null) {
                                try {
                                    // A missing MOREAPP node makes getChildByName return null. The
                                    // next line then throws, and the catch below calls F_LoadFail.
                                    Element moreApp = root.getChildByName("MOREAPP");
                                    Array<Element> array = moreApp.getChildrenByName("APP");
                                    if (array != null && array.size > 0) {
                                        F_ShowMoreApp(array);
                                    } else {
                                        F_LoadFail();
                                    }
                                } catch (Exception ex) {
                                    F_LoadFail();
                                }
                            } else {
                                F_LoadFail();
                            }
                        } catch (Exception ex) {
                            F_LoadFail();
                        }
                    } else {
                        F_LoadFail();
                    }
                }

                @Override
                public void failed(Throwable t) {
                    F_LoadFail();
                }

                @Override
                public void cancelled() {
                    F_LoadFail();
                }
            };
            // The URL is chosen in three steps, each ternary overriding the last for its own OS
            // type. Any other OS type keeps the generic URL set here.
            String strURL = mGame.mOSType == MyOSType.ANDROID ? "https://moreapp.example/moreapp?os=android&type=xml&id=YOUR_ANDROID_APP_ID" : "https://moreapp.example/moreapp?type=xml";
            strURL = mGame.mOSType == MyOSType.IOS ? "https://moreapp.example/moreapp?os=ios&type=xml&id=YOUR_IOS_APP_ID" : strURL;
            strURL = mGame.mOSType == MyOSType.WINDOWSPHONE ? "https://moreapp.example/moreapp?os=windowsphone&type=xml" : strURL;
            Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
            httpRequest.setHeader("Content-Type", "application/xml;charset='UTF-8'");
            httpRequest.setUrl(strURL);
            // The listener is called back asynchronously, so this method returns before any result
            // exists.
            Gdx.net.sendHttpRequest(httpRequest, httpResponseListener);
        } catch (Exception ex) {
            F_LoadFail();
        }
    }

    /**
     * Shows the retry UI, creating it on the first failure and re-attaching it on later ones. The
     * work is posted because failures are reported from the HTTP callback.
     */
    public void F_LoadFail() {
        try {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Nothing is made for a screen that has already been left.
                    if (mStage == null)
                        return;
                    if (bf == null)
                        bf = mGame.mAssetManager.getBitmapFont(mGame.mAssetManager.pf_UVBanhMi40);
                    if (t_tryagain == null)
                        t_tryagain = new Texture(Gdx.files.internal("images/button_tryagain.png"));
                    if (t_tryagain_touch == null)
                        t_tryagain_touch = new Texture(Gdx.files.internal("images/button_tryagain_touch.png"));
                    if (mib_tryagain == null) {
                        // The button is built once. Its listener detaches the button, re-attaches
                        // the spinner and sends the request again. The spinner can be added back
                        // because remove() elsewhere only detaches it from the group and leaves
                        // the field set.
                        mib_tryagain = new MyImageButton(new TextureRegionDrawable(new TextureRegion(t_tryagain)), new TextureRegionDrawable(new TextureRegion(t_tryagain_touch)));
                        mib_tryagain.setPosition((mGame.mCameraWidth / 2.0f) - (mib_tryagain.getWidth() / 2.0f), (mGame.mCameraHeight / 2.0f) - (mib_tryagain.getHeight() / 2.0f));
                        mib_tryagain.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                super.clicked(event, x, y);
                                if (mib_tryagain != null)
                                    mib_tryagain.remove();
                                if (mGroup != null)
                                    if (i_loading != null)
                                        mGroup.addActor(i_loading);
                                mGame.mAudioManager.playTouchSound();
                                F_GetMoreApp();
                            }
                        });

                    }
                    // The label is made once. It is placed 20 units above the button's top edge,
                    // or left at its default position if there is no button.
                    if (l_error == null && bf != null) {
                        LabelStyle style = new LabelStyle(bf, new Color(Color.WHITE));
                        l_error = new Label("Can't load data. Try again please!", style);
                        if (mib_tryagain != null)
                            l_error.setPosition((mGame.mCameraWidth / 2.0f) - (l_error.getWidth() / 2.0f), mib_tryagain.getY() + mib_tryagain.getHeight() + 20.0f);
                    }
                    // The spinner is detached but kept, so a retry can show it again.
                    if (i_loading != null)
                        i_loading.remove();
                    // On a repeat failure these actors are added again after having been removed
                    // by the retry click. scene2d's addActor first detaches an actor from any
                    // previous parent.
                    if (mGroup != null) {
                        if (mib_tryagain != null)
                            mGroup.addActor(mib_tryagain);
                        if (l_error != null)
                            mGroup.addActor(l_error);
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Each item gets its own instance holding that item's package text. A tap plays the touch
     * sound and asks mLeaderboard to open the store page. Nothing happens when mLeaderboard is
     * null.
     */
    public class AppClickListener extends ClickListener {
        String strPackage;

        public AppClickListener(String _strPackage) {
            strPackage = _strPackage;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            if (mGame != null && mGame.mLeaderboard != null) {
                mGame.mAudioManager.playTouchSound();
                mGame.mLeaderboard.F_OpenMoreAppStore(strPackage);
            }
        }
    }
}
