package com.elnoren.fanya.common.api;

/**
 * URLs of the course service (its pages open in web views). The templates take their values
 * with String.format, in the order each comment gives.
 */
public class FanyaUrls {

    public static final String HOST = "http://fanya.elnoren.example";

    /** The web login page. */
    public static String getLoginUrl() {
        return HOST + "/login";
    }

    public static String getCourseUrl(String courseId, String clazzId) {
        return HOST + "/api/course?courseId=" + courseId + "&clazzId=" + clazzId;
    }

    /** %s: course id, class id, page. */
    public static String getClazzUrl() {
        return HOST + "/api/clazz?courseId=%s&clazzId=%s&page=%s";
    }

    /** %s: course id. */
    public static String getHomeworkUrl() {
        return HOST + "/course/homework?courseId=%s";
    }

    /** %s: course id. */
    public static String getDatumUrl() {
        return HOST + "/course/datum?courseId=%s";
    }

    /** %s: course id. */
    public static String getExamUrl() {
        return HOST + "/course/exam?courseId=%s";
    }

    /** %s: course id, paper id, sign, user id. */
    public static String getThesisUrl() {
        return HOST + "/course/thesis?courseId=%s&paperId=%s&sign=%s&userId=%s";
    }

    /** %s: course id, class id. */
    public static String getStatisticsUrl() {
        return HOST + "/course/statistics?courseId=%s&clazzId=%s";
    }

    /** %s: course id. */
    public static String getTeachUrl() {
        return HOST + "/course/teach?courseId=%s";
    }

    /** %s: course id. */
    public static String getCourseInfoUrl() {
        return HOST + "/course/info?courseId=%s";
    }

    /** %s: course id. */
    public static String getEditCourseUrl() {
        return HOST + "/course/edit?courseId=%s";
    }

    /** %s: course id, knowledge id. */
    public static String getReleaseKnowledgeUrl() {
        return HOST + "/course/releaseKnowledge?courseId=%s&knowledgeId=%s";
    }

    public static String getNewCourseUrl() {
        return HOST + "/course/new";
    }

    /** %s: user id. The courses the user teaches or studies. */
    public static String getMyCourseListUrl() {
        return HOST + "/api/myCourses?userId=%s";
    }
}
