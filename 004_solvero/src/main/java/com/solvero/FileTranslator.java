/*
 * Runs a translation job over a folder of input files, reading each with an MboxInputFormat and
 * translating each file through its own TranslationWorker. getTotal sizes the work as the summed
 * byte length of all files in the tree, excluding those whose lower-cased names end in any of the
 * first three suffixes. copyFiles applies the same suffix filter, and also skips hidden files,
 * when picking files to translate. doWork chooses the layout: either the whole input folder is
 * translated into the output folder, or each top-level subfolder is translated into a same-named
 * output folder. The inherited running flag is checked throughout, so a stop ends the walk between
 * files.
 */
package com.solvero;

import java.io.File;

public class FileTranslator extends TranslationJob {
    public static String label;
    private static final String[] suffixes;

    public FileTranslator(File file, ResourcePath target) {
        super(file, target);
        // Both constructors install the same input format, which copyFiles later attaches to every
        // input path.
        this.format = new MboxInputFormat();
    }

    public FileTranslator() {
        this.format = new MboxInputFormat();
    }

    private static char[] decryptChars(String text) {
        char[] charArray = text.toCharArray();
        if (charArray.length >= 2) {
            return charArray;
        }
        charArray[0] = (char) (charArray[0] ^ 12);
        return charArray;
    }

    // XOR-decodes an obfuscated string literal with a five-value key.
    private static String decryptString(char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 12;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
    @Override
    public String getName() {
        return label;
    }


    @Override
    protected long getTotal() {
        return this.sizeOf(this.inputFile);
    }

    private long sizeOf(File file) {
        long size = 0L;
        // listFiles returns null when the path is not a directory or cannot be read, which counts
        // as zero bytes.
        File[] files = file.listFiles();
        if (files == null) {
            return size;
        }
        for (int n = 0; n < files.length; n++) {
            if (files[n].isFile() && !files[n].getName().toLowerCase().endsWith(suffixes[0]) && !files[n].getName().toLowerCase().endsWith(suffixes[2]) && !files[n].getName().toLowerCase().endsWith(suffixes[1])) {
                size += files[n].length();
            } else if (files[n].isDirectory()) {
                // Recursion sums nested folders, so the total covers the whole tree below
                // inputFile.
                size += this.sizeOf(files[n]);
            }
        }
        return size;
    }

    // Translates the whole source folder when it holds matching files at top level,
    // otherwise each top-level subfolder into its own target folder.
    @Override
    protected void doWork() {
        File[] files = this.inputFile.listFiles();
        if (files == null) {
            return;
        }
        boolean hasSourceFiles = false;
        for (int n = 0; n < files.length; n++) {
            // Only top-level names are checked, and a single match is enough to pick the
            // whole-folder layout.
            if (files[n].getName().toLowerCase().endsWith(FileTranslator.suffixes[0])) {
                hasSourceFiles = true;
            }
        }
        if (hasSourceFiles) {
            this.outputDir.mkdirs();
            this.copyFiles(this.inputFile, this.outputDir, "", "");
            return;
        }
        // In the per-folder layout, plain files at top level are ignored and running is rechecked
        // before each subfolder.
        for (int n = 0; n < files.length && this.running; n++) {
            if (files[n].isDirectory()) {
                File directory = new File(this.outputDir, files[n].getName());
                directory.mkdirs();
                this.copyFiles(files[n], directory, "", "");
            }
        }
    }

    /**
     * sourceRoot stays fixed through the recursion, relativePath locates the folder being walked
     * under it, and prefix is the output name path built so far; the top-level call passes empty
     * strings for both.
     */
    private void copyFiles(File sourceRoot, File targetRoot, String prefix, String relativePath) {
        File[] files = new File(sourceRoot, relativePath).listFiles();
        if (files == null) {
            return;
        }
        int n = 0;
        while (n < files.length && this.running) {
            String name = files[n].getName();
            if (prefix.length() > 0) {
                name = prefix + File.separatorChar + name;
            }
            if (files[n].isFile() && !files[n].isHidden() && !files[n].getName().toLowerCase().endsWith(suffixes[0]) && !files[n].getName().toLowerCase().endsWith(suffixes[2]) && !files[n].getName().toLowerCase().endsWith(suffixes[1]) && this.running) {
                // Hierarchical output keeps nested folders, while flat output turns separators
                // into dots, so prefix a/b and file x become a.b.x directly in targetRoot.
                ResourcePath outputFile = this.outputDir.isHierarchical() ? new ResourcePath(new File(targetRoot, name), this.outputDir.getFormat()) : new ResourcePath(new File(targetRoot, name.replace(File.separatorChar, '.')), this.outputDir.getFormat());
                ResourcePath inputFile = new ResourcePath(files[n], this.format);
                this.worker = new TranslationWorker(inputFile, outputFile);
                // Registering this job as listener lets the worker's progress and results reach
                // it.
                this.worker.addListener(this);
                // run is called directly rather than on a new thread, so files are translated one
                // after another and this.worker always holds the current one.
                this.worker.run();
            } else if (files[n].isDirectory() && this.running) {
                // A folder whose lower-cased path ends with suffixes[3] loses everything from the
                // last dot of its own name before it is added to the output prefix.
                String directoryName = name.toLowerCase().endsWith(suffixes[3]) ? files[n].getName().substring(0, files[n].getName().lastIndexOf('.')) : files[n].getName();
                if (prefix.length() > 0) {
                    directoryName = prefix + File.separatorChar + directoryName;
                }
                // At top level the relative path is just the folder name, which avoids a leading
                // separator.
                if (prefix.length() == 0) {
                    this.copyFiles(sourceRoot, targetRoot, directoryName, files[n].getName());
                } else {
                    this.copyFiles(sourceRoot, targetRoot, directoryName, relativePath + File.separator + files[n].getName());
                }
            }
            ++n;
        }
    }

    static {
        // All four suffixes and the label are computed once when the class loads; sizeOf, doWork
        // and copyFiles index this array directly.
        suffixes = new String[]{FileTranslator.decryptString(FileTranslator.decryptChars("")), FileTranslator.decryptString(FileTranslator.decryptChars("")), FileTranslator.decryptString(FileTranslator.decryptChars("")), FileTranslator.decryptString(FileTranslator.decryptChars(""))};
        label = FileTranslator.decryptString(FileTranslator.decryptChars(""));
    }
}
