/*
 * Serializable holder for a list of label strings. The setter stores the list passed in, not a
 * copy.
 */
package com.calvovo.orange.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The labels a user picked, posted on the EventBus by LabelActivity for the profile screens.
 */
public class LabelModel implements Serializable {
    private ArrayList<String> labels;

    public ArrayList<String> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }
}
