/*
 * Creates an mbox output file named after its parent folder, creating that folder first. Lines in
 * the file end with LF alone. On the Mac the file gets classic type and creator codes. A
 * zero-length companion file is then written beside it, except on a Mac where Flags.isAlternate()
 * is false.
 */
package com.solvero;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MboxFile extends DataFile
{
  public static boolean ready = true;
  private static final String[] names;
  private static final byte[] payload = new byte[0];

  public MboxFile(ResourcePath parent) {
    super(mailboxFile(parent));
    this.lineSeparator = "\n";

    if (AppState.isMac) {
      // classic Mac OS file type and creator codes
      MacFileInfo.setTypeAndCreator(this.file, 1296191320, 1330661709);

      // On the Mac the companion file is written only when this flag is set; elsewhere it is
      // always written.
      if (!Flags.isAlternate()) return;
    }

    File companion = new File(this.file.getParentFile(), names[0] + this.file.getName());
    try
    {
      // Any IOException while writing the companion is ignored; the mailbox file itself is
      // unaffected.
      FileOutputStream fos = new FileOutputStream(companion);
      fos.write(payload);
      fos.close();
    } catch (IOException e) {
    }
  }

  private static ResourcePath mailboxFile(ResourcePath parent) {
    // The folder must exist before the file inside it is named and later opened.
    parent.mkdirs();
    return new ResourcePath(parent, parent.getName() + names[1]);
  }

  // Decodes the obfuscated string constants.
  static {
    // Each character is XORed with the five-character key by position modulo 5, once at class
    // load.
    String[] encoded = { "", "" };
    names = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] arrayOfChar = encoded[n].toCharArray();
      for (int k = 0; k < arrayOfChar.length; k++) {
        arrayOfChar[k] = (char)(arrayOfChar[k] ^ "lsn;s".charAt(k % 5));
      }
      names[n] = new String(arrayOfChar).intern();
    }
  }
}
