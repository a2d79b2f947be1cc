/*
 * Queried by a row's long-press listener before it starts a drag.
 */
package com.alvavia.unifi.phone.dragdrop;

public interface DragLockChecker {

    boolean isDragLocked();
}
