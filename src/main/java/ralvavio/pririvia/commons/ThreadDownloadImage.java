package ralvavio.pririvia.commons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches one image in the background. The texture is made on the render thread, which holds
 * the GL context, and handed to F_DownloadFinish there. A failed download is logged and ends
 * without a call.
 */
public abstract class ThreadDownloadImage extends Thread {
    String mUrl;

    public ThreadDownloadImage(String url) {
        mUrl = url;
        setDaemon(true);
    }

    public abstract void F_DownloadFinish(TextureRegion region);

    @Override
    public void run() {
        try {
            InputStream in = new URL(mUrl).openStream();
            final byte[] bytes;
            try {
                bytes = StreamUtils.copyStreamToByteArray(in);
            } finally {
                StreamUtils.closeQuietly(in);
            }
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
                    Texture texture = new Texture(pixmap);
                    pixmap.dispose();
                    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    F_DownloadFinish(new TextureRegion(texture));
                }
            });
        } catch (Exception ex) {
            Gdx.app.error("ThreadDownloadImage", mUrl + ": " + ex);
        }
    }
}
