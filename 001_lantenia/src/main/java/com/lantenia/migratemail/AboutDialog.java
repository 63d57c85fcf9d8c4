package com.lantenia.migratemail;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The AboutDialog class is a simple about dialog box. To use this dialog,
 * you create it once and then show it when it's time for it to appear.
 */
public class AboutDialog extends Dialog {
    Label label1;
    Label label2;
    Button okButton;

    /**
     * Builds the dialog hidden at 277 by 100 pixels; it appears only once setVisible(true) is
     * called. The modality argument is unboxed for the Dialog constructor, so it must not be null.
     */
    public AboutDialog(Frame parent, Boolean modality) {
        super(parent, modality);

        setLayout(new GridBagLayout());
        setVisible(false);
        setSize(277, 100);
        setBackground(new Color(0xefefef));
        // Text comes from MainGUI's resource bundle, and a missing key throws
        // MissingResourceException here.
        setTitle(MainGUI.rb.getString("title"));

        setResizable(false);

        // Create and add the components, with the layout constraints
        // Note that the coordinates are x, y not y, x
        label1 = new Label(MainGUI.rb.getString("about.label1"), Label.CENTER);
        // All three components share column 1 in rows 1 to 3. Each keeps its natural size and has
        // no padding.
        GridBagConstraints gridConstraints = new GridBagConstraints();
        gridConstraints.gridx = 1;
        gridConstraints.gridy = 1;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) getLayout()).setConstraints(label1, gridConstraints);
        add(label1);

        label2 = new Label(MainGUI.rb.getString("about.label2"), Label.CENTER);
        gridConstraints = new GridBagConstraints();
        gridConstraints.gridx = 1;
        gridConstraints.gridy = 2;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) getLayout()).setConstraints(label2, gridConstraints);
        add(label2);

        okButton = new Button();
        okButton.setLabel(MainGUI.rb.getString("about.ok"));
        gridConstraints = new GridBagConstraints();
        gridConstraints.gridx = 1;
        gridConstraints.gridy = 3;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) getLayout()).setConstraints(okButton, gridConstraints);
        add(okButton);

        Action lForAction = new Action();
        okButton.addActionListener(lForAction);

    } // end constructor

    /**
     * Overide setVisible() to position the dialog horizontally centered and a
     * third of the way down the screen
     */
    public void setVisible(boolean visibility) {
        // Example: a 1280 by 800 screen and the 277 by 100 dialog give x = (1280 - 277) / 2 = 501
        // and y = (800 - 100) / 3 = 233. Integer division drops the remainder.
        if (visibility == true) {
            Toolkit theKit = Toolkit.getDefaultToolkit();
            Dimension wndSize = theKit.getScreenSize();
            Dimension dialogSize = this.getSize();
            int xLocation = (wndSize.width - dialogSize.width) / 2;
            int yLocation = (wndSize.height - dialogSize.height) / 3;
            this.setLocation(xLocation, yLocation);
        }
        super.setVisible(visibility);
    }

    /**
     * ACTION Event ok Button Clicked
     */
    void okButton_Clicked(ActionEvent event) {
        // Hides rather than disposes, so the same instance can be shown again.
        this.setVisible(false);
    }

    /**
     * Non-static so it can call okButton_Clicked on the enclosing dialog.
     */
    class Action implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            okButton_Clicked(event);
        }
    }
}
