/*
 * Keeps the current location in step between a user-supplied provider, the on-map location markers
 * and the native engine. A background LocationUpdater thread polls the provider at a set interval
 * and passes each result to setCurrentLocation, which only records a changed pending value and
 * asks for a repaint. updateLocation later moves the pending value into lastLocation and pushes it
 * to LocationComponent and the engine. The location fields are guarded by the manager's own
 * monitor, while the updater's state is guarded by the static lock, on which pause, resume,
 * setProvider and shutdown block until the thread acknowledges them.
 */
package com.skt.tmap.vsm.location;

import com.skt.tmap.vsm.map.MapEngine;

import java.lang.ref.WeakReference;

/**
 *  Main class to manage location information and location provider
 *
 *  @~korean
 *  현재 위치 및 위치정보 Provider를 관리하기 위한 메인 클래스
 */
public class VSMLocationManager
{
    /**
     * Static, so the updater threads of every manager instance share this one monitor for their
     * handshakes.
     */
    static final Object lock = new Object();

    /**
     * Seeds both pending and last location so neither is null; setCurrentLocation ignores null and
     * updateLocation calls equals on pendingLocation without a check.
     */
    private static final VSMLocationData defaultLocation = new VSMLocationData(
            126.98500557666812, 37.566461566746575, 0.0f, 0.0f
    );

    private VSMLocationData pendingLocation;
    private VSMLocationData lastLocation;
    private MapEngine engine;
    private LocationComponent locationComponent;
    private LocationUpdater updater;

    public VSMLocationManager(final MapEngine engine)
    {
        this.engine = engine;
        this.locationComponent = new LocationComponent(engine);
        this.pendingLocation = defaultLocation;
        this.lastLocation = this.pendingLocation;
        this.locationComponent.updateLocation(this.lastLocation);
        this.engine.nativeUpdateLocation(this.lastLocation);
        
        // The thread holds only a WeakReference, so it does not by itself keep this manager
        // reachable; finalize then shuts the thread down.
        updater = new LocationUpdater(new WeakReference<>(this));
        updater.start();
    }

    @Override
    public void finalize() throws Throwable
    {
        try {
            updater.shutdown();
        } finally {
            super.finalize();
        }
    }

    /**
     * LocationProvider를 기본값인 30Hz(33ms interval)로 설정하는 메소드
     *
     * @param provider location provider
     * @~korean
     * 위치 Provider를 설정한다.
     * Provider 업데이트 주기는 디폴트 값인 30fps 로 설정한다.
     * @param provider location provider
     */
    public void setLocationProvider(VSMLocationProvider provider)
    {
        // 1000/30 is integer division, giving a 33 ms poll interval.
        setLocationProvider(provider, 1000/30);
    }

    public void setCurrentLocation(VSMLocationData location)
    {
        boolean redraw = false;
        if (location != null) {
            synchronized (this) {
                // A location equal to the pending one is dropped, so a provider returning the same
                // value on each poll causes no repaint.
                if (!location.equals(pendingLocation)) {
                    pendingLocation = location;
                    redraw = true;
                }
            }
        }
        if (redraw) {
            // 다시 그리기만 요청하고, 위치 반영은 updateLocation()에서 한다.
            engine.triggerRepaint();
        }
    }

    public void updateLocation()
    {
        VSMLocationData newData = null;
        // Only the reference swap happens under the monitor; the marker and native calls run after
        // it is released.
        synchronized (this) {
            if (!pendingLocation.equals(lastLocation)) {
                lastLocation = newData = pendingLocation;
            }
        }
        if (newData != null) {
            locationComponent.updateLocation(newData);
            engine.nativeUpdateLocation(newData);
        }
    }

    public void onPause()
    {
        updater.pause();
    }

    public void onResume()
    {
        updater.resumeUpdate();
    }

    public void onDestroy()
    {
        // shutdown blocks until the thread's run has ended, so no further polls happen once the
        // markers are removed.
        updater.shutdown();
        locationComponent.removeMarkers();
    }

    /**
     * @~english
     * Getter method for last location
     * @return last location
     *
     * @~korean
     * 가장 최근에 전달받은 위치정보를 반환하는 메소드
     * @return 최근 위치 정보
     */
    public VSMLocationData getLastLocation()
    {
        synchronized (this) {
            return lastLocation;
        }
    }

    public LocationComponent getLocationComponent()
    {
        return locationComponent;
    }

    /**
     * Polling thread driven by flags under the static lock: paused is the request and resumed is
     * set by the loop once it has seen that request; pendingChange marks a new provider or a
     * resume, and providerApplied is set on the pass after the poll that follows it.
     */
    public static class LocationUpdater extends Thread
    {
        private boolean paused;
        private boolean resumed;
        private boolean stopRequested;
        private boolean finished;
        private VSMLocationProvider provider;
        private long intervalMillis;
        private boolean pendingChange;
        private boolean providerApplied;

        private WeakReference<VSMLocationManager> managerRef;

        public LocationUpdater(WeakReference<VSMLocationManager> managerRef)
        {
            this.managerRef = managerRef;
        }

        /**
         * Returns after the loop has handled the change and set providerApplied, or at once if the
         * thread is paused (resumed true) or finished; while paused, the stored provider is picked
         * up on resume.
         */
        public void setProvider(VSMLocationProvider provider, long intervalMillis)
        {
            synchronized (VSMLocationManager.lock) {
                this.provider = provider;
                this.intervalMillis = intervalMillis;
                this.providerApplied = false;
                this.pendingChange = true;
                lock.notifyAll();
                while (!this.finished && !this.resumed && !this.providerApplied) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        /**
         * The loop clears resumed, polls the provider once, then sets providerApplied, which ends
         * this wait.
         */
        public void resumeUpdate()
        {
            synchronized (lock) {
                paused = false;
                providerApplied = false;
                pendingChange = true;
                lock.notifyAll();
                while (!finished && !paused && !providerApplied) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        /**
         * Blocks until the loop has seen paused and set resumed; from then on the loop waits on
         * the lock without polling.
         */
        public void pause()
        {
            synchronized (lock) {
                paused = true;
                lock.notifyAll();
                while (!finished && !resumed) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        public void shutdown()
        {
            synchronized (lock) {
                stopRequested = true;
                lock.notifyAll();
                while (!finished) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        @Override
        public void run()
        {
            setName("VSMLocationUpdate " + getId());
            try {
                boolean applyProvider = false;
                while (true) {
                    VSMLocationProvider provider;
                    long interval;

                    synchronized (lock) {
                        while (true) {
                            if (stopRequested) {
                                return;
                            }

                            // 먼저 상태를 동기화한다
                            if (!resumed && paused) {
                                resumed = true;
                                lock.notifyAll();
                            } else if (resumed && !paused) {
                                resumed = false;
                                lock.notifyAll();
                            }

                            // applyProvider was set on the previous pass, so the acknowledgement
                            // is published only after that pass has polled the new provider.
                            if (applyProvider) {
                                pendingChange = false;
                                providerApplied = true;
                                lock.notifyAll();
                                applyProvider = false;
                            }

                            // Provider and interval are copied under the lock so the poll and wait
                            // below use one consistent pair.
                            provider = this.provider;
                            interval = this.intervalMillis;

                            if (resumed) {
                                lock.wait();
                                continue;
                            }

                            // A pending change forces one pass outside the lock, then a second
                            // pass that marks it applied; with a null provider nothing is polled
                            // but the change is still acknowledged.
                            if (pendingChange) {
                                applyProvider = true;
                                break;
                            }

                            if (provider != null) {
                                break;
                            } else {
                                // With no provider and no change, the thread waits without timeout
                                // until another method notifies it.
                                lock.wait();
                            }
                        }
                    }

                    if (provider != null) {
                        VSMLocationManager manager = managerRef.get();
                        if (manager != null) {
                            // getLocation runs without holding the lock, so a slow provider does
                            // not stop other threads from taking it.
                            manager.setCurrentLocation(provider.getLocation());
                        }
                    }

                    if (applyProvider) {
                        continue;
                    }

                    // wait(interval) rather than sleep, so a notifyAll from setProvider, pause or
                    // shutdown ends the delay early; an interval of 0 or less polls again at once.
                    if (interval > 0) {
                        synchronized (lock) {
                            lock.wait(interval);
                        }
                    }
                }
            } catch (InterruptedException e) {
                return;
            } finally {
                // Runs on return or interrupt and releases every caller blocked waiting for
                // finished.
                synchronized (lock) {
                    finished = true;
                    lock.notifyAll();
                }
            }
        }
    }

    /**
     * @~english
     * Method to set the LocationProvider
     *
     * @param provider location provider interface to register
     * @param interval interval between map updates(ms)
     *
     * @~korean
     * LocationProvider 를 설정하는 메소드
     *
     * @param provider 등록할 위치정보 Provider 인터페이스
     * @param interval 지도업데이트 호출 간격(ms)
     */
    public void setLocationProvider(VSMLocationProvider provider, long interval)
    {
        updater.setProvider(provider, interval);
    }

}
