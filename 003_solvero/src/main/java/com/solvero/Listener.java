/*
 * Callback for events about a ResourcePath, with or without a name.
 */
package com.solvero;

public interface Listener {
	public void onEvent(ResourcePath file);
    public void onNamedEvent(ResourcePath file, String name);
}
