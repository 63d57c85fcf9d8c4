/*
 * Shows text from a file or an input stream in a modal, read-only dialog with a close button that
 * disposes it. Both constructors first build the same layout and then load the text into the pane.
 * An IOException puts the exception's description in the pane instead of propagating. Layout
 * constraints and the button caption come from the labels array, decoded when the class loads.
 */
package com.solvero;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class TextViewerDialog extends JDialog implements ActionListener {

  private static final long serialVersionUID = 1L;
  
  private JTextPane textPane;
  private JScrollPane scrollPane;
  private JButton closeButton;
  
  public TextViewerDialog(JFrame parent, File file) {
    // The file name becomes the title, so a null file throws before any component is built.
    super(parent, file.getName(), true);
    layoutComponents();
    // The resources close even when reading fails. InputStreamReader decodes with the platform
    // default charset.
    try (FileInputStream fis = new FileInputStream(file);
        InputStreamReader isr = new InputStreamReader(fis)) {
      // The file is passed as the stream description, which the pane keeps with its document.
      textPane.read(isr, file);
    } catch (IOException e) {
      textPane.setText(e.toString());
    }
  }

  public TextViewerDialog(JFrame parent, String title, InputStream is) {
    super(parent, title, true);
    layoutComponents();
    // Closing this reader also closes the caller's stream, so that stream cannot be read after
    // construction.
    try (InputStreamReader isr = new InputStreamReader(is)) {
      textPane.read(isr, "");
    } catch (IOException e) {
      textPane.setText(e.toString());
    }
  }
  
  public void actionPerformed(ActionEvent ae) {
    // The listener is only registered on closeButton, and only its events dispose the dialog.
    if (ae.getSource().equals(closeButton)) {
      dispose();
    }
  }

  private void layoutComponents() {
    textPane = new JTextPane();
    textPane.setEditable(false);
    
    scrollPane = new JScrollPane(textPane);
    // labels[2] and labels[0] are the constraints for the content pane's layout, and labels[1] is
    // the button caption.
    getContentPane().add(scrollPane, labels[2]);
    
    // The false argument turns off double buffering for this panel.
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT), false);
    closeButton = new JButton(labels[1]);
    buttonPanel.add(closeButton);
    getContentPane().add(buttonPanel, labels[0]);
    pack();
    // Called after pack, this replaces the packed size with a fixed 580 by 300.
    setSize(580, 300);
    closeButton.addActionListener(this);
  }

  // XOR-decodes an embedded string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    // Each char is XORed with one of five keys chosen by position mod 5, so applying decode twice
    // gives back the input.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 28; break;
        case 1: key = 47; break;
        case 2: key = 54; break;
        case 3: key = 27; break;
        default: key = 110; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  /**
   * Filled when the class is initialized, before any constructor can call layoutComponents, so all
   * three entries exist when they are read.
   */
  private static final String[] labels = new String[] {
    decode(""),
    decode(""),
    decode(""),
  };
}
