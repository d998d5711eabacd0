// Stand-in for the map SDK's MapSurface, written from the app's calls: the engine's drawing surface.
package com.skt.tmap.vsm.map;

// There is no GL context here: the "render thread" is the main looper, each requested frame calls
// the renderer once there, and queued events run there in order.
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapSurface {
    /** The default config chooser: EGL's first config. */
    public static final GLSurfaceView.EGLConfigChooser DEFAULT_CONFIG_CHOOSER = null;

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        boolean onDrawFrame(GL10 gl);

        void didSurfaceCreated();

        void willSurfaceDestroyed();

        void onEglSwapBufferError(int error);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Surface surface;
    private Renderer renderer;
    private GLSurfaceView.EGLConfigChooser configChooser;
    private int clientVersion;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private int fps = 30;
    private boolean paused = true;
    private boolean created;
    private boolean framePending;
    private long frameTime;
    private long lastFrameStart;
    private float estimatedFps;
    private ArrayList<Float> profile;
    private int profileSkip;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            framePending = false;
            drawFrame();
        }
    };

    public MapSurface(Context context, Surface surface) {
        this.context = context;
        this.surface = surface;
    }

    /**
     * The chooser is only stored here. This stub never makes an EGL context, so neither the
     * chooser nor the client version set below ever takes effect.
     */
    public void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser chooser) {
        configChooser = chooser;
    }

    public void setEGLContextClientVersion(int version) {
        clientVersion = version;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
        if (mode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            requestRender();
        }
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public float getEstimatedFps() {
        return estimatedFps;
    }

    /** Duration of the last frame in milliseconds. */
    public long getFrameTime() {
        return frameTime;
    }

    public void queueEvent(Runnable task) {
        handler.post(task);
    }

    public void requestRender() {
        if (!framePending && created && !paused && renderer != null) {
            framePending = true;
            handler.post(frame);
        }
    }

    private void drawFrame() {
        if (!created || paused || renderer == null) {
            return;
        }
        long start = SystemClock.uptimeMillis();
        if (lastFrameStart > 0 && start > lastFrameStart) {
            estimatedFps = 1000f / (start - lastFrameStart);
        }
        lastFrameStart = start;
        // The renderer is handed a null GL10, and onSurfaceCreated gets null for both of its
        // arguments, because no GL context exists in this stub. A renderer that calls into them
        // fails here. The boolean that onDrawFrame returns is ignored, and the next frame is
        // scheduled regardless.
        renderer.onDrawFrame(null);
        frameTime = SystemClock.uptimeMillis() - start;
        if (profile != null) {
            profile.add((float) frameTime);
        }
        if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY && !framePending) {
            framePending = true;
            handler.postDelayed(frame, fps > 0 ? 1000 / fps : 0);
        }
    }

    public void surfaceCreated(Surface surface) {
        this.surface = surface;
        created = true;
        if (renderer != null) {
            renderer.onSurfaceCreated(null, null);
            renderer.didSurfaceCreated();
        }
    }

    public void surfaceChanged(int width, int height) {
        if (renderer != null) {
            renderer.onSurfaceChanged(null, width, height);
        }
        requestRender();
    }

    public void surfaceDestroyed() {
        if (renderer != null) {
            renderer.willSurfaceDestroyed();
        }
        created = false;
        surface = null;
        handler.removeCallbacks(frame);
        framePending = false;
    }

    public void onPause() {
        paused = true;
        handler.removeCallbacks(frame);
        framePending = false;
    }

    public void onResume() {
        paused = false;
        requestRender();
    }

    public void onAttachedToWindow() {
        requestRender();
    }

    public void onDetachedFromWindow() {
        handler.removeCallbacks(frame);
        framePending = false;
    }

    public void startProfile() {
        startProfile(0);
    }

    /**
     * Records the duration of each frame drawn from now on; stopProfile leaves out the last
     * skipLastFrameCount of them.
     */
    public void startProfile(int skipLastFrameCount) {
        profile = new ArrayList<>();
        profileSkip = skipLastFrameCount;
    }

    public ArrayList<Float> stopProfile() {
        ArrayList<Float> result = profile != null ? profile : new ArrayList<Float>();
        for (int i = 0; i < profileSkip && !result.isEmpty(); i++) {
            result.remove(result.size() - 1);
        }
        profile = null;
        return result;
    }
}
