/*
 * Fetches an XML list of apps over HTTP and shows it as a two-column scrolling grid of items with
 * download buttons, then loads each item's logo one at a time. F_InitScreen builds the background,
 * title and a spinning loading image, then calls F_GetMoreApp. That method's listener parses the
 * reply and passes the APP elements to F_ShowMoreApp, or calls F_LoadFail on a non-200 status, an
 * empty list, a parse error, a failure or a cancel. Both of those methods post their actor work
 * with Gdx.app.postRunnable and return early once mStage is null. F_DisposeScreen removes the
 * actors and disposes each texture field.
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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

public class MoreAppScreenH extends MyScreen {
	public MoreAppScreenH(MyGame pGame) {
		super(pGame);
		mScreenType = ScreenType.MoreApp;
	}

	Image i_bg, i_title, i_loading;
	Texture t_bg, t_download, t_download_touch, t_tryagain, t_tryagaintouch;
	/**
	 * One slot per APP element, in XML order; F_AddItem fills it, F_DownloadLogo reads it, and it
	 * is null before data arrives and after disposal.
	 */
	MoreAppItemH[] moreapp_item;
	Label l_error;
	BitmapFont bf;
	MyImageButton mib_tryagain;
	Texture t_icon_bg, t_loading, t_title;
	@Override
	public void F_InitScreen() {
		//----------------------------------------------------------------
		//Background
		//----------------------------------------------------------------
		t_bg = new Texture(Gdx.files.internal("images/moreapp/moreapp_bg.jpg"));
		i_bg = new Image(t_bg);
		i_bg.setSize(mGame.mCameraWidth, mGame.mCameraHeight);
		mGroup.addActor(i_bg);
		//----------------------------------------------------------------
		//Title
		//----------------------------------------------------------------
		t_title = new Texture(Gdx.files.internal("images/moreapp/moreapp_title.png"));
		i_title = new Image(t_title);
		i_title.setScale(mGame.mScale);
		i_title.setPosition(mGame.mCameraWidth / 2 - i_title.getWidth() / 2, mGame.mCameraHeight - 80 * mGame.mScaleY - i_title.getHeight() / 2);
		mGroup.addActor(i_title);
		//----------------------------------------------------------------
		//button download, icon background
		//----------------------------------------------------------------
		t_download = new Texture(Gdx.files.internal("images/moreapp/moreapp_download.png"));
		t_download_touch = new Texture(Gdx.files.internal("images/moreapp/moreapp_download_touch.png"));
		t_icon_bg = new Texture(Gdx.files.internal("images/moreapp/icon_bg.png"));
		//----------------------------------------------------------------
		//loading
		//----------------------------------------------------------------
		t_loading = new Texture(Gdx.files.internal("images/moreapp/loading.png"));
		i_loading = new Image(t_loading);
		// The origin is put at the centre so the endless rotation below spins the image in place,
		// one full turn every half second.
		i_loading.setOrigin(i_loading.getWidth() / 2, i_loading.getHeight() / 2);
		i_loading.addAction(Actions.forever(Actions.rotateBy(-360, 0.5f)));
		i_loading.setScale(mGame.mScale * 2);
		i_loading.setPosition(mGame.mCameraWidth / 2, mGame.mCameraHeight / 2);
		mGroup.addActor(i_loading);
		//----------------------------------------------------------------
		F_GetMoreApp();
	}
	public void F_ShowMoreApp(final Array<XmlReader.Element> pArrMoreApp) {
		try {

			// The HTTP listener calls back on a network thread, so actor changes are posted to run
			// on the render thread.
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
					if (pArrMoreApp != null && pArrMoreApp.size > 0) {
						// The array length equals the element count, so the indexes passed to
						// F_AddItem below always fit.
						moreapp_item = new MoreAppItemH[pArrMoreApp.size];

						Table t_moreapp = new Table();
						t_moreapp.setWidth(830 * mGame.mScaleX);
						// Two equal columns, each half of 830 * mScaleX, match the item width
						// given to F_AddItem.
						t_moreapp.columnDefaults(0).width(t_moreapp.getWidth() / 2);
						t_moreapp.columnDefaults(1).width(t_moreapp.getWidth() / 2);
						if (bf == null)
							bf = mGame.mAssetManager.getBitmapFont(mGame.mAssetManager.pf_UVBanhMi40);
						// two items per row
						for (int i = 0; i < pArrMoreApp.size; i+=2) {
							XmlReader.Element element = null;
							try {
								element = pArrMoreApp.get(i);
							} catch (Exception e) {
							}
							F_AddItem(t_moreapp, element, i, t_moreapp.getWidth() / 2, 145f);
							// This guard handles an odd count, where the final row gets no second
							// item.
							if(i + 1 < pArrMoreApp.size){
								element = null;
								try {
									element = pArrMoreApp.get(i + 1);
								} catch (Exception e) {
								}
								F_AddItem(t_moreapp, element, i + 1, t_moreapp.getWidth() / 2, 145f);
							}
							t_moreapp.row();
						}
						ScrollPane spane_moreapp = new ScrollPane(t_moreapp);
						spane_moreapp.setSize(t_moreapp.getWidth(), 415);
						spane_moreapp.setPosition(130 * mGame.mScaleX, 90f);
						if (mGroup != null)
							mGroup.addActor(spane_moreapp);
						// The logo chain starts only after every item exists, so each index it
						// walks is already filled.
						F_DownloadLogo(0);
					} else
						F_LoadFail();
				}
			});
		} catch (Exception e) {
			F_LoadFail();
		}
	}
	/**
	 * A missing child makes getChildByName return null, and the call on it throws; that is caught
	 * and leaves the field as "". A null element yields an item with all three strings empty. The
	 * item is stored at pIndex and added as the next cell of the current table row.
	 */
	public void F_AddItem(Table pTable, XmlReader.Element pXMLElement, int pIndex, float pItemWidth, float pItemHeight) {
		String strAppName = "", strLinkDownload = "", strAppLinkLogo = "";
		if (pXMLElement != null) {
			try {
				strAppName = pXMLElement.getChildByName("NAME").getText().trim();
			} catch (Exception e) {
			}
			try {
				strAppLinkLogo = pXMLElement.getChildByName("logolink").getText();
			} catch (Exception e) {
			}
			try {
				strLinkDownload = pXMLElement.getChildByName("linkdown").getText();
			} catch (Exception e) {
			}
		}
		MoreAppItemH item = new MoreAppItemH(strAppName, strLinkDownload, strAppLinkLogo, bf, new TextureRegion(t_icon_bg),
				new TextureRegion(t_download), new TextureRegion(t_download_touch), pItemWidth, pItemHeight, new AppClickListener(strLinkDownload));
		moreapp_item[pIndex] = item;
		pTable.add(item);
	}

	// Downloads logos one after another, starting at the given index
	public void F_DownloadLogo(final int pIndexLogo) {
		// Index must be inside the array and the item must have a non-empty logo URL, otherwise no
		// download starts and the chain goes on with the next item.
		if (moreapp_item != null && moreapp_item.length > pIndexLogo && moreapp_item[pIndexLogo] != null && moreapp_item[pIndexLogo].logo_url != null
				&& !moreapp_item[pIndexLogo].logo_url.equals("")) {
			// The next download starts only from F_DownloadFinish, so at most one logo loads at a
			// time. If the screen was disposed in the meantime, moreapp_item is null and the
			// finished texture is disposed instead of being assigned.
			ThreadDownloadImage tdi = new ThreadDownloadImage(moreapp_item[pIndexLogo].logo_url) {
				@Override
				public void F_DownloadFinish(TextureRegion tr) {
					if (moreapp_item != null && moreapp_item.length > pIndexLogo && moreapp_item[pIndexLogo] != null) {
						moreapp_item[pIndexLogo].F_SetLogo(tr);
						// The chain ends at the last index; for example, with length 3, index 2
						// sets its logo and starts nothing more.
						if (pIndexLogo < moreapp_item.length - 1)
							F_DownloadLogo(pIndexLogo + 1);
					} else
						tr.getTexture().dispose();
				}
			};
			tdi.start();
		} else if (moreapp_item != null && pIndexLogo < moreapp_item.length - 1)
			F_DownloadLogo(pIndexLogo + 1);
	}

	/**
	 * Every failure path here ends in F_LoadFail, which shows the try-again button.
	 */
	public void F_GetMoreApp() {
		try {
			Net.HttpResponseListener httpResponseListener = new Net.HttpResponseListener() {
				@Override
				public void handleHttpResponse(Net.HttpResponse httpResponse) {
					if (httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK) {
						String strResult;
						try {
							strResult = httpResponse.getResultAsString();
							XmlReader xmlReader = new XmlReader();
							XmlReader.Element root = xmlReader.parse(strResult);
							try {
								// The reply must be shaped as root > MOREAPP > APP. A missing
								// MOREAPP throws, and the inner catch turns that into F_LoadFail.
								Array<XmlReader.Element> arrMoreApp = root.getChildByName("MOREAPP").getChildrenByName("APP");
								if (arrMoreApp != null && arrMoreApp.size > 0)
									F_ShowMoreApp(arrMoreApp);
								else
									F_LoadFail();
							} catch (Exception e) {
								F_LoadFail();
							}
						} catch (Exception e) {
							F_LoadFail();
						}
					} else
						F_LoadFail();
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
			// Android, iOS and Windows Phone each get their own path; any other OS type uses the
			// base path.
			String strUrl = mGame.mOSType == MyOSType.ANDROID ? "https://www.appmaker.example/mobile/moreapp/android" : "https://www.appmaker.example/mobile/moreapp";

			if (mGame.mOSType == MyOSType.IOS)
				strUrl = "https://www.appmaker.example/mobile/moreapp/ios";
			if (mGame.mOSType == MyOSType.WINDOWSPHONE)
				strUrl = "https://www.appmaker.example/mobile/moreapp/windowsphone";
			Net.HttpRequest httpGet = new Net.HttpRequest(Net.HttpMethods.GET);
			httpGet.setHeader("Content-Type", "application/xml;charset='UTF-8'");
			httpGet.setUrl(strUrl);
			Gdx.net.sendHttpRequest(httpGet, httpResponseListener);
		} catch (Exception e) {
			F_LoadFail();
		}
	}

	/**
	 * The button, its textures and the label are each created once, on the first failure. Later
	 * failures reuse them and only add them back to the group.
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
					
					if (mib_tryagain == null) {
						if (t_tryagain == null)
							t_tryagain = new Texture(Gdx.files.internal("images/moreapp/button_tryagain.png"));
						if (t_tryagaintouch == null)
							t_tryagaintouch = new Texture(Gdx.files.internal("images/moreapp/button_tryagain_touch.png"));
						
						mib_tryagain = new MyImageButton(new TextureRegion(t_tryagain),new TextureRegion(t_tryagaintouch));
						mib_tryagain.setPosition(mGame.mCameraWidth / 2 - mib_tryagain.getWidth() / 2 , mGame.mCameraHeight / 2 - mib_tryagain.getHeight() / 2);
						mib_tryagain.addListener(new ClickListener(){
							@Override
							public void clicked(InputEvent event, float x, float y) {
								// A retry removes the button, brings back the spinner and repeats
								// the request. The error label stays until F_ShowMoreApp removes
								// it, and a later failure adds it again.
								super.clicked(event, x, y);
								if(mib_tryagain != null)
									mib_tryagain.remove();
								if(mGroup != null && i_loading != null)
									mGroup.addActor(i_loading);
								F_GetMoreApp();
							}
						});
					}
					
					if (l_error == null && bf != null) {
						Label.LabelStyle ls = new Label.LabelStyle(bf,new Color(Color.WHITE));
						l_error = new Label("Can't load data. Try again please!", ls);
						if(mib_tryagain != null)
							l_error.setPosition(mGame.mCameraWidth/2 - l_error.getWidth()/2, mib_tryagain.getY() + mib_tryagain.getHeight() + 20);
					}
					
					if (i_loading != null)
						i_loading.remove();
					
					if (mGroup != null)
					{
						if(mib_tryagain != null)
							mGroup.addActor(mib_tryagain);
						if(l_error != null)
							mGroup.addActor(l_error);
					}
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void F_DisposeScreen() {
		if (i_bg != null) {
			i_bg.remove();
			i_bg = null;
		}
		if(i_title != null){
			i_title.remove();
			i_title = null;
		}
		if(mib_tryagain != null){
			mib_tryagain.remove();
			mib_tryagain = null;
		}
		if(l_error != null){
			l_error.remove();
			l_error = null;
		}
		// Each item is handled in its own try, so a throwing slot, including one that is already
		// null, is logged and the loop goes on with the rest.
		if (moreapp_item != null && moreapp_item.length > 0) {
			for (int i = 0; i < moreapp_item.length; i++) {
				try {
					moreapp_item[i].F_Dispose();
					moreapp_item[i].clear();
					moreapp_item[i].remove();
					moreapp_item[i] = null;
				} catch (Exception e) {
					Gdx.app.error("ScreenMoreApp->hide()->moreapp_item", e.getMessage());
				}
			}
			moreapp_item = null;
		}
		// Setting mGroup to null makes the guarded addActor calls in posted runnables skip adding
		// actors.
		if (mGroup != null) {
			mGroup.remove();
			mGroup.clear();
			mGroup = null;
		}
		if (t_bg != null) {
			t_bg.dispose();
			t_bg = null;
		}
		if (t_download != null) {
			t_download.dispose();
			t_download = null;
		}
		if (t_download_touch != null) {
			t_download_touch.dispose();
			t_download_touch = null;
		}
		if (t_icon_bg != null) {
			t_icon_bg.dispose();
			t_icon_bg = null;
		}
		if(t_tryagain != null){
			t_tryagain.dispose();
			t_tryagain = null;
		}
		if(t_tryagaintouch != null){
			t_tryagaintouch.dispose();
			t_tryagaintouch = null;
		}
		if(t_loading != null){
			t_loading.dispose();
			t_loading = null;
		}
		if(t_title != null){
			t_title.dispose();
			t_title = null;
		}
	}
	
	//----------------------------------------------------------------------------------------------------------------------------
	//      									CLICK
	//----------------------------------------------------------------------------------------------------------------------------

	public class AppClickListener extends ClickListener {
		String strPackage;

		public AppClickListener(String pStrPackage) {
			strPackage = pStrPackage;
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			if(mGame != null && mGame.mLeaderboard != null)
				mGame.mLeaderboard.F_OpenMoreAppStore(strPackage);
		}
	}

	/**
	 * Nothing is run after the show animation.
	 */
	@Override
	public void F_FinishShowAnimation() {
		
	}
}
