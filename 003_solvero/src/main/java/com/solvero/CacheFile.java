package com.solvero;

public class CacheFile extends DataFile {

    public static boolean enabled = true;

    public CacheFile(CacheDir dir) {
        super(resolveCacheFile(dir));
    }

    private static CacheDir resolveCacheFile(CacheDir dir) {
        CacheDir parent = dir.getParentDir();
        parent.mkdirs();
        String newName = dir.getName() + AppState.getConfig().getFileSuffix();
        return new CacheDir(parent, newName);
    }
}
