// Stand-in for the CC video SDK's error codes (com.bokecc.sdk.mobile.exception.ErrorCode).
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
    INVALID_REQUEST(101), NETWORK_ERROR(102), PROCESS_FAIL(103);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int Value() {
        return value;
    }
}
