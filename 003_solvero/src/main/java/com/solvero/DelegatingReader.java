/*
 * Wraps one Source chosen by the connection's version number and forwards its Source calls to it.
 * The constructor picks the concrete source once. Whether Environment.getCounters() returns null
 * decides which version table applies and whether later calls guard against a missing delegate.
 * When no source matches, the version is logged with a label computed once for the class, and the
 * delegate stays null.
 */
package com.solvero;

import java.io.IOException;

public class DelegatingReader implements Source {

  /**
   * Left null when no version matched, when conn was null with counters present, or when counters
   * are absent and the version is not 1.
   */
  private Source delegate;

  private static final String label = buildLabel();
  
  public DelegatingReader(final Connection conn, final String filename, final String type) throws IOException {
    final Object flags = Environment.getCounters();
    delegate = null;
    if (flags != null) {
      if (conn == null) return;
    }
    int version = conn.getVersion();
    if (flags == null) {
      // Without flags only the first version is checked, then the version is logged
      if (version == 1) {
        delegate = new ZipSource(conn, filename, type);
      }
      Log.log(label + conn.getVersion());
      return;
    }
    // With counters present, version 1 gives TextSource, 2 to 4 BinarySource, 5 StreamSource, 6,
    // 101 and 102 ZipSource, and 100 ArchiveSource; for example, version 3 fails the checks for 1
    // and 2 and ends with a BinarySource.
    if (version == 1) {
      delegate = new TextSource(conn, filename, type);
      return;
    }
    // Each check reads getVersion again, so it compares against the connection's current value
    // rather than the first one read.
    version = conn.getVersion();
    if (version == 2) {
      delegate = new BinarySource(conn, filename, type);
      return;
    }
    version = conn.getVersion();
    if (version == 3) {
      delegate = new BinarySource(conn, filename, type);
      return;
    }
    version = conn.getVersion();
    if (version == 4) {
      delegate = new BinarySource(conn, filename, type);
      return;
    }
    version = conn.getVersion();
    if (version == 5) {
      delegate = new StreamSource(conn, filename, type);
      return;
    }
    version = conn.getVersion();
    if (version == 6) {
      delegate = new ZipSource(conn, filename, type);
      return;
    }
    version = conn.getVersion();
    if (version == 100) {
      delegate = new ArchiveSource(conn, filename, type);
      return;
    }
    version = conn.getVersion();
    if (version == 101) {
      delegate = new ZipSource(conn, filename, type);
      return;
    }
    version = conn.getVersion();
    if (version == 102) {
      delegate = new ZipSource(conn, filename, type);
      return;
    }
    // No source for this version
    Log.log(label + conn.getVersion());
  }

  /**
   * The null guard holds only when counters are present; then a missing delegate reports not open.
   */
  @Override
  public boolean isOpen() {
    final Object flags = Environment.getCounters();
    if (flags != null) {
      if (delegate == null) return false;
    }
    return delegate.isOpen();
  }

  @Override
  public String readText() throws IOException {
    // With counters present and no delegate, an empty string is returned instead of reading.
    final Object flags = Environment.getCounters();
    if (flags != null) {
      if (delegate == null) return "";
    }
    return delegate.readText();
  }

  @Override
  public void close() {
    // With counters present and no delegate, closing does nothing.
    final Object flags = Environment.getCounters();
    if (flags != null) {
      if (delegate == null) return;
    }
    delegate.close();
  }

  @Override
  public String getType() {
    final Object flags = Environment.getCounters();
    if (flags != null) {
      if (delegate == null) return "";
    }
    return delegate.getType();
  }

  @Override
  public String getPath() {
    final Object flags = Environment.getCounters();
    if (flags != null) {
      if (delegate == null) return "";
    }
    return delegate.getPath();
  }

  /**
   * Runs once when the class loads: each character is XORed with 112 XOR a per-position code that
   * repeats every seven characters, and the result is interned.
   */
  private static String buildLabel() {
    char[] result = "".toCharArray();
    int i = 0;
    do {
      int code;
      switch (i % 7) {
        case 0:
          code = 122;
          break;
        case 1:
          code = 115;
          break;
        case 2:
          code = 33;
          break;
        case 3:
          code = 57;
          break;
        case 4:
          code = 92;
          break;
        case 5:
          code = 7;
          break;
        default:
          code = 86;
          break;
      }
      result[i] = (char) (result[i] ^ (112 ^ code));
      i++;
    } while (i < result.length);
    return new String(result).intern();
  }

}
