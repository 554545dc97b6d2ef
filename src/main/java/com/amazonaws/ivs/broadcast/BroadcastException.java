package com.amazonaws.ivs.broadcast;

import java.util.Locale;

/** Details about internal errors */
public final class BroadcastException extends RuntimeException {
    /**
     * Sentinel uid reported when the error has no known originating object.
     */
    private static final int UNKNOWN_UID = -1;

    private final String source;
    private final ErrorType errorType;
    private final String message;
    private final int uid;
    private final int code;
    private final boolean fatal;

    public BroadcastException(String source, int errorType, int errorCode, int uid, String error, boolean isFatal) {
        // The int type is converted through ErrorType.fromInt before the main constructor runs.
        this(source, ErrorType.fromInt(errorType), errorCode, uid, error, isFatal);
    }

    public BroadcastException(String source, int errorType, int errorCode, String error, boolean isFatal) {
        this(source, ErrorType.fromInt(errorType), errorCode, UNKNOWN_UID, error, isFatal);
    }

    public BroadcastException(String source, ErrorType errorType, int errorCode, int uid, String error, boolean isFatal) {
        // Message layout is "[FATAL|ERR] [source] type (uid - code): detail". Locale.US keeps the
        // digits ASCII whatever the device locale.
        super(String.format(Locale.US, "[%s] [%s] %s (%d - %d): %s", isFatal ? "FATAL" : "ERR",
                source, errorType, uid, errorCode, error));
        this.source = source;
        this.errorType = errorType;
        this.message = error;
        this.uid = uid;
        this.code = errorCode;
        this.fatal = isFatal;
    }

    public BroadcastException(String source, ErrorType errorType, int errorCode, String error, boolean isFatal) {
        super(String.format(Locale.US, "[%s] [%s] %s (%d - %d): %s", isFatal ? "FATAL" : "ERR",
                source, errorType, UNKNOWN_UID, errorCode, error));
        this.source = source;
        this.errorType = errorType;
        this.message = error;
        this.uid = UNKNOWN_UID;
        this.code = errorCode;
        this.fatal = isFatal;
    }

    /**
     * Get the error code associated with a BroadcastException
     * @return An error code
     */
    public int getCode() {
        return code;
    }

    /**
     * Get the error detail associated with a BroadcastException
     * @return A String describing this error
     */
    public String getDetail() {
        return message;
    }

    /**
     * Get the BroadcastException type of this error
     * @return A code corresponding to the error which was returned
     */
    public ErrorType getError() {
        return errorType;
    }

    /**
     * Get the object which reported this error
     * @return String name of the reporting object
     */
    public String getSource() {
        return source;
    }

    /**
     * Get uid (unique id) of reporting object
     * @return uid -1 if unknown
     */
    public int getUid() {
        return uid;
    }

    /**
     * Whether the BroadcastException was fatal
     * @return True if this error is a fatal error
     */
    public boolean isFatal() { return fatal; }

    @Override
    public String toString() {
        // This differs from getMessage(): it omits the error type and the fatal flag.
        return String.format(Locale.US, "Error is: %s; code=%d; uid=%d; source=%s", message, code, uid, source);
    }
}
