package com.elnoren.fanya.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A chapter (layer 1) or knowledge point (layer 2) of a course; label is its number ("1",
 * "1.2"), released 1 once it was handed out to the class, actives its lesson's live slides.
 */
public class Knowledge implements Serializable {
    public String id;
    public String name;
    public String label;
    public int layer;
    public int released;
    public ArrayList<LessonActive> actives;
}
