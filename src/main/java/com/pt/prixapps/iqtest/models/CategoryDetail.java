package com.pt.prixapps.iqtest.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One category of the data file with its tests. Field names are the data file's keys.
 */
public class CategoryDetail implements Serializable {
    private String name;
    private String imageUrl;
    private String date;
    private boolean dateFlag;
    private ArrayList<SubCategoryDetail> subCategories;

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

    public ArrayList<SubCategoryDetail> getSubCategories() {
        return subCategories;
    }
}
