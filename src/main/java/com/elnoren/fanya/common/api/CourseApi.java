package com.elnoren.fanya.common.api;

import android.content.Context;

import com.elnoren.fanya.common.CourseContext;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.common.JsonUtils;
import com.fanzhou.util.HttpUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Calls of the course service, made off the main thread. Each answers {"result":1,"data":...};
 * any failure gives null.
 */
public class CourseApi {
    /** Request code of a page that a course screen waits on; RESULT_OK means reload the course. */
    public static final int REQUEST_INTERCEPT = 8193;

    /** The course with its classes. */
    public static Course loadCourse(Context context, Course course) {
        JsonElement data = request(FanyaUrls.getCourseUrl(course.id, ""));
        return data == null ? null : JsonUtils.getInstance().fromJson(data, Course.class);
    }

    /** The class of the current course, with the course's chapters in course.chapterList. */
    public static Clazz loadClazz(Context context, String clazzId) {
        Course course = CourseContext.currentCourse;
        JsonElement data = request(String.format(FanyaUrls.getClazzUrl(), course == null ? "" : course.id,
                clazzId == null ? "" : clazzId, 1));
        return data == null ? null : JsonUtils.getInstance().fromJson(data, Clazz.class);
    }

    /** The courses the logged-in user teaches or studies. */
    public static ArrayList<Course> loadCourses(Context context) {
        JsonElement data = request(String.format(FanyaUrls.getMyCourseListUrl(),
                LoginManager.getInstance(context).getUid()));
        return data == null ? null : JsonUtils.getInstance().<ArrayList<Course>>fromJson(data,
                new TypeToken<ArrayList<Course>>() { }.getType());
    }

    private static JsonElement request(String url) {
        try {
            JsonObject json = JsonParser.parseString(HttpUtil.get(url)).getAsJsonObject();
            return json.has("result") && json.get("result").getAsInt() == 1 ? json.get("data") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
