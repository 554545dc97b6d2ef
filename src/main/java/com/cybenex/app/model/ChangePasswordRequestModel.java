/*
 * Carries the password-change body that Gson serializes under the keys given in each
 * @SerializedName. The encrypted flag is a boxed Boolean, so leaving it unset makes it null, and
 * Gson's default settings then leave the key out rather than writing false.
 */
package com.cybenex.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of a password change. The three passwords may be sent RSA-encrypted, then encrypted is true.
 */
public class ChangePasswordRequestModel {

    /**
     * The three strings are sent as they are set. Nothing here compares newPassword with
     * confirmPassword.
     */
    @SerializedName("currentPassword")
    private String currentPassword;

    @SerializedName("newPassword")
    private String newPassword;

    @SerializedName("confirmPassword")
    private String confirmPassword;

    @SerializedName("encrypted")
    private Boolean encrypted;

    public String getCurrentPassword() {
        return currentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public Boolean getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }
}
