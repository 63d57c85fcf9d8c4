/*
 * Points a DataFile at a path in the given directory's parent, named by the directory's name plus
 * the configured suffix.
 */
package com.solvero;

public class CacheFile extends DataFile {

    public static boolean enabled = true;

    public CacheFile(ResourcePath dir) {
        super(resolveCacheFile(dir));
    }

    private static ResourcePath resolveCacheFile(ResourcePath dir) {
        ResourcePath parent = dir.getParentDir();
        parent.mkdirs();
        // Reads AppState's Config, so setConfig must have run first.
        String newName = dir.getName() + AppState.getConfig().getFileSuffix();
        return new ResourcePath(parent, newName);
    }
}
