/*
 * Holds one answer choice with its id, text, image reference and a mutable flag. ResultFragment
 * counts a question right when the flagged option's id equals the question's answer id. It is
 * Serializable so it can travel with its question in fragment arguments.
 */
package com.pt.prixapps.iqtest.models;

import java.io.Serializable;

/**
 * One option of a question; flag marks the option the user picked.
 */
public class Option implements Serializable {
    private String optin_id;
    private String textOption;
    private String imageOption;
    private boolean flag;

    public Option(String optin_id, String textOption, String imageOption, boolean flag) {
        this.optin_id = optin_id;
        this.textOption = textOption;
        this.imageOption = imageOption;
        this.flag = flag;
    }

    public String getOptin_id() {
        return optin_id;
    }

    public String getTextOption() {
        return textOption;
    }

    public String getImageOption() {
        return imageOption;
    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * Only the flag changes after construction; the constructor fixes every other field.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
