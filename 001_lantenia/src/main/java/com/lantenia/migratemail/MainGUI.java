/*
 * Builds the main window: explanatory text above and below, a list of converted output files in
 * the centre, and three buttons on the right for choosing a mailbox file, deleting source folders
 * and quitting. Choosing a .pst, .ost or .eml file builds a MailType with a fresh progress monitor
 * and starts its mail conversion, whose results later land in the shared list model. The static
 * resource bundle here supplies user-visible strings to the other classes as well. On Mac OS the
 * About menu item opens an AboutDialog built on first use.
 */
package com.lantenia.migratemail;

import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJApplicationUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ProgressMonitor;
import javax.swing.UIManager;

/**
 * MainGUI builds the application's main window. The real work is done in
 * other specialized object classes. MainGUI registers a separate AboutDialog
 * as the handler for the Mac OS application menu's About item.
 *
 */
public class MainGUI extends JFrame implements MRJAboutHandler {

    private static boolean macOS = System.getProperty("mrj.version") != null;

    public static Locale locale = Locale.getDefault();

    /**
     * Loaded once at class initialisation for the default locale; MailType, ConvertToMbox and
     * AboutDialog read MainGUI.rb, so the bundle must load before any of them run.
     */
    public static ResourceBundle rb = ResourceBundle.getBundle("com.lantenia.migratemail.Resources", locale);

    // Buttons.
    JButton //
            manual = new JButton(rb.getString("maingui.manual")),
            clean = new JButton(rb.getString("maingui.clean")),
            exit = new JButton(rb.getString("maingui.exit"));

    /**
     * Backs the visible list; conversion code adds absolute output paths to it through getModel.
     */
    DefaultListModel model = new DefaultListModel();
    JList lst = new JList(model);
    JScrollPane listPane = new JScrollPane(lst);

    int lstCount = 0;

    public DefaultListModel getModel() {
        return model;
    }

    /** String holds name of selected file */
    String filename = new String();
    /** String holds path of selected file */
    String directory = new String();

    protected AboutDialog aboutDialog;


    public MainGUI() throws HeadlessException {
        // Registers this frame as the Mac OS About handler, so handleAbout runs when the About
        // menu item is chosen.
        MRJApplicationUtils.registerAboutHandler(this);
        setTitle(rb.getString("title"));

        // UIManager defaults are process-wide, so every option pane shown afterwards uses these
        // localised button labels.
        UIManager.put("OptionPane.cancelButtonText", rb.getString("msgbox.cancel"));
        UIManager.put("OptionPane.noButtonText", rb.getString("msgbox.no"));
        UIManager.put("OptionPane.okButtonText", rb.getString("msgbox.ok"));
        UIManager.put("OptionPane.yesButtonText", rb.getString("msgbox.yes"));

        // Ten rows show before the list starts to scroll.
        lst.setVisibleRowCount(10);

        Panel topPanel = new Panel();
        topPanel.setLayout(new BorderLayout());
        {
            Panel topRow = new Panel();
            topRow.setLayout(new FlowLayout());
            {
                // A read-only, transparent, unfocusable text area with word wrap serves as a
                // multi-line label; the two areas below follow the same pattern.
                JTextArea top1 = new JTextArea(3, 40);
                top1.setText(rb.getString("maingui.top1"));
                top1.setEditable(false);
                top1.setCursor(null);
                top1.setOpaque(false);
                top1.setFocusable(false);
                top1.setWrapStyleWord(true);
                top1.setLineWrap(true);
                topRow.add(top1);
            }
            topPanel.add(topRow, BorderLayout.NORTH);
            {
                Panel secondRow = new Panel();
                secondRow.setLayout(new FlowLayout());
                JTextArea top2 = new JTextArea(5, 40);
                top2.setText(rb.getString("maingui.top2"));
                top2.setEditable(false);
                top2.setCursor(null);
                top2.setOpaque(false);
                top2.setFocusable(false);
                top2.setWrapStyleWord(true);
                top2.setLineWrap(true);
                secondRow.add(top2);
                topPanel.add(secondRow, BorderLayout.SOUTH);
            }
            add(topPanel, BorderLayout.NORTH);
            {
                Panel bottomRow = new Panel();
                bottomRow.setLayout(new FlowLayout());
                JTextArea bottom1 = new JTextArea(4, 40);
                bottom1.setText(rb.getString("maingui.bottom1"));
                bottom1.setEditable(false);
                bottom1.setCursor(null);
                bottom1.setOpaque(false);
                bottom1.setFocusable(false);
                bottom1.setWrapStyleWord(true);
                bottom1.setLineWrap(true);
                bottomRow.add(bottom1);
                add(bottomRow, BorderLayout.SOUTH);
            }

            // A blank label in the west slot keeps the list away from the window's left edge.
            Label leftSide = new Label(" ");
            Panel listColl = new Panel();
            listColl.setLayout(new BorderLayout(10, 10));
            {
                listColl.add(leftSide, BorderLayout.WEST);
                listColl.add(listPane, BorderLayout.CENTER);
            }
            add(listColl, BorderLayout.CENTER);

            Panel rightSide = new Panel();
            rightSide.setLayout(new BoxLayout(rightSide, BoxLayout.Y_AXIS));

            manual.addActionListener(new OpenL());
            // Each button is capped at 90 by 20 so BoxLayout does not stretch it to the column
            // width, and the glue between buttons spreads them evenly down the side.
            manual.setMaximumSize(new Dimension(90, 20));
            manual.setAlignmentX(Component.CENTER_ALIGNMENT);
            rightSide.add(Box.createGlue());
            rightSide.add(manual);

            clean.addActionListener(new CleanL());
            clean.setMaximumSize(new Dimension(90, 20));
            clean.setAlignmentX(Component.CENTER_ALIGNMENT);
            rightSide.add(Box.createGlue());
            rightSide.add(clean);

            exit.addActionListener(new ExitL());
            exit.setMaximumSize(new Dimension(90, 20));
            exit.setAlignmentX(Component.CENTER_ALIGNMENT);
            rightSide.add(Box.createGlue());
            rightSide.add(exit);

            rightSide.add(Box.createGlue());

            add(rightSide, BorderLayout.EAST);
        }
    }

    public int getLstCount() {
        return lstCount;
    }

    public void setLstCount(int lstCount) {
        this.lstCount = lstCount;
    }

    /**
     * Deletes a file or a whole directory tree, children first, because File.delete removes a
     * directory only when it is empty. The result is that of deleting the top element, and
     * failures on children are not reported on their own. A path that does not exist goes straight
     * to delete, which then returns false.
     */
    public static boolean deleteFile(File element) {
        if (element.exists()) {
            if (element.isDirectory()) {
                File[] files = element.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        // recursively delete all sub elements
                        deleteFile(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
        return element.delete();
    }

    public void handleAbout() {
        // Created on first request and reused after that.
        if (aboutDialog == null) {
            aboutDialog = new AboutDialog(this, true);
        }
        aboutDialog.setVisible(true);
    }

    class CleanL implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Deletion goes ahead only when MsgBox.yesno returns 0.
            if (MsgBox.yesno(rb.getString("maingui.cleanmsg")) == 0) {
                for (int i = 0; i < MigrateMail.mailTypes.size(); i++) {
                    MailType m = MigrateMail.mailTypes.elementAt(i);
                    // For a MailType built from a chosen file, the source folder is that file's
                    // parent folder, so everything in it is deleted.
                    File folder = new File(m.getSrcFolder());
                    System.out.println("Deleting: " + folder);
                    deleteFile(folder);
                }

            }

        }

    }

    class ExitL implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Ends the process at once with status 0, even while conversion threads are still
            // running.
            System.exit(0);
        }
    }

    class OpenL implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Create a filedialog to get the filename.
            FileDialog fd = new FileDialog(MainGUI.this, rb.getString("maingui.fileopen"));
            fd.setFile("*.*");
            fd.setDirectory(".");
            // FileDialog is modal, so show blocks until the user picks a file or cancels.
            fd.show();
            String temp = "*.*";
            // Remember the chosen dir and file names.
            if ((temp = fd.getFile()) != null) {
                MainGUI.this.filename = temp;
                MainGUI.this.directory = fd.getDirectory();
            } else {
                // Either dialog was Canceled or an error occurred.
                MainGUI.this.filename = "";
                MainGUI.this.directory = "";
            }

            String sep = System.getProperty("file.separator");
            File file = new File(directory + filename).getAbsoluteFile();
            // Only the last dot-suffix picks the route: .pst and .ost go to the Outlook type, .eml
            // to Windows Mail, and any other suffix starts nothing.
            int dotpos = file.getName().lastIndexOf(".");
            if (dotpos >= 0) {
                String extension = file.getName().substring(dotpos);

                // The range of 0 to 100 matches the percent ConvertToMbox reports; a monitor is
                // created for any file with a dot-suffix, even one that matches neither branch.
                ProgressMonitor progressMonitor = new ProgressMonitor(MainGUI.this,
                        rb.getString("maingui.processing"), "", 0, 100);
                if (extension.equalsIgnoreCase(".pst") || extension.equalsIgnoreCase(".ost")) {
                    // The full file path is passed, so MailType sees a file and uses its parent
                    // folder as the source.
                    MailType mt = new MailType(directory + filename, "pstwin", "Outlook", sep, progressMonitor);
                    mt.ConvertMail(MainGUI.this);
                } else if (extension.equalsIgnoreCase(".eml")) {
                    MailType mt = new MailType(directory + filename, "winmail", "Windows Mail", sep, progressMonitor);
                    mt.ConvertMail(MainGUI.this);
                }
            }

        }
    }
}
