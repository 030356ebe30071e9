/*
 * Transfer states, each carrying a fixed integer code from 0 to 3 returned by getValue.
 */
package com.cydalin.drfone.air.ui.filetransfer.bean;

public enum TransferState {
    None(0),
    Success(1),
    Fail(2),
    Transfer(3);

    private final int value;

    TransferState(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
