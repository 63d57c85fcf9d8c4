/*
 * Combines two arrays of MIME body parts into one MailMessage, choosing the multipart layout from
 * which arrays are non-empty and from the content type of the first part of aParts. appendParts
 * first puts every part into a temporary message and saves it. wrapParts packs each array into a
 * single part, and merge nests these in contentTypes[1] and contentTypes[2] multiparts. The result
 * is saved with saveChanges before it is returned. MailMessage.stopFlag feeds a guard that, when
 * false, lets each loop run to its end.
 */
package com.solvero;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MimeMessageBuilder {
  private static final String[] contentTypes = new String[] { 
      xorDecode("".toCharArray()), 
      xorDecode("".toCharArray()), 
      xorDecode("".toCharArray()), 
      xorDecode("".toCharArray()) };

  
  /** Opaque guard of the data sources built for the parts: 0 in a normal run, as MailMessage.stopFlag is false. */
  public static int getMode() {
    return MailMessage.stopFlag ? 1 : 0;
  }

  public static MailMessage merge(MimeBodyPart[] aParts, MimeBodyPart[] bParts) throws MessagingException, IOException {
    // With bool false, the checks on it below change nothing, and each branch returns after its
    // own saveChanges.
    boolean bool = MailMessage.stopFlag;
    
    // This runs first, so every part has had its headers updated by a save before it is placed in
    // the final structure.
    appendParts(aParts, bParts);
    MailMessage m = new MailMessage();
    MimeBodyPart mpa = wrapParts(aParts, contentTypes[2]);
    MimeBodyPart mpb = wrapParts(bParts, contentTypes[3]);

    
    // Both arrays are non-empty here. Content types are compared by exact string equality, so a
    // header that carries extra parameters does not match contentTypes[0].
    if (mpa != null && mpb != null) {
      MimeMultipart mp;
      // A first a-part that is not contentTypes[0] gives a flat contentTypes[2] multipart holding
      // the wrapped b-parts first, then every a-part one by one; mpa is not used in this layout.
      if (!contentTypes[0].equals(aParts[0].getContentType())) {
        mp = new MimeMultipart(contentTypes[2]);
        mp.addBodyPart(mpb);
        for (int i = 0; ; ) {
          if (i >= aParts.length) {
            m.setContent(mp);
            break;
          }
          mp.addBodyPart(aParts[i]);
          i++;
          if (bool)
            break; 
          if (!bool)
            continue;
          MailFormat.count++;
          m.setContent(mp);
          break;
        } 
        if (!bool) {
          m.saveChanges();
          return m;
        } 
      } 
      // A single a-part of type contentTypes[0] sits beside the wrapped b-parts in a
      // contentTypes[1] multipart; with aParts = [p] and bParts = [q1, q2], the result is
      // contentTypes[1](p, contentTypes[3](q1, q2)).
      if (aParts.length == 1 && contentTypes[0].equals(aParts[0].getContentType())) {
        mp = new MimeMultipart(contentTypes[1]);
        mp.addBodyPart(mpa);
        mp.addBodyPart(mpb);
        m.setContent(mp);
        if (!bool) {
          m.saveChanges();
          return m;
        } 
      } 
      // Several a-parts led by a contentTypes[0] part: that first part and the wrapped b-parts
      // form a nested contentTypes[1] multipart, which comes first in an outer contentTypes[2]
      // multipart, followed by the a-parts from index 1 on.
      mp = new MimeMultipart(contentTypes[2]);
      MimeMultipart mpAlt = new MimeMultipart(contentTypes[1]);
      mpAlt.addBodyPart(aParts[0]);
      mpAlt.addBodyPart(mpb);
      MimeBodyPart altBody = new MimeBodyPart();
      altBody.setContent(mpAlt);
      mp.addBodyPart(altBody);
      for (int j = 1; ; ) {
        if (j >= aParts.length) {
          m.setContent(mp);
          break;
        }
        mp.addBodyPart(aParts[j]);
        j++;
        if (bool)
          break; 
        if (bool) {
          m.setContent(mp);
          break;
        } 
      } 
      if (!bool) {
        m.saveChanges();
        return m;
      } 
    } 
    
    // Only aParts is non-empty: a single part gives its content and content type straight to the
    // message, while several give the contentTypes[2] multipart built by wrapParts.
    if (mpa != null) {
      
      Object content = mpa.getContent();
      if (aParts.length == 1) {
        m.setContent(content, mpa.getContentType());
        if (bool)
          m.setContent((MimeMultipart)content); 
      } else {
        m.setContent((MimeMultipart)content);
      } 
      if (!bool) {
        m.saveChanges();
        return m;
      } 
    } 
    // Only bParts is non-empty, handled the same way with the contentTypes[3] wrapper; with both
    // arrays empty, the message is saved with no content set.
    if (mpb != null) {
      
      Object content = mpb.getContent();
      if (bParts.length == 1) {
        m.setContent(content, mpb.getContentType());
        if (bool)
          m.setContent((MimeMultipart)content); 
      } else {
        m.setContent((MimeMultipart)content);
      } 
    } 
    m.saveChanges();
    return m;
  }

  
  /**
   * The temporary message is thrown away, but saveChanges updates headers across its whole part
   * tree, which holds the caller's parts.
   */
  private static void appendParts(MimeBodyPart[] aParts, MimeBodyPart[] bParts) throws MessagingException {
    boolean bool = MailMessage.stopFlag;
    
    MimeMessage message = new MimeMessage((Session)null);
    MimeMultipart mpa = new MimeMultipart(contentTypes[2]);
    int i;
    for (i = 0; i < aParts.length; ) {
      mpa.addBodyPart(aParts[i]);
      i++;
      if (bool)
        break; 
    }
    if (!bool)
      i = 0;
    for (; i < bParts.length; i++) {
      mpa.addBodyPart(bParts[i]);
      if (bool)
        return; 
    } 
    message.setContent(mpa);
    message.saveChanges();
  }

  
  /**
   * Returns null for an empty array and the part itself for a single part; for more parts, it
   * returns a new part wrapping a multipart of multiType that holds all of them in order.
   */
  private static MimeBodyPart wrapParts(MimeBodyPart[] parts, String multiType) throws MessagingException {
    boolean bool = MailMessage.stopFlag;
    
    MimeBodyPart wrapper = null;
    if (parts.length == 1) {
      wrapper = parts[0];
    } else if (parts.length > 1) {
      MimeMultipart mp = new MimeMultipart(multiType);
      int i = 0;
      do {
        if (i >= parts.length)
          break; 
        mp.addBodyPart(parts[i]);
        if (bool)
          break; 
        i++;
      } while (!bool);
      wrapper = new MimeBodyPart();
      wrapper.setContent(mp);
    } 
    return wrapper;
  }

  // decodes an obfuscated string constant
  private static String xorDecode(char[] chars) {
    int n = 0;
    do {
      int key;
      switch (n % 5) {
        case 0: key = 30; break;
        case 1: key = 11; break;
        case 2: key = 7; break;
        case 3: key = 70; break;
        default: key = 103; break;
      }
      chars[n] = (char)(chars[n] ^ key);
      n++;
    } while (n < chars.length);
    return (new String(chars)).intern();
  }
}
