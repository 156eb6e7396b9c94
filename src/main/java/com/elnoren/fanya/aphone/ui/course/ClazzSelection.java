package com.elnoren.fanya.aphone.ui.course;

/** Id of the class the course screens have selected; other screens may change it. */
public class ClazzSelection {
    public static String selectedId;
}
