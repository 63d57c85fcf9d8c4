/*
 * Wraps one MailFormat entry from FormatRegistry.inputFormats so callers can look formats up by
 * name and test files against them. Both forName and supportedFormats read a static loaded flag.
 * The static initializer sets the flag only if it is already true, so it stays false until
 * setLoaded is called. License also reads this flag through isUnloaded.
 */
package com.solvero.emailchemy.api;

import com.solvero.MailFormat;
import com.solvero.FormatRegistry;

import java.io.File;

public class Format {
	
	protected MailFormat format;
	
	protected Format(MailFormat format) {
		this.format = format;		
	}
	
	public static Format forName(String name) {
		Format f = null;
		
		boolean k = isLoaded();
		for (int x = 0; x < FormatRegistry.inputFormats.length; x = x + 1) {
			// the alias is only consulted while the flag is not set
			if (name.equals(FormatRegistry.inputFormats[x].getName()) || (!k && name.equals(FormatRegistry.inputFormats[x].getAlias()))) {
				f = new Format(FormatRegistry.inputFormats[x]);
				break;
			}
		}
		
		return f;		
	}
	
	public static Format[] supportedFormats() {
        Format[] f = new Format[FormatRegistry.inputFormats.length];
        
        boolean k = isLoaded();
        for ( int x = 0; x < FormatRegistry.inputFormats.length; x = x + 1) {
            // With the flag true the loop exits before the first element, so the array keeps the
            // registry's length but holds only nulls.
            if (k) {
						break;
			}
				f[x] = new Format(FormatRegistry.inputFormats[x]);
        }
        
        return f;
    }
    
	public String getName(){		
		return format.getName();
	}
	
	public String getDescription(){		
		return format.getDescription();
	}
	
	@Override
	public String toString() {
		return format.getDescription();
	}
	
	MailFormat getFormatData(){		
		return format;
	}	
		
	public boolean accept(File f){		
		return format.accept(f);
	}
	
		private static boolean loaded;
	
	static {
		if (!isUnloaded()) {
				setLoaded(true);
		}
	}
	
	public static void setLoaded(boolean b) {
			loaded = b;
	}
	
	public static boolean isLoaded() {
			return loaded;
	}
		
	public static boolean isUnloaded() {
			return !isLoaded();
	}
}
