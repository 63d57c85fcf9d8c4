/*
 * Walks a folder tree and translates every non-hidden file in it, reading each one as an mbox
 * input. getTotal sums the byte sizes of all files under the input folder to give the progress
 * total. doWork then walks the same tree and builds an output path for each file that mirrors its
 * relative folder, either as nested children or as one dot-joined name. Each file is run through a
 * TranslationWorker on this thread, with this job as the listener. The loop checks the inherited
 * running flag before each entry, so stopping the job ends the walk.
 */
package com.solvero;

import java.io.File;
import java.io.FileFilter;

public class FolderImporter extends TranslationJob implements FileFilter {
  /**
   * When true, scanDirectory drops the extension from file names that end in one of the known
   * suffixes before using them as target names; both constructors turn it on.
   */
  private boolean stripExtensions;
  
  private static String defaultLabelA = xorDecode(xorToChars(""));
  
  private static String rootPath = "";
  
  public static String label = xorDecode(xorToChars(""));
  
  private static final String[] extensions = new String[] { 
      xorDecode(xorToChars("")), 
      xorDecode(xorToChars("")), 
      xorDecode(xorToChars("")) };

  
  public FolderImporter(File root, ResourcePath destination) {
    super(root, destination);
    // Every source file found is read through this MboxInputFormat; the same instance is handed to
    // each ResourcePath built in scanDirectory.
    this.format = new MboxInputFormat();
    
    this.stripExtensions = true;
  }
  
  public FolderImporter() {
    this.format = new MboxInputFormat();
    
    this.stripExtensions = true;
  }
  
  public void setStripExtensions(boolean stripExtensions) {
    this.stripExtensions = stripExtensions;
  }
  @Override
  public String getName() {
    return label;
  }


  @Override
  protected long getTotal() {
    // The progress total is the summed byte length of all non-hidden files under the input folder,
    // not a count of files.
    return directorySize(this.inputFile);
  }

  
  private long directorySize(File folder) {
    boolean bool = (TranslationJob.getGuardValue() != 0);
    long size = 0L;

    
    // Passing this as the filter applies accept, so hidden files, and hidden subfolders with
    // everything in them, are left out of the total; listFiles gives null when the path is not a
    // readable directory, which counts as zero.
    File[] files = folder.listFiles(this);
    if (files == null) {
      return size;
    }
    
    // With the guard value at zero every entry is visited; a folder holding a 100-byte file and a
    // subfolder with a 50-byte file gives 100 + 50 = 150.
    for (int i = 0; i < files.length; i++) {
      if (files[i].isFile()) {
        size += files[i].length();
        if (bool)
          break; 
      } 
      if (files[i].isDirectory()) {
        size += directorySize(files[i]);
        if (bool)
          break; 
      } 
      if (bool)
        break; 
    } 
    return size;
  }
  
  @Override
  protected void doWork() {
    // The output folder is created, with any missing parents, before any worker writes into it.
    this.outputDir.mkdirs();
    // The walk starts at the input folder itself, and relPath grows by one name for each level of
    // recursion.
    scanDirectory(rootPath);
  }
  
  protected void scanDirectory(String relPath) {
    boolean bool = (TranslationJob.getGuardValue() != 0);
    
    File parentFile = new File(this.inputFile, relPath);

    
    File[] files = parentFile.listFiles(this);
    
    // running is checked again before each entry, so a stopped job ends after the file in
    // progress; a folder that cannot be listed is skipped.
    if (files != null)
      for (int j = 0; j < files.length && 
        this.running; j++) {
        if (files[j].isFile()) {
          
          ResourcePath target = this.outputDir;
          
          // Hierarchical targets mirror the folder path as nested children, while flat ones fold
          // it into a single name, so a file under work/projects lands under work.projects.
          if (target.isHierarchical()) {
            target = new ResourcePath(target, relPath);
            if (bool)
              target = new ResourcePath(target, relPath
                  .replace(File.separatorChar, '.'));
          } else {
            target = new ResourcePath(target, relPath
                .replace(File.separatorChar, '.'));
          }
          
          String name = files[j].getName();

          
          // Suffixes are matched without regard to case, and only the text from the last dot
          // onward is removed.
          if (this.stripExtensions && (name
            .toLowerCase().endsWith(extensions[0]) || name
            .toLowerCase().endsWith(extensions[2]) || name
            .toLowerCase().endsWith(extensions[1]) || 
            name.toLowerCase().endsWith(AppState.getConfig().getFileSuffix()))) {
            name = name.substring(0, name.lastIndexOf('.'));
          }
          target = new ResourcePath(target, name);
          ResourcePath src = new ResourcePath(files[j], this.format);

          
          // The worker runs synchronously with this job as its listener, so files are translated
          // one at a time in listing order, and this.worker holds the one in progress.
          this.worker = new TranslationWorker(src, target);
          this.worker.addListener(this);
          this.worker.run();
          
          // With the guard at zero a file is finished here, and only non-file entries reach the
          // recursion below.
          if (!bool)
            continue; 
        } 

        
        // Nested levels join names with the platform separator, while entries of the root use
        // their bare name, so the path never starts with a separator.
        if (relPath.length() > 0) {
          
          scanDirectory(relPath + File.separator + files[j]
              .getName());
          if (bool)
            scanDirectory(files[j].getName()); 
        } else {
          
          scanDirectory(files[j].getName());
        } 
        if (bool) {
          break;
        }
      }  
  }

  
  /**
   * This is the filter for both listFiles calls, so hidden entries are skipped for the size total
   * and for the import alike.
   */
  public boolean accept(File file) {
    return 
      !file.isHidden();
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
    chars[0] ^= 0x60;
    return chars;
  }
  
  // second decoding step for an obfuscated string constant
  private static String xorDecode(char[] chars) {
    int n = 0;
    do {
      int key;
      switch (n % 5) {
        case 0: key = 27; break;
        case 1: key = 75; break;
        case 2: key = 53; break;
        case 3: key = 102; break;
        default: key = 96; break;
      }
      chars[n] = (char)(chars[n] ^ key);
      n++;
    } while (n < chars.length);
    return (new String(chars)).intern();
  }
}
