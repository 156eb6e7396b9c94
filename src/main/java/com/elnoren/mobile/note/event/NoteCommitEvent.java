package com.elnoren.mobile.note.event;

/**
 * Posted by NoteSyncManager when a commit has reached the server, or failed to.
 */
public class NoteCommitEvent {

    private final String commitId;
    private final boolean success;

    public NoteCommitEvent(String commitId, boolean success) {
        this.commitId = commitId;
        this.success = success;
    }

    public String getCommitId() {
        return commitId;
    }

    public boolean isSuccess() {
        return success;
    }
}
