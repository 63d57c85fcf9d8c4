package com.solvero;

import java.io.IOException;

public class StreamWrapper
  implements TextSource
{
  private TextSource delegate = null;

  public StreamWrapper(TextResource resource, String description, String encoding)
    throws IOException
  {
    if (resource != null)
    {
      if (resource.getKind() == 1)
      {
        this.delegate = new SimpleTextSource(resource, description, encoding);
      } else if (resource.getKind() == 2)
      {
        this.delegate = new CommonTextSource(resource, description, encoding);
      } else if (resource.getKind() == 3)
      {
        this.delegate = new CommonTextSource(resource, description, encoding);
      } else if (resource.getKind() == 4)
      {
        this.delegate = new CommonTextSource(resource, description, encoding);
      } else if (resource.getKind() == 5)
      {
        this.delegate = new AlternateTextSource(resource, description, encoding);
      } else if (resource.getKind() == 6)
      {
        this.delegate = new ExtendedTextSource(resource, description, encoding);
      } else if (resource.getKind() == 100)
      {
        this.delegate = new CustomTextSource(resource, description, encoding);
      } else if (resource.getKind() == 101)
      {
        this.delegate = new ExtendedTextSource(resource, description, encoding);
      } else if (resource.getKind() == 102)
      {
        this.delegate = new ExtendedTextSource(resource, description, encoding);
      } else {
        System.out.println(strings[0] + resource.getKind());
      }
    }
  }
  public boolean hasMore() {
    boolean result = false;
    if (this.delegate != null) {
      result = this.delegate.hasMore();
    }
    return result;
  }
  public String readRemaining() throws IOException {
    String line = "";
    if (this.delegate != null) {
      line = this.delegate.readRemaining();
    }
    return line;
  }

  public void close() {
    if (this.delegate != null) this.delegate.close();
  }

  public String peekLine() {
    String line = "";
    if (this.delegate != null) {
      line = this.delegate.peekLine();
    }
    return line;
  }

  public String readLine() {
    String line = "";
    if (this.delegate != null) {
      line = this.delegate.readLine();
    }
    return line;
  }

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
