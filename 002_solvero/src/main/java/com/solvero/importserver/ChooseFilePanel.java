/*
 * Lays out a label, a chooser button and an overwrite checkbox in one left-aligned row, and sends
 * both controls' actions to a single handler. Ticking the box passes its state straight to the
 * view. Pressing the button opens a chooser for files or folders that offers one filter per
 * supported format. An approved choice is added to the view and followed by onNext.
 */
package com.solvero.importserver;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.solvero.emailchemy.api.Format;
import com.solvero.emailchemy.api.FormatFileChooserFilter;

/**
 * First card: a mail file or folder is chosen here or dropped on the frame.
 */
public class ChooseFilePanel extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1L;

    private ImportView view;
    private JButton chooseButton;
    private JCheckBox overwriteBox;

    public ChooseFilePanel(ImportView view) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.view = view;
        chooseButton = new JButton("Choose a file or folder...");
        overwriteBox = new JCheckBox("Write into a folder that holds files");
        add(new JLabel("Drop a mail file here, or"));
        add(chooseButton);
        add(overwriteBox);
        chooseButton.addActionListener(this);
        overwriteBox.addActionListener(this);
    }

    public void actionPerformed(ActionEvent ae) {
        // Both controls share this listener, so the source decides: the checkbox only updates
        // overwrite and returns before any dialog opens.
        if (ae.getSource() == overwriteBox) {
            view.setOverwrite(overwriteBox.isSelected());
            return;
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        Format[] formats = Format.supportedFormats();
        // Null entries in the format array are skipped; the filters only narrow what the dialog
        // lists.
        for (int i = 0; i < formats.length; i++) {
            if (formats[i] != null)
                chooser.addChoosableFileFilter(new FormatFileChooserFilter(formats[i]));
        }
        // Cancelling or closing the dialog leaves the view untouched and stays on this card.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            view.addFile(chooser.getSelectedFile());
            view.onNext();
        }
    }
}
