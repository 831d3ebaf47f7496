/*
 * Holds one question as parsed from the data file: its text, image, layout type, the id of the
 * right option, hint, instruction and options. It is Serializable so a whole list can go into a
 * result screen's arguments. The image and the options can be replaced after parsing.
 */
package com.pt.prixapps.iqtest.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Question implements Serializable {
    private String text;
    private String image;
    private String layout_type;
    /**
     * When scoring, this is compared by equals with each Option's optin_id.
     */
    private String answer_id;
    private String hint;
    private String instruction;
    private ArrayList<Option> options;

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLayout_type() {
        return layout_type;
    }

    public String getAnswer_id() {
        return answer_id;
    }

    public String getHint() {
        return hint;
    }

    public String getInstruction() {
        return instruction;
    }

    public ArrayList<Option> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Option> options) {
        this.options = options;
    }
}
