package com.solvero;

/**
 * The parts of a licence key: the name's first letter and last letters it must match, the expiry
 * in milliseconds, a check digit and the licence type.
 */
public class LicenseInfo {
    public String prefix = "";
    public String suffix = "";
    public long expiry;
    public int check;
    public int type;
}
