package com.lantenia.migratemail;

import javax.swing.ProgressMonitor;

/**
 * Progress dialog is a pain. So a simple thread displays sort of on going progress
 */
public class ProgressThread extends Thread {
    /**
     * The progress shown is not real. It climbs 5 every half second and wraps to 0 on reaching
     * 100, so it shows 0 to 95 with a 10 second cycle. It never reaches the maximum, so the
     * monitor never closes itself.
     */
    private ProgressMonitor progressMonitor;
    private long size;
    private int progress = 0;
    private int increment;
    private volatile boolean shouldStop = false;

    /**
     * Construct a thread that cycles the given ProgressMonitor until stopped
     * @param progressMonitor Progress monitor
     * @param size stored size value
     */
    ProgressThread(ProgressMonitor progressMonitor, long size)
    {
	this.progressMonitor = progressMonitor;
	this.size = size;
	increment = 5;
    }
    
    public void setShouldStop(boolean shouldStop) {
    	this.shouldStop = shouldStop;
    }
    
    public void run() {
        try {
        	progressMonitor.setProgress(0);            
            progressMonitor.setNote(MainGUI.rb.getString("progressthread.pleasewait"));
            
            while ( true ) {
            	Thread.sleep(500);
                // Checked only after each sleep, so a stop or cancel can take up to 500 ms to take
                // effect.
                if (progressMonitor.isCanceled() || shouldStop) {
                    break;
                } 
                progress += increment;
                if (progress >= 100)
                	progress = 0;
                
                progressMonitor.setProgress(progress);
            }
            
        } catch ( InterruptedException e ){
            e.printStackTrace();
        }
  
    }
}
