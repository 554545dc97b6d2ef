package app.helpers;

import oe.c_2;

/**
 * Holds the boolean "status" field of a response body.
 */
public class StatusModel {
    @c_2("status")
    private boolean status;

    public void setStatus(boolean status) {
        this.status = status;
    }
}
