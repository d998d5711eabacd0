/*
 * Hands a result packet from a producer thread to a consumer waiting on an integer id. A caller
 * marks an id with ready, then pop blocks on the results monitor until put stores a packet for it,
 * the timeout passes, or clear deactivates the queue. put drops the id from readyIds and wakes
 * waiters. readyIds holds ids as decimal strings while results is keyed by Integer, and each
 * collection is guarded by its own monitor.
 */
package com.lantevik.smartapp.util;

import java.util.ArrayList;
import java.util.HashMap;

import app.core2.Logger;
import app.core2.Packet2;

/**
 * 결과 값을 받을 준비를 한다.
 */
public class ResultQueue {
    public final ArrayList<String> readyIds = new ArrayList<>();
    public final HashMap<Integer, Packet2> results = new HashMap<>();
    /**
     * ready sets it true and clear sets it false; pop stops waiting as soon as it is false.
     */
    public volatile boolean active;

    public ResultQueue() {
        readyIds.clear();
        results.clear();
        active = false;
    }

    public void clear() {
        try {
            active = false;

            // Notifying after clearing wakes every blocked pop, which then sees active false and
            // returns null.
            synchronized (results) {
                results.clear();
                results.notifyAll();
            }

            synchronized (readyIds) {
                readyIds.clear();
            }
        }
        catch (Throwable t) {
            Logger.error(t);
        }
    }

    public boolean enable(int nId) {
        try {
            // 결과를 받을 준비 여부를 확인한다.
            synchronized(readyIds) {
                // Ids are compared in string form, e.g. id 7 is looked up as "7".
                return readyIds.contains(Integer.toString(nId));
            }
        }
        catch (Throwable t) {
            Logger.error(t);
        }

        return false;
    }

    public Packet2 pop(int nId, long nTimeout) {
        synchronized (results) {
            long nStartedTime = System.currentTimeMillis();

            // Re-checks after every wake-up, because put notifies all waiters for any id and waits
            // can wake spuriously.
            while (results.containsKey(nId) == false && active) {
                try {
                    // A non-positive timeout waits until put or clear.
                    if (nTimeout <= 0) {
                        results.wait();
                    }
                    else {
                        results.wait(nTimeout);

                        // Elapsed time is measured from the start, but each wait lasts a full
                        // nTimeout; with 100 ms, a wake at 90 ms for another id waits again, so
                        // the loop ends near 190 ms.
                        if (Math.abs(System.currentTimeMillis() - nStartedTime) > nTimeout) {
                            break;
                        }
                    }
                }
                catch (InterruptedException e) {
                    // Restores the interrupt flag and returns whatever result is present, possibly
                    // null.
                    Thread.currentThread().interrupt();
                    break;
                }
                catch (Throwable t) {
                    Logger.error(t);
                }
            }

            // Removing the packet delivers it only once; a second pop for the same id waits again.
            return (results.containsKey(nId) == true) ? results.remove(nId) : null;
        }
    }

    public void put(int nId, Packet2 packet) {
        try {
            // 결과를 받을 준비를 해제한다.
            synchronized(readyIds) {
                readyIds.remove(Integer.toString(nId));
            }

            // 결과를 저장한다.
            synchronized (results) {
                results.put(nId, packet);
                results.notifyAll();
            }
        }
        catch (Throwable t) {
            Logger.error(t);
        }
    }

    public void ready(int nId) {
        try {
            active = true;

            synchronized (results) {
                // Drops any leftover packet for this id so a later pop cannot return a result from
                // an earlier request.
                results.remove(nId);
            }

            // 결과를 받기 전에 준비를 한다.
            synchronized (readyIds) {
                readyIds.add(Integer.toString(nId));
            }
        }
        catch (Throwable t) {
            Logger.error(t);
        }
    }

    public boolean running(int nId) {
        try {
            // An inactive queue reports false even if a packet is still stored.
            if (active == false) {
                return false;
            }

            synchronized(readyIds) {
                if (readyIds.contains(Integer.toString(nId)) == true) {
                    return true;
                }
            }

            synchronized (results) {
                if (results.containsKey(nId)) {
                    return true;
                }
            }
        }
        catch (Throwable t) {
            Logger.error(t);
        }

        return false;
    }
}
