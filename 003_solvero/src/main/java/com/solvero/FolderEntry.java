/*
 * Holds a folder's sanitized display name and entry id string, linked to the FolderOwner it was
 * created under.
 */
package com.solvero;

import com.aspose.email.FolderInfo;

class FolderEntry {

    String displayName;
    String entryId;
    final FolderOwner parent;

    public FolderEntry(FolderOwner parent, FolderInfo folderInfo, FolderInfo eFolder) {
        this.parent = parent;
        boolean flag = Flags.isGuardEnabled();
        this.displayName = ResourcePath.sanitizeStrict(folderInfo.getDisplayName());
        // With the guard flag on, a null eFolder leaves entryId null; otherwise eFolder must be
        // non-null.
        if (flag) { this.entryId = null; if (eFolder == null) return;}
        this.entryId = eFolder.getEntryIdString();
    }
}
