package com.elnoren.fanya.common;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

/** The course and class the course screens work on (set by the teacher's course home). */
public class CourseContext {
    public static Course currentCourse;
    public static Clazz currentClazz;
}
