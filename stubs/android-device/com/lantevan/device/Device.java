/*
 * Android device stand-in (test scope): what Robolectric lacks of a phone, its GPU and GL thread.
 * A GL that draws nothing but answers the status queries libGDX checks, a renderer thread that
 * drives AndroidGraphics as Android's GL thread does, media info for the music player, and a main
 * looper idled while the device runs. It opens AndroidLauncher as a user opens the app.
 */
package com.lantevan.device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.lantevan.etoilestar.android.AndroidLauncher;
import com.lantevan.framework.KeenGame;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

public class Device {
    public static final int WIDTH = 1920;
    public static final int HEIGHT = 1080;
    private static final long FRAME_MILLIS = 16;

    private final ActivityController<AndroidLauncher> controller;
    private final AndroidGraphics graphics;
    private final Thread renderer;
    private volatile boolean isOn = true;
    private volatile Throwable failure;
    private long downTime;

    /** Opens the app, with its surface at WIDTH x HEIGHT. */
    public Device() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        graphics = (AndroidGraphics) controller.get().getGraphics();
        Object gl = gl();
        Gdx.gl = Gdx.gl20 = (GL20) gl;
        renderer = new Thread(() -> {
            try {
                graphics.onSurfaceChanged((GL10) gl, WIDTH, HEIGHT);
                while (isOn) {
                    graphics.onDrawFrame((GL10) gl);
                    Thread.sleep(FRAME_MILLIS);
                }
            } catch (Throwable t) {
                failure = t;
            }
        }, "GLThread");
        renderer.start();
    }

    /** A GL that draws nothing; shaders compile and programs link. */
    private static Object gl() {
        AtomicInteger names = new AtomicInteger();
        return Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] {GL20.class, GL10.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                            && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
                        ((IntBuffer) args[2]).put(0, GL20.GL_TRUE);
                    }
                    Class<?> type = method.getReturnType();
                    if (type == int.class) {
                        return name.equals("glGetError") ? GL20.GL_NO_ERROR : names.incrementAndGet();
                    }
                    return type == boolean.class ? false : type == float.class ? 0f : type == String.class ? "" : null;
                });
    }

    public AndroidLauncher getActivity() {
        return controller.get();
    }

    public KeenGame getGame() {
        return (KeenGame) controller.get().getApplicationListener();
    }

    /** The next activity that the app started for a result, or null. */
    public ShadowActivity.IntentForResult nextStartedActivity() {
        return shadowOf(getActivity()).getNextStartedActivityForResult();
    }

    /** Runs until the app starts an activity for a result; null if it starts none in time. */
    public ShadowActivity.IntentForResult awaitStartedActivity(long timeoutMillis) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        runUntil(() -> (started[0] = nextStartedActivity()) != null, timeoutMillis);
        return started[0];
    }

    /** Answers an activity that the app started, as if it finished with the result code. */
    public void answer(ShadowActivity.IntentForResult started, int resultCode) {
        shadowOf(getActivity()).receiveResult(started.intent, resultCode, null);
    }

    /** Runs for the given time, idling the main looper; rethrows what stopped the renderer. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (failure != null) {
                throw new IllegalStateException("renderer stopped", failure);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the condition holds or the time is up; answers whether it holds. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(FRAME_MILLIS);
        }
        return true;
    }

    /** Runs on the game's thread, between two frames, and answers what the work returns. */
    public <T> T onGame(Supplier<T> work) {
        List<T> result = new ArrayList<>();
        getActivity().postRunnable(() -> result.add(work.get()));
        if (!runUntil(() -> !result.isEmpty(), 5000)) {
            throw new AssertionError("the game thread did not run the work in 5 s");
        }
        return result.get(0);
    }

    /** A touch on the game's view at screen pixels; action is a MotionEvent action. */
    public void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses and releases at one point, held long enough for a few frames to see it. */
    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        run(100);
        touch(MotionEvent.ACTION_UP, x, y);
        run(100);
    }

    /** Leaves the app as the back key does: finish, pause, stop and destroy, the GL thread running. */
    public void close() {
        if (!isOn) {
            return;
        }
        getActivity().finish();
        controller.pause().stop().destroy();
        isOn = false;
        try {
            renderer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
