/*
 * Contract for reading lines one at a time, with look-ahead and bulk reading.
 */
package com.solvero;

import java.io.IOException;

public interface LineSource {
    public boolean hasMore();
    public String readLine();

    public String peekLine();
    public String readRemaining() throws IOException;
    public void close();
}
