/*
 * Reads a mailbox file in which each message begins with a separator line, one line at a time
 * through a BufferedRandomAccessFile. currentLine is a one-line lookahead shared by every method.
 * hasNextMessage moves it onto a separator, nextMessage turns the separator and the header block
 * into a Record, and hasNextLine and nextLine then hand out body lines until the next separator.
 * open must run first and close last. isMessageStart decides what counts as a separator, and
 * applies stricter rules when the configuration is strict.
 */
package com.solvero;

import java.io.IOException;
import java.util.StringTokenizer;

public class MboxParser extends MailReader {
  protected BufferedRandomAccessFile reader;
  
  protected String currentLine = new String();
  
  private static String fileMode = "";
  
  private static String skipTokenA = "";
  
  private static String skipTokenB = xorDecode(xorToChars(""));
  
  private static final String fromPrefix =
    xorDecode(xorToChars(""));
  
  public MboxParser (ResourcePath rp) {
    super(rp);
    
  }
  
  @Override
  public void open() throws InvalidFileException {
    try {
      // Any failure to open the file is rethrown as an InvalidFileException tied to this resource.
      reader = new BufferedRandomAccessFile(context, fileMode);
    } catch (Exception e) {
      throw new InvalidFileException(context, e);
    }
  }
  
  @Override
  public boolean hasNextMessage() {
    int i = MailFormat.count;
    
    // A null lookahead means the input is used up.
    if (currentLine == null)
      return false;
    
    // Returning true without reading keeps a separator already held in currentLine, where
    // hasNextLine stops, from being skipped.
    if (isMessageStart(currentLine)) {
      return true;
    }
    
    boolean b = false;
    
    try {
      // Lines before the next separator are discarded, and any exception while reading ends the
      // scan with false; when MailFormat.count is nonzero, only one line is read.
      while (b == false) {
        
        currentLine = reader.readLineKeepTerminator(false);
        
        b = isMessageStart(currentLine);
        if (i != 0) {
          break;
        }
        
      } 
    } catch (Exception e) {
      return b;
    } 

    return b;
  }
  
  
  protected Entry readHeaderLine() throws IOException {
    Entry entry = null;
    
    int i = MailFormat.count;
    // A blank or null line ends the header block and yields null, which stops the loop in
    // nextMessage.
    if (currentLine != null && currentLine.trim().length() > 0)
    {
      
      boolean b = true;
      
      StringBuffer sb = new StringBuffer();
      
      while (b) {
        sb.append(currentLine);
        
        currentLine = reader.readLineKeepTerminator(false);
        
        if (i != 0) {
          return Entry.parse(currentLine);
        }
        
        // a line starting with whitespace continues the current header
        b = currentLine != null
          && currentLine.trim().length() > 0
          && Character.isWhitespace(currentLine.charAt(0));
        
        // Folded lines are joined with lineSeparator, so "Subject: a" followed by " b" becomes one
        // header of "Subject: a", lineSeparator, " b"; currentLine is left on the first line that
        // is not a continuation, ready for the next call.
        if (b) {
          sb.append(lineSeparator);
        }
      } 
      
      entry = Entry.parse(sb.toString());
    } 
    
    return entry;
  }
  
  
  protected void readSeparatorLine(Record record) throws IOException {
    // Both the received-date text and the message date are taken from the separator line.
    record.setReceivedDateText(
      HeaderChecks.separatorDate(currentLine)); 
    record.setDate(record.getReceivedDate());
    
    
    try {
      // The second token is taken as the sender unless it equals one of the skip tokens; a line
      // with fewer than two tokens, or a sender that fails to parse, leaves the sender unset
      // because the exception is ignored.
      StringTokenizer st = new StringTokenizer(currentLine);
      st.nextToken();
      String s = st.nextToken().trim();
      if (
        !skipTokenA.equals(s) && !skipTokenB.equals(s)) {
        record.setSender(EmailAddress.parse(s));
      }
    } catch (Exception e) {}
    
    // Advances the lookahead to the first header line, where readHeaderLine expects to start.
    currentLine = reader.readLineKeepTerminator(false);
  }
  
  @Override
  public Record nextMessage() {
    int i = MailFormat.count;
    Record record = new Record();
    try {
      readSeparatorLine(record);
      
      Entry entry = readHeaderLine();
      // Headers are read up to a blank line, which stays in currentLine; the next hasNextLine
      // reads past it, so that line is never returned as a body line.
      while (entry != null) {
        record.applyProperties(entry);
        
        entry = readHeaderLine();
        if (i != 0) {
          break;
        }
      } 
    } catch (IOException e) {
      // A read error is printed, and the partly filled record is still returned.
      System.out.println(e);
    } 
    
    return record;
  }
  
  @Override
  public String nextLine() {
    // Nothing is read here: the line was fetched by the preceding hasNextLine, and only a
    // lineSeparator is appended to it.
    StringBuffer sb = new StringBuffer();
    sb.append(currentLine).append(lineSeparator);
    return sb.toString();
  }
  
  @Override
  public boolean hasNextLine() {
    boolean b = true;
    
    try {
      // Each call consumes one line; a separator returns false and stays in currentLine for
      // hasNextMessage, and any exception ends the body.
      currentLine = reader.readLineKeepTerminator(false);
      b = !isMessageStart(currentLine);
    } catch (Exception e) {
      b = false;
    } 
    
    return b;
  }
  
  @Override
  protected void close() {
    try {
      // If closing fails, the reader is dropped, so a second close does nothing.
      if (reader != null)
        reader.flushAndClose(); 
    } catch (IOException e) {
      System.out.println(e);
      reader = null;
    } 
  }
  
  @Override
  public long getProgress() {
    long l = 0L;
    try {
      // Reports the reader's length, or 0 if the length cannot be read.
      l = reader.getLength();
    } catch (IOException iOException) {}
    return l;
  }
  
  
  protected boolean isMessageStart(String line) {
    boolean b = false;
    
    if (line.startsWith(fromPrefix)) {
      b = true;
      

      // In strict mode the prefix alone is not enough, and the tokens that follow must pass the
      // checks below.
      if (AppState.getConfig().isStrict()) {
        b = false;
        

        StringTokenizer st = new StringTokenizer(line);
        

        // More than six tokens ensures the seven nextToken calls below succeed; the first two are
        // skipped, then come a weekday, a month, a day of month, an eight-character token and a
        // year.
        if (st.countTokens() > 6) {
          st.nextToken();
          st.nextToken();
          // The non-short-circuit & makes every nextToken call run in order even after a check
          // fails, and the result is true only when all five checks pass.
          b = 
            HeaderChecks.isWeekday(st
            .nextToken()) & 
            
            HeaderChecks.isMonth(st
            .nextToken()) & 
            
            HeaderChecks.isDayOfMonth(st
            .nextToken()) & 
            
            (st.nextToken().length() == 8) & 
            
            HeaderChecks.isYear(st.nextToken());
        } 
      } 
    } 
    
    return b;
  }

  // first decoding step for an obfuscated string constant
  private static char[] xorToChars(String encoded) {
    char[] chars = encoded.toCharArray();
    int length;
    do {
      length = chars.length;
      if (length >= 2) {
        return chars;
      }
    } while (length == 0);
    chars[0] ^= 0xF;
    return chars;
  }
  
  // second decoding step for an obfuscated string constant
  private static String xorDecode(char[] chars) {
    int n = 0;
    do {
      int key;
      switch (n % 5) {
        case 0: key = 83; break;
        case 1: key = 22; break;
        case 2: key = 59; break;
        case 3: key = 127; break;
        default: key = 15; break;
      }
      chars[n] = (char)(chars[n] ^ key);
      n++;
    } while (n < chars.length);
    return (new String(chars)).intern();
  }
}
