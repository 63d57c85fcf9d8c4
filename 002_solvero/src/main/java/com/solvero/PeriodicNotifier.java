/*
 * Runs as a thread that checks the time every 100 milliseconds. Once the set interval has passed
 * since the last tick, it calls onIdle on each listener. After pause, it calls onPaused on each
 * listener once and then exits. The started and running flags are shared with callers on other
 * threads. Only run sets started, so resetTimer returns false until the thread has started, and
 * again after pause.
 */
package com.solvero;

import java.util.Date;
import java.util.Vector;

/**
 * This Thread keeps track of a period of time and notifies all
 * listeners when that period has elapsed and notifies them again
 * when the thread has been paused.
 */
public class PeriodicNotifier extends Thread {

    private static final long INITIAL_INTERVAL = 100;

    private volatile boolean running;
    private volatile boolean started;
    private long interval;
    private long lastTickTime;
    private long sleepMillis;
    private Vector listeners;

    public PeriodicNotifier(long interval) {
        this.interval = interval;
        lastTickTime = 0;
        sleepMillis = INITIAL_INTERVAL;
        listeners = new Vector();
        started = false;
        running = false;
    }

    public void addListener(IdleListener l) {
        listeners.add(l);
    }

    public void pause() {
        started = false;
    }

    /**
     * Restarts the countdown so that onIdle can fire again. It fires at most once per reset,
     * because run clears running when it broadcasts.
     */
    public boolean resetTimer() {
        if(started) {
            running = false;
            lastTickTime = (new java.util.Date()).getTime();
            running = true;
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        lastTickTime = (new Date()).getTime();
        running = true;
        started = true;
        
        while(true) {
            try {
                if (!started) {
                    broadcastPaused(new IdleEvent(this));
                    break;
                }
 
                if(running) {
                    if (hasIntervalElapsed()){
                        running = false;
                        broadcastIdle(new IdleEvent(this));
                    }
                }
                Thread.sleep(sleepMillis);            
            }
            catch(InterruptedException ex){
                // an interrupted sleep just continues polling
            }
        } 
    }

    private void broadcastIdle(IdleEvent event) {
        for(int i = 0; i < listeners.size(); i++) {
            ((IdleListener)listeners.elementAt(i)).onIdle(event);
        }
    }

    private void broadcastPaused(IdleEvent event) {
        for(int i = 0; i < listeners.size(); i++) {
            ((IdleListener)listeners.elementAt(i)).onPaused(event);
        }
    }

    private boolean hasIntervalElapsed() {
        // The test is strictly greater than. With an interval of 1000 and a check every 100 ms,
        // onIdle fires on the first check after 1000 ms have passed, up to about 100 ms late.
        if((new Date().getTime()) > (lastTickTime + interval)) {
            return true;
        } else {
            return false;
        }
    }
}
