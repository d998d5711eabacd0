/*
 * Drives map drawing on the GL surface by forwarding surface callbacks to native code. Gesture
 * transforms queued by enqueueTransform are drained one per frame in onDrawFrame before
 * nativeRenderScene draws the scene, and a state listener is told when the view is ready, before
 * each frame, after the first drawn frame and on a bad surface. GL resources are created in
 * didSurfaceCreated and released in willSurfaceDestroyed, and the surfaceCreated flag makes
 * drawing and resizing do nothing outside that window.
 */
package com.skt.tmap.vsm.map;

import android.opengl.GLSurfaceView;

import com.skt.tmap.vsm.internal.MapTransformData;
import com.skt.tmap.vsm.util.VSMLog;

import java.util.Deque;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

final class MapRenderer implements MapSurface.Renderer {

    static {
        // create egl config chooser
        GLSurfaceView.EGLConfigChooser eglConfigChooser = new GLSurfaceView.EGLConfigChooser() {
            @Override
            public EGLConfig chooseConfig(EGL10 egl10, EGLDisplay display) {
                int[][] configSpecs = {
                        {
                                EGL10.EGL_DEPTH_SIZE, 16,
                                EGL10.EGL_STENCIL_SIZE, 8,
                                EGL10.EGL_SAMPLE_BUFFERS, 1,
                                EGL10.EGL_SAMPLES, 4,
                                EGL10.EGL_RENDERABLE_TYPE, 4,
                                EGL10.EGL_NONE
                        },
                        {
                                EGL10.EGL_DEPTH_SIZE, 16,
                                EGL10.EGL_STENCIL_SIZE, 8,
                                EGL10.EGL_SAMPLE_BUFFERS, 1,
                                EGL10.EGL_SAMPLES, 2,
                                EGL10.EGL_RENDERABLE_TYPE, 4,
                                EGL10.EGL_NONE
                        },
                        {
                                EGL10.EGL_DEPTH_SIZE, 16,
                                EGL10.EGL_STENCIL_SIZE, 8,
                                EGL10.EGL_RENDERABLE_TYPE, 4,
                                EGL10.EGL_NONE
                        },
                };

                // Find a configuration that best matches our desired values
                int[] numConfigs = new int[1];
                EGLConfig[] configs = new EGLConfig[1];
                // Specs are tried in order, from 4 samples to 2 to no multisampling; the first
                // that matches at least one config is returned, and null if none do.
                for (int[] configSpec : configSpecs) {
                    boolean result = egl10 .eglChooseConfig(display, configSpec, configs, 1, numConfigs)
                            && (numConfigs[0] != 0);
                    if (result) {
                        return configs[0];
                    }
                }

                return null;
            }
        };
    }

    /**
     * Default listener so stateListener calls need no null check until setStateListener replaces
     * it.
     */
    private static final OnRendererStateListener noOpListener = new OnRendererStateListener() {
        @Override
        public void onReady(int width, int height) {
        }

        @Override
        public void onWillRenderFrame() {
        }

        @Override
        public void onFirstDrawingCallFinished() {
        }

        @Override
        public void onBadSurface() {
        }
    };

    private final MapSurface surface;
    /**
     * Holds copies of transform data, guarded by its own monitor because enqueueTransform and
     * onDrawFrame both use it.
     */
    private final Deque<MapTransformData> transformQueue = new LinkedList<>();
    private OnRendererStateListener stateListener = noOpListener;

    private boolean firstDrawingFinished = false;
    private boolean surfaceCreated;
    private long mNativePtr;

    public MapRenderer(MapEngine engine, MapSurface surface) {
        this.surface = surface;
        // Binds the native renderer to the engine; nativeFinalize in finalize is its counterpart.
        nativeInitialize(engine);
    }

    public void enqueueTransform(MapTransformData mapTransformData) {
        synchronized (transformQueue) {
            MapTransformData last = transformQueue.peekLast();
            if (last == null) {
                transformQueue.offer(new MapTransformData(mapTransformData));
            } else {
                if (mapTransformData.needTransform != last.needTransform) {
                    transformQueue.offer(new MapTransformData(mapTransformData));
                } else if (mapTransformData.needTransform) {
                    last.set(mapTransformData);
                }
            }
        }

        requestRender();
    }

    @Override
    public void didSurfaceCreated() {
        // Keeps nativeInitGL from running twice for the same surface.
        if (!surfaceCreated) {
            VSMLog.i("MapRenderer", "didSurfaceCreated()");
            nativeInitGL();
            surfaceCreated = true;
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            nativeFinalize();
        } finally {
            super.finalize();
        }
    }

    @Override
    public boolean onDrawFrame(GL10 gl) {
        if (!surfaceCreated) {
            VSMLog.w("MapRenderer", "onDrawFrame: EGL Surface is not created yet.");
            return false;
        }

        MapTransformData transformData;
        boolean requestMore;
        synchronized (transformQueue) {
            // One entry is consumed per frame; requestMore asks for another frame so the rest
            // drain over the following frames.
            transformData = transformQueue.poll();
            requestMore = !transformQueue.isEmpty();
        }
        if (transformData != null) {
            if (transformData.needTransform) {
                // Steps run as scale, rotate, translate, then tilt, with the y translation negated
                // before it reaches native code.
                nativeScaleRender(transformData.scale, transformData.scaleCenterX, transformData.scaleCenterY);
                nativeRotateRender(transformData.rotate, 0, 0);
                nativeTranslateRender(transformData.translateX, -transformData.translateY, transformData.startX, transformData.startY);
                nativeTiltRender(transformData.tiltPercent);
            } else {
                // Non-transform entries reset render values using the fling amount, degree and
                // scale.
                nativeInitRenderValues(transformData.fAmount, transformData.fDegree, transformData.flingScale);
            }
        }

        stateListener.onWillRenderFrame();
        boolean rendered = nativeRenderScene();
        // onFirstDrawingCallFinished fires at most once per renderer, after the first frame
        // nativeRenderScene reports as rendered.
        if (rendered && !firstDrawingFinished) {
            firstDrawingFinished = true;
            stateListener.onFirstDrawingCallFinished();
        }
        if (requestMore) {
            requestRender();
        }
        return rendered;
    }

    @Override
    public void onEglSwapBufferError(int error) {
        VSMLog.e("MapRenderer", "onEglSwapBufferError(): error=" + error);

        // Only EGL_BAD_SURFACE is passed on, and only while a surface is live; other errors are
        // just logged.
        switch (error) {
            case EGL10.EGL_BAD_SURFACE:
                if (surfaceCreated) {
                    stateListener.onBadSurface();
                }
                break;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (!surfaceCreated) {
            VSMLog.w("MapRenderer", "onSurfaceChanged: EGL Surface is not created yet.");
            return;
        }

        // Queued transforms are dropped and render values reset to amount 0, degree 0, scale 1
        // before the new size is set and onReady fires.
        synchronized (transformQueue) {
            transformQueue.clear();
        }
        nativeInitRenderValues(0f, 0f, 1f);
        nativeSetScreenSize(width, height);
        stateListener.onReady(width, height);
    }

    @Override
    public void willSurfaceDestroyed() {
        // Paired with didSurfaceCreated so nativeReleaseGL runs at most once per created surface.
        if (surfaceCreated) {
            VSMLog.i("MapRenderer", "willSurfaceDestroyed()");
            nativeReleaseGL();
            surfaceCreated = false;
        }
    }

    public void setStateListener(OnRendererStateListener stateListener) {
        this.stateListener = stateListener;
    }

    private native void nativeInitialize(MapEngine engine);
    private native void nativeFinalize();
    private native boolean nativeInitGL();
    private native boolean nativeReleaseGL();
    private native boolean nativeSetScreenSize(int w, int h);
    private native boolean nativeRenderScene();
    private native boolean nativeScaleRender(float scaleRate, float centerX, float centerY);
    private native boolean nativeRotateRender(float rotateAngle, float centerX, float centerY);
    private native boolean nativeTranslateRender(float dx, float dy, float fromX, float fromY );
    private native boolean nativeTiltRender(float tiltPercent);
    private native boolean nativeInitRenderValues(float amount, float degree, float scale);

    /**
     * Left empty; GL setup is done in didSurfaceCreated.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    public void requestRender() {
        surface.requestRender();
    }

    public interface OnRendererStateListener {
        public void onReady(int width, int height);
        public void onWillRenderFrame();
        public void onFirstDrawingCallFinished();
        public void onBadSurface();
    }
}
