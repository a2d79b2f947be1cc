/*
 * Numeric codes for TURN connection types. The -1 of NULL is compared against account settings and
 * falls back to UDP.
 */
package com.alvavia.unifi.provision;

enum TurnConnType {
    NULL(-1),
    UDP(0),
    TCP(1),
    TLS(2);

    private int value;
    private TurnConnType(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return value;
    }
}
