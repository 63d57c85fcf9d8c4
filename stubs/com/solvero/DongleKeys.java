/*
 * Stand-in for the key chains a licence dongle is checked against: with no dongle device here
 * there are none.
 */
package com.solvero;

import java.util.Collections;
import java.util.List;

public class DongleKeys {

    public static List<String> getKeys() {
        return Collections.emptyList();
    }
}
