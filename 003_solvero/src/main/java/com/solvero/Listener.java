package com.solvero;

public interface Listener {
	public void onEvent(CacheDir file);
    public void onNamedEvent(CacheDir file, String name);
}
