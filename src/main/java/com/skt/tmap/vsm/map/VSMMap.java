/*
 * Holds one process-wide handle to the native map engine. Loading the class loads the vsmsdk_jni
 * library, createInstance builds the single instance and hands native code an app identifier, and
 * Init and Uninit start and stop the engine. Instance creation, lookup and removal synchronize on
 * a static lock, while Init and isEngineInitialized use the instance monitor for the initialized
 * flag. The other methods are thin native calls for embedded-map download, disk cache and tile
 * caching mode, and a private callback turns numeric download states into calls on the registered
 * listener.
 */
package com.skt.tmap.vsm.map;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.skt.tmap.vsm.util.VSMLog;

public final class VSMMap {
    /**
     * Guards the static instance field.
     */
    private static final Object instanceLock = new Object();
    private static VSMMap instance;

    static {
        // Runs when the class is initialized, so the native methods can be resolved before any of
        // them is called.
        VSMMap.LoadLibrary();
    }

    /**
     * The application context is stored instead of the caller's context, so the instance does not
     * keep an Activity alive.
     */
    private final Context appContext;
    private boolean engineInitialized;

    private long mNativeClass;
    /**
     * Volatile so the download callback sees the latest listener; that callback also copies it
     * into a local so a concurrent change cannot null it between the check and the call.
     */
    private volatile EmbeddedMapDownloadInfoListener downloadListener;

    private VSMMap(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * True only when an instance exists and its Init has succeeded.
     */
    public static boolean IsInitEngine() {
        synchronized (instanceLock) {
            VSMMap instance = VSMMap.instance;
            return instance != null && instance.isEngineInitialized();
        }
    }

    public static void LoadLibrary() {
        System.loadLibrary("vsmsdk_jni");
    }

    private synchronized boolean isEngineInitialized() {
        return this.engineInitialized;
    }

    private void destroyEngine() {
        nativeDestroyEngine();
        mNativeClass = 0;
        engineInitialized = false;
    }

    /**
     * Builds "package/version", with spaces in the version name replaced by underscores; for
     * example, version "1.2 beta" of com.example gives "com.example/1.2_beta". Any exception
     * yields an empty string.
     */
    private String buildAppIdentifier() {
        try {
            PackageInfo pkInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            return String.format("%s/%s", appContext.getPackageName(), pkInfo.versionName.replace(' ', '_'));
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Only the first call creates the instance and sends the identifier to native code; later
     * calls ignore their context and return the existing instance.
     */
    public static VSMMap createInstance(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new VSMMap(context);
                VSMMap.nativeSetAppIdentifier(instance.buildAppIdentifier());
            }
            return instance;
        }
    }

    /**
     * Logs every report, then passes each known state to the listener. The progress state also
     * passes itself as the type argument, unknown states are dropped, and the listener's return
     * values are ignored.
     */
    private void embeddedMapDownloadProgressCallback(int downloadState, long totalDRM, long totalOrignalDRM) {
        VSMLog.i(VSMMap.class.getSimpleName(), "embeddedMapDownloadProgressCallback"
                + " type=" + downloadState
                + " totalProgress=" + totalDRM
                + " totalOriginal=" + totalOrignalDRM);
        final VSMMap.EmbeddedMapDownloadInfoListener listener = this.downloadListener;
        if (listener == null) {
            return;
        }
        switch (downloadState) {
            case EmbeddedMapDownloadInfoListener.EmbeddedMapDownload_Checked:
                listener.OnEmbeddedMapDownloadChecked();
                break;
            case EmbeddedMapDownloadInfoListener.EmbeddedMapDownload_Started:
                listener.OnEmbeddedMapDownloadStart();
                break;
            case EmbeddedMapDownloadInfoListener.EmbeddedMapDownload_Stopped:
                listener.OnEmbeddedMapDownloadStop();
                break;
            case EmbeddedMapDownloadInfoListener.EmbeddedMapDownload_Finished:
                listener.OnEmbeddedMapDownloadEnd(true);
                break;
            case EmbeddedMapDownloadInfoListener.EmbeddedMapDownload_Failed:
                listener.OnEmbeddedMapDownloadEnd(false);
                break;
            case EmbeddedMapDownloadInfoListener.EmbeddedMapDownload_Progress:
                listener.OnEmbeddedMapDownloadProgress(downloadState, totalDRM, totalOrignalDRM);
                break;
        }
    }

    public static VSMMap getInstance() {
        synchronized (instanceLock) {
            return instance;
        }
    }

    /**
     * Destroys the native engine before dropping the instance, so a later createInstance starts
     * fresh.
     */
    public static void removeInstance() {
        synchronized (instanceLock) {
            if (instance != null) {
                instance.destroyEngine();
                instance = null;
            }
        }
    }

    /**
     * A repeat call logs an error and returns true without reinitializing; a native failure leaves
     * the flag false, so Init can be tried again.
     */
    public synchronized boolean Init() {
        if (engineInitialized) {
            VSMLog.e("VSMMap", "VSMMap has been already initialized");
            return true;
        }
        engineInitialized = nativeInitEngine();
        return engineInitialized;
    }

    /**
     * The static instance is kept, so the same object can be initialized again.
     */
    public void Uninit() {
        destroyEngine();
    }

    /**
     * Any native value that does not map to a mode is reported as HYBRID.
     */
    public TileCachingMode getTileDiskCachingMode() {
        TileCachingMode mode = TileCachingMode.fromInteger(nativeGetTileDiskCachingMode());
        if (mode == null) {
            mode = TileCachingMode.HYBRID;
        }
        return mode;
    }

    /**
     * Sends the ordinal values 0, 1 or 2; a null mode throws a NullPointerException when it
     * reaches the switch.
     */
    public void setTileDiskCachingMode(TileCachingMode mode) {
        switch (mode) {
            case STREAMING_ONLY:
                nativeSetTileDiskCachingMode(0);
                break;
            case HYBRID:
                nativeSetTileDiskCachingMode(1);
                break;
            case EMBEDDED:
                nativeSetTileDiskCachingMode(2);
                break;
            default:
                nativeSetTileDiskCachingMode(1);
                break;
        }
    }

    public static String getEngineVersion() {
        return VSMMap.nativeGetEngineVersion();
    }

    // 임베디드맵 체크
    public void checkNewEmbeddedMap() { nativeCheckNewEmbeddedMap(); }

    // 임베디드맵 다운로드 시작
    public boolean startEmbeddedMapDownload() { return nativeStartEmbeddedMapDownload(); }

    // 임베디드맵 다운로드 중지
    public boolean stopEmbeddedMapDownload() { return nativeStopEmbeddedMapDownload(); }

    // 임베디드맵 지도버전 체크
    public String getEmbeddedMapLocalVersion() { return nativeGetEmbeddedMapLocalVersion(); }

    // 임베디드맵 설치가능 상태 체크
    public boolean getEmbeddedMapAvailable()   { return nativeGetEmbeddedMapAvailable(); }

    // 임베디드맵 삭제
    public boolean deleteEmbeddedMap() { return nativeDeleteEmbeddedMap(); }

    // getMapUpdateAvailable
    public boolean getMapUpdateAvailable() { return nativeGetMapUpdateAvailable(); }

    // getMapContinuousDownloadAvailable
    public boolean getMapContinuousDownloadAvailable() { return nativeGetMapContinuousDownloadAvailable(); }

    // clean up disk cache
    public boolean cleanUpDiskCache() { return nativeCleanUpDiskCache(); }

    // set disk cache size limit
    public void setDiskCacheSizeLimit(final long fileSize) { nativeSetDiskCacheSizeLimit(fileSize); }

    // get disk cache size limit
    public long getDiskCacheSizeLimit() { return nativeGetDiskCacheSizeLimit(); }

    // get disk cache size
    public long getDiskCacheSize() { return nativeGetDiskCache(); }

    // get map version
    public String getMapVersion() { return nativeGetMapVersion(); }

    // get map total download size
    public long getTotalMapDownloadSize() { return nativeGetMapTotalDownloadSize(); }

    // get map downloaded size
    public long getMapDownloadedSize() { return nativeGetMapDownloadedSize(); }

    // set embedded map download listener
    public void setEmbeddedMapDownloadListener(EmbeddedMapDownloadInfoListener listener) { this.downloadListener = listener; }

    public native long getNativeAddress();

    public native void forceNativeCrash();
    public native void setResourceCacheSize(long maxCacheSize);

    private native boolean nativeInitEngine();
    private static native String nativeGetEngineVersion();
    private native void nativeDestroyEngine();
    private static native void nativeSetAppIdentifier(String apkpackagename);

    private native void nativeCheckNewEmbeddedMap();
    private native boolean nativeStartEmbeddedMapDownload();
    private native boolean nativeStopEmbeddedMapDownload();
    private native String nativeGetEmbeddedMapLocalVersion();
    private native boolean nativeGetEmbeddedMapAvailable();
    private native boolean nativeDeleteEmbeddedMap();
    private native boolean nativeCleanUpDiskCache();
    private native void nativeSetDiskCacheSizeLimit(long fileSize);
    private native long nativeGetDiskCacheSizeLimit();
    private native long nativeGetDiskCache();
    private native int nativeGetTileDiskCachingMode();
    private native void nativeSetTileDiskCachingMode(int mode);
    private native boolean nativeGetMapUpdateAvailable();
    private native boolean nativeGetMapContinuousDownloadAvailable();
    private native String nativeGetMapVersion();
    private native long nativeGetMapTotalDownloadSize();
    private native long nativeGetMapDownloadedSize();

    /**
     * Numeric states 300–305 that the download callback maps to these methods.
     */
    public interface EmbeddedMapDownloadInfoListener{
        public static final int EmbeddedMapDownload_Started = 300;
        public static final int EmbeddedMapDownload_Stopped = 301;
        public static final int EmbeddedMapDownload_Progress = 302;
        public static final int EmbeddedMapDownload_Finished = 303;
        public static final int EmbeddedMapDownload_Failed = 304;
        public static final int EmbeddedMapDownload_Checked = 305;

        boolean OnEmbeddedMapDownloadChecked();
        boolean OnEmbeddedMapDownloadStart();
        boolean OnEmbeddedMapDownloadStop();
        boolean OnEmbeddedMapDownloadProgress(int type, long totalProgress, long totalOrignalDR);
        boolean OnEmbeddedMapDownloadEnd(boolean isSuccessed);
    }

    //disk caching mode
    public enum TileCachingMode{

        STREAMING_ONLY(0),
        HYBRID(1),
        EMBEDDED(2);
        private final int value;

        TileCachingMode(int value) {
            this.value = value;
        }

        /**
         * Searches linearly and returns null for an unknown value, which getTileDiskCachingMode
         * replaces with HYBRID.
         */
        public static TileCachingMode fromInteger(int value) {
            for (TileCachingMode i : TileCachingMode.values()) {
                if (i.getValue() == value) {
                    return i;
                }
            }
            return null;
        }
        public int getValue() {
            return value;
        }

    }

}
