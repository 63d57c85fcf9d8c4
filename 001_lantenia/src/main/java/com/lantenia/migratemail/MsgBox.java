package com.lantenia.migratemail;

import java.awt.Component;

import javax.swing.JOptionPane;

/** 
 * This is a lightweight class for calling JOptionPane routines
 */
public class MsgBox {
	/**
	 * Show a confirm dialog with Yes and No buttons
	 * 
	 * @param mes Message to display
	 * @return the option chosen by the user
	 */
    public static int yesno(String mes) {
	// Returns JOptionPane.YES_OPTION or NO_OPTION, or CLOSED_OPTION when the dialog is closed. The
	// null parent places the dialog on a default frame.
	return JOptionPane.showConfirmDialog((Component) null, mes, "alert",
					     JOptionPane.YES_NO_OPTION);
    }

	/**
	 * Show a confirm dialog with Yes, No and Cancel buttons
	 * 
	 * @param mes Message to display
	 * @return the option chosen by the user
	 */
    public static int yesnocancel(String mes) {
	return JOptionPane.showConfirmDialog((Component) null, mes, "alert",
					     JOptionPane.YES_NO_CANCEL_OPTION);
    }

	/**
	 * Show a confirm dialog with OK and Cancel buttons
	 * 
	 * @param mes Message to display
	 * @return input from the user
	 */
    public static int okcancel(String mes) {
	return JOptionPane.showConfirmDialog((Component) null, mes, "alert",
					     JOptionPane.OK_CANCEL_OPTION);
    }

	/**
	 * Show a confirm dialog with the default option buttons
	 * 
	 * @param mes Message to display
	 * @return input from the user
	 */
    public static int ok(String mes) {
	// DEFAULT_OPTION here shows a single OK button.
	return JOptionPane.showConfirmDialog((Component) null, mes, "alert",
					     JOptionPane.DEFAULT_OPTION);
    }
}
