/*
 * Turns RTF bytes into plain text by loading them into a Swing styled document with RTFEditorKit
 * and reading back the whole text. A parse or read failure returns the decoded fallbackText
 * constant instead of throwing.
 */
package com.solvero;

import java.io.ByteArrayInputStream;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

public class RtfTextExtractor {
  
  private static final String fallbackText = decode("");

  // XOR-decodes an embedded string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    // Each char is XORed with one of five keys chosen by position mod 5, so the same pass reverses
    // itself.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 57; break;
        case 1: key = 59; break;
        case 2: key = 113; break;
        case 3: key = 19; break;
        default: key = 28; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public static String rtfToText(byte[] rtfBytes) {
    String extractedText = "";  
    // A null array throws here, outside the try, so that exception reaches the caller.
    ByteArrayInputStream bais = 
        new ByteArrayInputStream(rtfBytes);
    DefaultStyledDocument styledDoc = 
        new DefaultStyledDocument();
    RTFEditorKit rtfParser = new RTFEditorKit();
    try {
      rtfParser.read(bais, styledDoc, 0);
        // The root element's document is styledDoc itself, so the text runs from offset 0 to its
        // full length.
        Document doc = styledDoc.getDefaultRootElement().getDocument();
        extractedText = doc.getText(0, doc.getLength());
    } catch(Exception e) {
      extractedText = fallbackText;
    }
    return extractedText;
  }
}
