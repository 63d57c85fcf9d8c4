/*
 * Stand-in for the watcher of a licence dongle (a device that is not here): it checks the dongle
 * once and tells the listener whether it is there.
 */
package com.solvero;

import com.solvero.emailchemy.api.LicenseDongleListener;

public class DongleMonitor implements Runnable {

    private Dongle dongle;
    private LicenseDongleListener listener;

    public void setDongle(Dongle dongle) {
        this.dongle = dongle;
    }

    public void setListener(LicenseDongleListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (dongle != null && dongle.isPresent()) {
            listener.donglePresent();
        } else {
            listener.dongleRemoved();
        }
    }
}
