/*
 * Activates the product either by a name and key or by a hardware dongle, after Settings.load, and
 * records the outcome in AppState's config. Both paths read Format's loaded flag. When the flag is
 * false they run the full checks. When it is true, the key path returns key validity alone, the
 * dongle path returns dongle presence alone, and neither path writes to config.
 */
package com.solvero.emailchemy.api;

import com.solvero.AppState;
import com.solvero.DongleKeys;
import com.solvero.DongleMonitor;
import com.solvero.Dongle;
import com.solvero.Codec;

import java.util.Iterator;

public class License {

    private static final String salt = "".intern();
    
    public static boolean activateWithSoftKey(String customerName, String key) {
        
		Settings.load();
        
		boolean activated = false;
        
		boolean k = Format.isUnloaded();
		
        com.solvero.License.reset();
        com.solvero.License.setName(customerName);
        com.solvero.License.setKey(key);
        boolean valid = com.solvero.License.isKeyValid();
        // Only when the flag is false does checkLicense run and the name and key get saved; valid
        // then ends true only if both checks passed.
        if (k) {
            if (valid) {
                if (com.solvero.License.checkLicense(false)) {
					AppState.getConfig().setRegisteredName(customerName);
					AppState.getConfig().setRegistrationKey(key);
					activated = true;
                }
            }
            valid = activated;
        }
        
        return valid;
    }
    
	public static boolean activateWithDongle(LicenseDongleListener l) throws Exception {
        
		Settings.load();
        
		boolean activated = false;
		boolean k = Format.isUnloaded();
        
        Dongle d = Dongle.find();
        boolean present = d.isPresent();
        if (!k) {
			return present;
        }
        if (present) {
				AppState.getConfig().setDongle(d);
				com.solvero.License.applyDongle();
				try {
					String name = AppState.getConfig().getRegisteredName();
					String dchk = AppState.getConfig().getDongleChecksum();
					
					boolean matched = false;
					String chain = "";
					Iterator j = DongleKeys.getKeys().iterator();
					
					// look for a key whose hash matches the dongle checksum
					while(true) {
						if (matched || (j.hasNext() == false)) {
							break;
						}
						
						chain = (String)j.next();
						// A dongle matches when its checksum equals the hex hash of the registered
						// name, salt and one DongleKeys entry; the loop stops at the first match.
						matched = dchk.equals(Codec.hashHex(name + salt + chain));
						if (matched && k) {
							break;
						}
					}
					
					// On a match, a DongleMonitor thread watches the dongle and reports to the
					// listener; otherwise the license and dongle state are cleared.
					if (matched) {
						DongleMonitor dm = new DongleMonitor();
						dm.setDongle(d);					
						dm.setListener(l);					
						new Thread(dm).start();
						activated = true;
					} else {
						com.solvero.License.reset();
						com.solvero.License.releaseDongle();
						AppState.getConfig().setDongle(null);
					}
				} catch (Exception ex) {
					l.dongleError(ex.toString());
				}
        }
        
        return activated;
    }
    
    
   public static boolean isRegistrationValid() {
        return com.solvero.License.matchesLicenseKey(AppState.getConfig().getRegisteredName(), AppState.getConfig().getRegistrationKey());
   }
}
