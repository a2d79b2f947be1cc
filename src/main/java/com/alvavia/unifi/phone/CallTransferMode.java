/*
 * Names the call-handling modes, from the default mode through merge, transfers and a conference
 * add-call.
 */
package com.alvavia.unifi.phone;

public enum CallTransferMode {
    DEFAULT, MERGE, CONTACTS, ADD_CALL, BLIND_TRANSFER, ATTENDED_TRANSFER, CONFERENCE_ADD_CALL
}
