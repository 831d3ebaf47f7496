package com.pt.prixapps.iqtest.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One test of a category: its type ("Mcq", "auto_creating_mcq", "Sequence" or "math_puzzle"),
 * its time in minutes, its instructions html and its questions.
 */
public class SubCategoryDetail implements Serializable {
    private String name;
    private String imageUrl;
    private String date;
    private boolean dateFlag;
    private String type;
    private String time;
    private String instructions;
    private ArrayList<Question> questions;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDate() {
        return date;
    }

    public boolean isDateFlag() {
        return dateFlag;
    }

    public void setDateFlag(boolean dateFlag) {
        this.dateFlag = dateFlag;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getInstructions() {
        return instructions;
    }

    public ArrayList<Question> getQuestions() {
        return questions;
    }
}
