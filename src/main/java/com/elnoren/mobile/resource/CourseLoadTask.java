/*
 * Fetches the course list through CourseApi in doInBackground and hands it, unchanged, to the
 * Callback in onPostExecute on the main thread.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.fanya.common.api.CourseApi;
import com.elnoren.fanya.common.model.Course;

import java.util.ArrayList;

/** Loads the user's courses off the main thread and hands them (null on failure) to the callback. */
class CourseLoadTask extends AsyncTask<Void, Void, ArrayList<Course>> {
    interface Callback {
        void onCoursesLoaded(ArrayList<Course> courses);
    }

    private final Context context;
    private final Callback callback;

    CourseLoadTask(Context context, Callback callback) {
        // Only the application context is kept, so the running task does not hold the calling
        // activity. The callback is kept as given.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected ArrayList<Course> doInBackground(Void... params) {
        return CourseApi.loadCourses(context);
    }

    @Override
    protected void onPostExecute(ArrayList<Course> courses) {
        // The callback is called even if its screen has gone, which is why CourseFragment checks
        // getView() first.
        callback.onCoursesLoaded(courses);
    }
}
