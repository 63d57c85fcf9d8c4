/*
 * Receives dongle events from activation: presence, removal and error text.
 */
package com.solvero.emailchemy.api;

public interface LicenseDongleListener {
	
	void donglePresent();
	void dongleRemoved();
	void dongleError(String message);	
}
