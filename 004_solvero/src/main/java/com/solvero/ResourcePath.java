/*
 * A File that carries a MailFormat, a mode and an optional target File, and hands reading,
 * writing, backups and the hierarchy question to that format. Paths made with the (directory,
 * name) constructor inherit format, mode and target, while resolve makes an absolute copy and
 * getParentDir an absolute parent. length is overridden to total whole directory trees and to
 * report 0 when the format asks for it. Static helpers turn arbitrary text into file-name-safe
 * strings and pick unused file names.
 */
package com.solvero;

import com.twmacinta.util.MD5;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ResourcePath extends File {

	private static final long serialVersionUID=1L;
	private MailFormat format;
	/**
	 * The path constructors set 0; it is only passed on by the child constructor and resolve.
	 */
	private int mode;
	private File target;
	/**
	 * Holds the last computeHash result.
	 */
	private String hash;
	/**
	 * Decoded once at class load: two hash placeholders and the charset name used by clean.
	 */
	private static final String[] strings={decode("")
		,decode(""),decode("")};

	// XOR-decodes an obfuscated string constant
	private static String decode(String text){
		// The same five-position XOR cycle as elsewhere, with its own key values.
		char[] chars=text.toCharArray();
		for(int i=0;i<chars.length;i++){
			int key;
			switch(i%5){
				case 0: key=79; break;
				case 1: key=95; break;
				case 2: key=81; break;
				case 3: key=41; break;
				default: key=21; break;
			}
			chars[i]^=key;
		}
		return new String(chars).intern();
	}

	public ResourcePath(String path, MailFormat format) {
		super(path);
		this.format = format;
		this.mode = 0;
		this.target = null;
		this.hash = "";
	}

	public ResourcePath(File path, MailFormat format) {
		this(path.toString(), format);
	}

	/**
	 * The hash is not inherited; the child starts without one.
	 */
	public ResourcePath(ResourcePath directory, String name) {
	  super(directory, name);
	  this.format = directory.getFormat();
	  this.mode = directory.getMode();
	  this.target = directory.getTarget();
	  this.hash = "";
	}

	@Override
	public long length() {
	  if( isDirectory() ) {
	    return directorySize(this);
	  } else {
	    if( format.reportsZeroLength() ){
	      return 0;
	    } else {
	      return super.length();
	    }
	  }
	}

	/**
	 * Uses plain File lengths for the contents, so the format's zero-length rule does not apply
	 * inside a directory; an unreadable directory (listFiles null) adds 0.
	 */
	private long directorySize(File path) {
	  long result = 0;
	  File[] files = path.listFiles();
	  if( files != null ) {
	    for(File f: files) {
	      if( f.isFile() ) {
	        result += f.length();
	      }
	      if( f.isDirectory() ) {
	        result += directorySize(f);
	      }
	    }
	  }
	  return result;
	}

	public MailFormat getFormat(){
	  return format;
	}

	public MailWriter getWriter() {
	  return format.getMailWriter(this);
	}

	public MailReader getReader() {
	  return format.getMailReader(this);
	}

	public boolean isHierarchical() {
	  return format.isHierarchical();
	}

	public void setTarget(File target) {
	  this.target = target;
	}

	public File getTarget() {
	  return target;
	}

	public int getMode() {
	  return mode;
	}

	public ResourcePath getParentDir() {
	  // Only the format carries over; mode falls back to 0 and target to null.
	  return new ResourcePath(getAbsoluteFile().getParentFile(), format);
	}

	/** The same path made absolute, for a job to work in. */
	public ResourcePath resolve() {
	  // Mode and target are copied by hand because the String constructor resets them.
	  ResourcePath result = new ResourcePath(getAbsolutePath(), format);
	  result.mode = mode;
	  result.target = target;
	  return result;
	}

	public ResourcePath getBackup() {
	  return format.getBackup(this);
	}

	/**
	 * Tries baseName+extension, then appends 1, 2, … until a name is free, e.g. with "notes.txt"
	 * taken it returns "notes1.txt"; there is no upper bound on attempts.
	 */
	public static ResourcePath uniqueFile(ResourcePath target, String baseName, String extension) {
	  int count = 1;
	  ResourcePath result = new ResourcePath(target, baseName + extension);
	  while( result.exists() ) {
	    result = new ResourcePath(target, baseName + "" + count + extension);
	    count++;
	  }
	  return result;
	}

	public static String sanitize(String path) {
	  return clean( path, true );
	}

	public static String sanitizeStrict(String path) {
	  return clean( path, false );
	}

	/**
	 * With recode, the text's platform-default bytes are re-read in the charset from strings[2],
	 * falling back to the default charset. Then disallowed chars and leading non-alphanumerics are
	 * removed, e.g. "../a/b?.txt" becomes "..ab.txt" and then "ab.txt".
	 */
	private static String clean( String path, boolean recode ) {
	  String input = path;
	  if( recode ) {
	    try {
	      input = new String(input.getBytes(), strings[2]).trim();
	    } catch (UnsupportedEncodingException e) {
	      System.out.println(e);
	      input = new String(input.getBytes()).trim();
	    }
	  }
    StringBuffer name=new StringBuffer( input );

    boolean legal = true;
    // i advances only when a char is kept, since deleteCharAt shifts the rest left.
    for( int i=0; i < name.length() && legal; ) {
      char c = name.charAt( i);
      if( Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_' || c == ' ' ) {
        // valid character, keep it
        i++;
      } else {
        name.deleteCharAt(i);
      }
    }

    legal = true;
    while( legal && name.length() > 0 ) {
      if( Character.isLetterOrDigit( name.charAt( 0 ) ) ) {
        // valid character
        legal = false;
      } else {
        name.deleteCharAt( 0 );
      }
    };

    // The 100-char cap comes after stripping, and the final trim may shorten further.
    if( name.length() > 100 ) {
      name.setLength( 100 );
    }

    return name.toString().trim();
	}

	/**
	 * Directories get strings[0]; a file whose read fails keeps strings[1]; otherwise the MD5 hex
	 * of its contents. Each result is stored in hash.
	 */
	public String computeHash() {
	  String result=strings[1];
	  if( isDirectory() ) {
	    result=strings[0];
	  }
	  else try{result=MD5.asHex(MD5.getHash(this));}catch(IOException e){}
	  hash=result;
	  return result;
	}

	/** A folder's name as a path element; a name that cleans to nothing gives the folder's id. */
	public static String joinPath(String name, int id) {
	  // Null counts as empty, so a name that cleans to nothing, e.g. "///" with id 7, gives "7".
	  String clean = sanitize(name == null ? "" : name);
	  return clean.length() > 0 ? clean : String.valueOf(id);
	}

	/** A folder name stored in the given charset; the platform's charset where that is unknown. */
	public static String decodeName(byte[] rawName, String nameEncoding) {
	  try {
	    return new String(rawName, nameEncoding);
	  } catch (java.io.UnsupportedEncodingException e) {
	    return new String(rawName);
	  }
	}
}
