/*
 * Starts one headless game per JVM and lets tests drive it from their own thread. run posts work
 * to the render thread and blocks up to ten seconds for the result; waitUntil polls a condition
 * there every 20 ms, and show, tap and keyUp are built on these. The fakes are installed in create
 * before the game's own create runs, so everything the game makes sees them. The static fields are
 * shared between the fakes and the tests: status and body set the next HTTP answer, while
 * requests, opened, textInput and exits record what the game did.
 */
package com.pririvia.fruit.shoot;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.StreamUtils;
import com.pririvia.fruit.shoot.desktop.DesktopLeaderboard;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ralvavio.pririvia.commons.MyOSType;
import ralvavio.pririvia.commons.MyScreen;
import ralvavio.pririvia.commons.ScreenType;

/**
 * Runs the real MyGdxGame, as the desktop start joins it, on libGDX's headless backend: a GL
 * that draws nothing, a 640x960 window, an input that keeps its processor and the text-input
 * listener, an Application whose exit is only counted, and a Net whose answer each test sets.
 */
public class GameHarness {
    /**
     * Made in start and created on the render thread; null until start has run.
     */
    public static MyGdxGame game;
    /**
     * Read when a request is sent, so a change affects only later requests; a value below zero
     * makes the request fail.
     */
    public static volatile int status = 200;
    public static volatile String body = "";
    /**
     * Copy-on-write lists, since the fakes add to them on another thread while tests read them.
     */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    public static final List<String> opened = new CopyOnWriteArrayList<>();
    public static volatile Input.TextInputListener textInput;
    public static volatile int exits;
    /**
     * Set when a frame throws, so that waitUntil fails with the cause instead of timing out.
     */
    static volatile Throwable failure;
    /** The screen that the start reached once the assets had loaded. */
    public static MyScreen firstMenu;

    /** A stand-in for an interface: each call goes to the handler, which returns null for the default value. */
    @SuppressWarnings("unchecked")
    static <T> T fake(Class<T> type, InvocationHandler handler) {
        // A non-null result is passed through, as is any result of a method that returns an object
        // or void; a null for a primitive return becomes false, 0f, 0L or an int 0, which avoids a
        // failure when the null is unboxed.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            Object result = handler.invoke(p, m, a);
            Class<?> r = m.getReturnType();
            if (result != null || !r.isPrimitive() || r == void.class) return result;
            return r == boolean.class ? (Object) false : r == float.class ? (Object) 0f : r == long.class ? (Object) 0L : (Object) 0;
        });
    }

    public static synchronized void start() throws Exception {
        // Later calls return at once, so every test class shares the first game.
        if (game != null) return;
        File home = new File("target/home");
        // The backend keeps preferences in external storage under user.home, so pointing it at an
        // emptied folder starts each run with no saved scores, options or device id.
        deleteAll(home);
        System.setProperty("user.home", home.getAbsolutePath());
        // Built with the same arguments as DesktopLauncher uses.
        game = new MyGdxGame(MyOSType.DESKTOP, 640, 960, 640, 960, new DesktopLeaderboard());
        new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                // The fakes must be in place before game.create, which computes the camera world
                // from Gdx.graphics.
                install();
                game.create();
            }

            @Override
            public void render() {
                try {
                    game.render();
                } catch (Throwable t) {
                    // Kept and then rethrown, so the waiting test sees the cause and the frame
                    // still fails as it would outside the tests.
                    failure = t;
                    throw t;
                }
            }
        }, new HeadlessApplicationConfiguration());
        // The start has reached the menu once the type is Menu and the menu's fade-in action has
        // finished.
        waitUntil(() -> game.mCurrentScreen == ScreenType.Menu && menuShown());
        firstMenu = screen();
    }

    static boolean menuShown() {
        // An empty action list on the group means that the fade added in MyScreen.show is over.
        return screen().mGroup.getActions().size == 0;
    }

    static void install() {
        Gdx.gl = Gdx.gl20 = fake(GL20.class, (p, m, a) -> {
            // Shaders and buffers get names, and compile and link.
            if ((m.getName().equals("glGetShaderiv") || m.getName().equals("glGetProgramiv"))
                    && ((Integer) a[1] == GL20.GL_COMPILE_STATUS || (Integer) a[1] == GL20.GL_LINK_STATUS))
                ((IntBuffer) a[2]).put(0, 1);
            // Answering 1 for every int result gives each created shader, program, buffer and
            // texture a nonzero name.
            return m.getReturnType() == String.class ? "" : m.getReturnType() == int.class ? (Object) 1 : null;
        });
        // The original graphics is kept as a clock, so delta time and frame ids still advance
        // while the size is fixed at 640x960, the same as the launcher's window.
        final Graphics timer = Gdx.graphics;
        Gdx.graphics = new MockGraphics() {
            public int getWidth() { return 640; }
            public int getHeight() { return 960; }
            public int getBackBufferWidth() { return 640; }
            public int getBackBufferHeight() { return 960; }
            public float getDeltaTime() { return timer.getDeltaTime(); }
            public long getFrameId() { return timer.getFrameId(); }
        };
        // Keeps the processor that MyScreen.show sets, so keyUp and tap can call it directly; no
        // dialog is shown, and tests answer through textInput.
        Gdx.input = new MockInput() {
            InputProcessor processor;
            public void setInputProcessor(InputProcessor p) { processor = p; }
            public InputProcessor getInputProcessor() { return processor; }
            public void getTextInput(TextInputListener listener, String title, String text, String hint) { textInput = listener; }
        };
        final Application real = Gdx.app;
        // Every call goes to the real headless app except exit, which is only counted, so a test
        // can see the menu's exit while the loop keeps running; InvocationTargetException is
        // unwrapped so callers see the real exception.
        Gdx.app = fake(Application.class, (p, m, a) -> {
            if (m.getName().equals("exit")) { exits++; return null; }
            try {
                return m.invoke(real, a);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
        // Answers on its own thread, as the real Net does.
        Gdx.net = fake(Net.class, (p, m, a) -> {
            // A call to openURI is only recorded, and it reports success.
            if (m.getName().equals("openURI")) { opened.add((String) a[0]); return true; }
            if (!m.getName().equals("sendHttpRequest")) return null;
            final Net.HttpRequest request = (Net.HttpRequest) a[0];
            final Net.HttpResponseListener listener = (Net.HttpResponseListener) a[1];
            // Logged as the URL and the content joined by '?', so a URL u with content a=1 gives
            // "u?a=1".
            requests.add(request.getUrl() + "?" + request.getContent());
            // Status and body are copied now, so a later change by a test does not alter an answer
            // still in flight.
            final int s = status;
            final String b = body;
            new Thread(() -> {
                if (listener == null) return;
                // Below zero the listener gets an IOException; otherwise the response gives the
                // status and the body as a string, bytes or a stream, and null for anything else.
                if (s < 0) { listener.failed(new IOException("no server")); return; }
                listener.handleHttpResponse(fake(Net.HttpResponse.class, (p2, m2, a2) -> {
                    switch (m2.getName()) {
                        case "getStatus": return new HttpStatus(s);
                        case "getResultAsString": return b;
                        case "getResult": return b.getBytes("UTF-8");
                        case "getResultAsStream": return new ByteArrayInputStream(b.getBytes("UTF-8"));
                        default: return null;
                    }
                }));
            }).start();
            return null;
        });
    }

    /** Runs on the render thread and waits for the result. */
    public static <T> T run(Callable<T> task) throws Exception {
        // The task's own exception comes back wrapped by get. Called on the render thread, the
        // call would wait for a task queued behind itself and time out, so only a test thread may
        // call it.
        FutureTask<T> f = new FutureTask<>(task);
        Gdx.app.postRunnable(f);
        return f.get(10, TimeUnit.SECONDS);
    }

    public static void run(Runnable task) throws Exception {
        run(() -> { task.run(); return null; });
    }

    public static void waitUntil(BooleanSupplier condition) throws Exception {
        // Each check runs on the render thread, so the condition reads game state without racing
        // it; the loop gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Checked first, so a crash in a frame is reported at once rather than as a timeout.
            if (failure != null) throw new AssertionError("render failed", failure);
            // Until start has made the game and the app there is nothing to ask, so the loop only
            // sleeps.
            if (game != null && Gdx.app != null && run(condition::getAsBoolean)) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    public static MyScreen screen() {
        return (MyScreen) game.getScreen();
    }

    /** Shows a screen and waits until its fade-in has ended. */
    public static <S extends MyScreen> S show(S s) throws Exception {
        // setScreen hides the old screen and shows this one within this run.
        run(() -> game.setScreen(s));
        // mGroup is set in show; an empty action list means that any fade has ended and
        // F_FinishShowAnimation has run.
        waitUntil(() -> s.mGroup != null && s.mGroup.getActions().size == 0);
        return s;
    }

    /** A touch down and up at a point of the 640x960 world. */
    public static void tap(float x, float y) throws Exception {
        run(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            // Input y counts down from the top, so a world y is flipped: a tap at (62, 919)
            // becomes (62, 41). This holds because the world and the window are both 640x960.
            input.touchDown((int) x, (int) (960 - y), 0, Input.Buttons.LEFT);
            input.touchUp((int) x, (int) (960 - y), 0, Input.Buttons.LEFT);
        });
    }

    /** A tap on the middle of an actor on the stage. */
    public static void tap(Actor actor) throws Exception {
        // The centre is converted to stage coordinates on the render thread and then tapped like
        // any point.
        Vector2 centre = run(() -> actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        tap(centre.x, centre.y);
    }

    public static void keyUp(int keycode) throws Exception {
        // Goes to the InputMultiplexer set by MyScreen.show, so the stage sees the key first and
        // then the game's KeyUpListener.
        run(() -> Gdx.input.getInputProcessor().keyUp(keycode));
    }

    /** Whether an actor of this type, with this text if given, is on the screen's stage. */
    public static boolean has(Class<? extends Actor> type, String text) {
        return find(screen().mStage.getRoot(), type, text) != null;
    }

    static Actor find(Group group, Class<? extends Actor> type, String text) {
        for (Actor a : group.getChildren()) {
            // The text is matched against the actor's toString, and a null text matches any actor
            // of the type; the first match in depth-first order wins.
            if (type.isInstance(a) && (text == null || a.toString().contains(text))) return a;
            if (a instanceof Group) {
                Actor found = find((Group) a, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void deleteAll(File f) {
        // listFiles gives null for a plain or missing file, so such a file is only deleted; a
        // failed delete is ignored.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteAll(c);
        f.delete();
    }
}
