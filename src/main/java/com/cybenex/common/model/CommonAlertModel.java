package com.cybenex.common.model;

/**
 * Texts of a common alert dialog: title, description, the two button labels and an optional
 * part of the description shown in bold.
 */
public class CommonAlertModel {
    public String title;
    public String desc;
    public String btnPositive;
    public String btnNegative;
    public String stringToBold;

    public CommonAlertModel(String title, String desc, String btnPositive, String btnNegative) {
        this.title = title;
        this.desc = desc;
        this.btnPositive = btnPositive;
        this.btnNegative = btnNegative;
    }

    public CommonAlertModel(String title, String desc, String btnPositive, String btnNegative, String stringToBold) {
        this(title, desc, btnPositive, btnNegative);
        this.stringToBold = stringToBold;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getBtnPositive() {
        return btnPositive;
    }

    public String getBtnNegative() {
        return btnNegative;
    }

    public String getStringToBold() {
        return stringToBold;
    }
}
