/*
 * Stand-in for the old Mac OS application-menu API (com.apple.mrj), which no JVM here ships.
 * The About request reaches the registered handler through java.awt.Desktop's about handler
 * where the platform has one, and through fireAbout() for a caller that plays the menu. Where
 * the platform has no application menu, a handler that is a frame gets a menu bar standing in
 * for it: one menu named by com.apple.mrj.application.apple.menu.about.name, holding About.
 */
package com.apple.mrj;

import java.awt.Desktop;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MRJApplicationUtils {

    private static MRJAboutHandler aboutHandler;

    public static void registerAboutHandler(MRJAboutHandler handler) {
        aboutHandler = handler;
        if (Desktop.isDesktopSupported()
                && Desktop.getDesktop().isSupported(Desktop.Action.APP_ABOUT)) {
            Desktop.getDesktop().setAboutHandler(e -> fireAbout());
        } else if (handler instanceof JFrame) {
            String name = System.getProperty("com.apple.mrj.application.apple.menu.about.name", "");
            JMenu menu = new JMenu(name);
            JMenuItem about = menu.add(new JMenuItem("About " + name));
            about.addActionListener(e -> fireAbout());
            JMenuBar bar = new JMenuBar();
            bar.add(menu);
            ((JFrame) handler).setJMenuBar(bar);
        }
    }

    /** What the application menu's About item does: calls the registered handler. */
    public static void fireAbout() {
        if (aboutHandler != null) {
            aboutHandler.handleAbout();
        }
    }
}
