/*
 * Discards every byte written to it, serving as a sink for output that is produced but not kept.
 */
package com.solvero;

import java.io.IOException;
import java.io.OutputStream;

public class NullOutputStream extends OutputStream {
  
  public void write(int b) throws IOException {
    // Do nothing.
  }
}
