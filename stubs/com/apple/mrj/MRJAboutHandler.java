/*
 * Stand-in for the old Mac OS application-menu API (com.apple.mrj), which no JVM here ships.
 * MainGUI implements this callback for the About item of the application menu.
 */
package com.apple.mrj;

public interface MRJAboutHandler {
    void handleAbout();
}
