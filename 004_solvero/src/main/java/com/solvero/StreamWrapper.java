/*
 * Picks a Source implementation from the connection's version number and forwards every Source
 * call to it. The constructor alone sets the delegate: version 1 gives a text source, 2 to 4 a
 * binary source, 5 a stream source, 6, 101 and 102 a zip source, and 100 an archive source. Any
 * other version prints a message and leaves the delegate null. Each forwarding method checks for
 * null first, so a null delegate makes isOpen false, readText, getType and getPath return empty
 * strings, and close do nothing.
 */
package com.solvero;

import java.io.IOException;

public class StreamWrapper
  implements Source
{
  private Source delegate = null;

  public StreamWrapper(Connection resource, String description, String encoding)
    throws IOException
  {
    // A null connection leaves the delegate null and prints nothing.
    if (resource != null)
    {
      if (resource.getVersion() == 1)
      {
        this.delegate = new TextSource(resource, description, encoding);
      } else if (resource.getVersion() == 2)
      {
        this.delegate = new BinarySource(resource, description, encoding);
      } else if (resource.getVersion() == 3)
      {
        this.delegate = new BinarySource(resource, description, encoding);
      } else if (resource.getVersion() == 4)
      {
        this.delegate = new BinarySource(resource, description, encoding);
      } else if (resource.getVersion() == 5)
      {
        this.delegate = new StreamSource(resource, description, encoding);
      } else if (resource.getVersion() == 6)
      {
        this.delegate = new ZipSource(resource, description, encoding);
      } else if (resource.getVersion() == 100)
      {
        this.delegate = new ArchiveSource(resource, description, encoding);
      } else if (resource.getVersion() == 101)
      {
        this.delegate = new ZipSource(resource, description, encoding);
      } else if (resource.getVersion() == 102)
      {
        this.delegate = new ZipSource(resource, description, encoding);
      } else {
        // For example, version 7 prints strings[0] followed by "7"; the constructor still returns
        // normally, with no delegate.
        System.out.println(strings[0] + resource.getVersion());
      }
    }
  }
  public boolean isOpen() {
    boolean result = false;
    if (this.delegate != null) {
      result = this.delegate.isOpen();
    }
    return result;
  }
  public String readText() throws IOException {
    String line = "";
    if (this.delegate != null) {
      line = this.delegate.readText();
    }
    return line;
  }

  public void close() {
    if (this.delegate != null) this.delegate.close();
  }

  public String getType() {
    String line = "";
    if (this.delegate != null) {
      line = this.delegate.getType();
    }
    return line;
  }

  public String getPath() {
    String line = "";
    if (this.delegate != null) {
      line = this.delegate.getPath();
    }
    return line;
  }

  /**
   * Holds the single message printed for an unrecognized version; the static initializer fills it
   * once.
   */
  private static final String[] strings;

  // Decodes the obfuscated string constant.
  static {
    char[] arrayOfChar = ""
        .toCharArray();
    for (int k = 0; k < arrayOfChar.length; k++) {
      arrayOfChar[k] = (char)(arrayOfChar[k] ^ "\023t\031q?".charAt(k % 5));
    }
    strings = new String[] { new String(arrayOfChar).intern() };
  }
}
