package com.solvero.importserver;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Example: shows the ImportPanel in a frame with Start and Cancel buttons and a controller that
 * turns the frame's cursor busy. Start goes on to the next step or result page, Cancel back.
 * A file named on the command line is taken as if it had been dropped on the frame.
 */
public class ImportPanelExample {

    public static void main(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                final JFrame frame = new JFrame("ImportPanel example");
                final JButton startButton = new JButton("Start");
                final JButton cancelButton = new JButton("Cancel");
                ImportController controller = new ImportController() {
                    public void startBusy() {
                        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    }

                    public void stopBusy() {
                        frame.setCursor(Cursor.getDefaultCursor());
                    }
                };
                final ImportPanel panel = new ImportPanel(cancelButton, startButton, frame, controller);
                startButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        panel.advance();
                    }
                });
                cancelButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        panel.retreat();
                    }
                });
                JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                buttons.add(cancelButton);
                buttons.add(startButton);
                frame.getContentPane().add(panel, BorderLayout.CENTER);
                frame.getContentPane().add(buttons, BorderLayout.SOUTH);
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.setSize(600, 400);
                frame.setVisible(true);
                if (args.length > 0) {
                    panel.addFile(new File(args[0]));
                    panel.onNext();
                }
            }
        });
    }
}
