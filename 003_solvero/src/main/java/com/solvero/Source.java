/*
 * Contract for a source that can be opened, has a type and path, and yields text.
 */
package com.solvero;

import java.io.IOException;

public interface Source {
	
	public String getType();

    public boolean isOpen();
    
    public String getPath();

    public String readText() throws IOException;
    
    public void close();

}
