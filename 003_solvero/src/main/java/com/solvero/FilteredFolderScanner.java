/*
 * Scans a folder with a FileMatcher set by both constructors, admitting a file only when
 * FileMatcher.accepts returns true for it.
 */
package com.solvero;

import java.io.File;

public class FilteredFolderScanner extends BaseFilterScanner {

    public FilteredFolderScanner(File file, ResourcePath context) {
        super(file, context);
        this.matcher = new FileMatcher();
    }

    public FilteredFolderScanner() {
        this.matcher = new FileMatcher();
    }

    @Override
    protected boolean matchesFilter(File file) {
        return FileMatcher.accepts(file);
    }
}
