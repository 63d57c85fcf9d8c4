/*
 * File filter used with a FileScanner: accepts directories, and regular files whose name equals a
 * fileName string built when the class loads.
 */
package com.solvero;

import java.io.File;
import java.io.FileFilter;

class NamedFileFilter implements FileFilter {

    /**
     * Scanner that created this filter; accept never reads it.
     */
    final FileScanner owner;
    private static final String fileName;

    static {
        // decode the obfuscated file name
        String xorKey$ = "";
        // Each character is XORed with a key chosen by its index modulo 7, then with 43, and the
        // interned result is fileName.
        char[] chars = xorKey$.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 7) {
            case 0: c ^= 47; break;
            case 1: c ^= 103; break;
            case 2: c ^= 46; break;
            case 3: c ^= 21; break;
            case 4: c ^= 117; break;
            case 5: c ^= 6; break;
            default: c ^= 72; break;
            }
            chars[i] = (char) (c ^ 43);
        }
        xorKey$ = new String(chars).intern();
        fileName = xorKey$;
    }

    NamedFileFilter(FileScanner owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File file) {
        int guard = TranslationJob.getGuard();
        boolean directory = file.isDirectory();
        // When TranslationJob.getGuard() returns 0, only directories pass and every file is
        // rejected.
        if (guard == 0) {
            return directory;
        }
        // Directories always pass; a file must be a regular file whose name matches exactly, case
        // included.
        return directory || file.isFile() && fileName.equals(file.getName());
    }
}
