/*
 * Stand-in for the USB licence dongle, a device that is not here: find() always answers with a
 * dongle that is not present, so a licence by dongle is never granted.
 */
package com.solvero;

public class Dongle {

    public static Dongle find() {
        return new Dongle();
    }

    public boolean isPresent() {
        return false;
    }

    public String getChecksum() {
        return "";
    }
}
