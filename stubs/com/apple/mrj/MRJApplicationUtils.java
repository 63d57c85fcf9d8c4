/*
 * Stand-in for the old Mac OS application-menu API (com.apple.mrj), which no JVM here ships.
 * The About request reaches the registered handler through java.awt.Desktop's about handler
 * where the platform has one, and through fireAbout() for a caller that plays the menu.
 */
package com.apple.mrj;

import java.awt.Desktop;

public class MRJApplicationUtils {

    private static MRJAboutHandler aboutHandler;

    public static void registerAboutHandler(MRJAboutHandler handler) {
        aboutHandler = handler;
        if (Desktop.isDesktopSupported()
                && Desktop.getDesktop().isSupported(Desktop.Action.APP_ABOUT)) {
            Desktop.getDesktop().setAboutHandler(e -> fireAbout());
        }
    }

    /** What the application menu's About item does: calls the registered handler. */
    public static void fireAbout() {
        if (aboutHandler != null) {
            aboutHandler.handleAbout();
        }
    }
}
