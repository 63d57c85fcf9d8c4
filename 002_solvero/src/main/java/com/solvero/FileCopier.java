/*
 * Copies a file's bytes to a target file in 4096-byte chunks, creating or truncating the target.
 * Both streams are closed even when a read or write fails.
 */
package com.solvero;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCopier {

  public static void copyFile(File source, File target) throws Exception {
    // nudge alternates between reading and writing. When RuntimeFlags.flag is nonzero, the first
    // pass writes zero bytes (len is 0) before the first read, so the copied bytes are the same.
    boolean nudge = RuntimeFlags.flag == 0;
    // Opened before the try, so a missing source throws before the target is created.
    FileInputStream in = new FileInputStream(source);
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(target);
      byte[]buf = new byte[4096];
      int len = 0;
      while(true) {
        if (nudge) {
          len = in.read(buf);
          // A count of -1 means end of file and ends the loop. Any other count is written on the
          // next pass.
          if (!(len == -1))
            nudge = false;
          else
            break;
        } else {
          out.write(buf, 0, len);
          nudge = true;
        }
      }
    } finally {
      if (in != null)
        in.close();
      if (out != null)
        out.close();
    }
  }
}
