package com.amazonaws.ivs.broadcast;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumerates error types.
 */
public enum ErrorType {
    OK(0),
    ERROR(1),
    ERROR_NOT_SUPPORTED(2),
    ERROR_NO_SOURCE(3),
    ERROR_INVALID_DATA(4),

    /** Object is in an invalid state */
    ERROR_INVALID_STATE(5),
    ERROR_INVALID_PARAMETER(6),
    ERROR_TIMEOUT(7),
    ERROR_NETWORK(8),
    ERROR_NETWORK_IO(9),
    ERROR_AUTHORIZATION(10),
    ERROR_NOT_AVAILABLE(11),
    ERROR_WOULD_BLOCK(12),
    ERROR_CONNECTION_RESET(13),
    ERROR_CONNECTION_ABORTED(14),
    ERROR_NOT_CONNECTED(15),
    ERROR_DEVICE_DISCONNECTED(16),
    END_OF_FILE(17),
    ERROR_WRONG_THREAD(18),
    ERROR_TYPE_UNKNOWN(19);

    /**
     * This map is filled by the static block below, which runs after all constants exist, so
     * fromInt works from first use.
     */
    private static final Map<Integer, ErrorType> codeToError = new HashMap<>();
    private final int errorCode;

    ErrorType(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns the enumerated ErrorType represented by an integer
     * @param errorCode Integer representation of ErrorType
     * @return ErrorType value
     */
    public static ErrorType fromInt(int errorCode) {
        // Any code without a matching constant, such as 99 or -1, maps to ERROR_TYPE_UNKNOWN
        // rather than returning null.
        ErrorType errorType = codeToError.get(errorCode);
        if (errorType == null) {
            return ERROR_TYPE_UNKNOWN;
        } else {
            return errorType;
        }
    }

    /**
     * Returns the integer representation of this ErrorType
     *
     * @return Integer representation of ErrorType
     */
    public int getErrorCode() {
        return errorCode;
    }

    static {
        // Codes are unique, so no entry overwrites another.
        for (ErrorType error : ErrorType.values()) {
            codeToError.put(error.getErrorCode(), error);
        }
    }
}
