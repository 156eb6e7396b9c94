package com.elnoren.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the course service: a user's courses (taught: creatorId; studied: students), a
 * course with its classes, a class with the course's chapters and knowledge points (with their
 * live slides), releasing a chapter or knowledge point, sending a course notice, and the course
 * web pages. State: "courses" [{id, name, imageurl, isfiled, teacherfactor, creatorId, students:[uid],
 * chapterList:[{id, name, label, layer, released, actives:[...]}]}], "clazzes" [{id, courseId, name,
 * chatid, bbsid}], "courseNotices" [{courseId, uid}].
 */
class CourseRoutes {

    static void register(StubServer s) {
        s.route("/api/myCourses", r -> {
            String uid = r.params.get("userId");
            JsonArray out = new JsonArray();
            for (JsonElement c : s.list("courses")) {
                JsonObject course = c.getAsJsonObject();
                boolean studies = course.has("students") && course.getAsJsonArray("students").toString().contains("\"" + uid + "\"");
                if (uid != null && (uid.equals(str(course, "creatorId")) || studies)) {
                    JsonObject row = course.deepCopy();
                    row.remove("chapterList");
                    row.remove("students");
                    out.add(row);
                }
            }
            return ok(out);
        });
        s.route("/api/course", r -> {
            JsonObject course = find(s.list("courses"), r.params.get("courseId"));
            if (course == null) {
                return fail("课程不存在");
            }
            JsonObject out = course.deepCopy();
            out.remove("chapterList");
            out.remove("students");
            JsonArray clazzList = new JsonArray();
            for (JsonElement z : s.list("clazzes")) {
                if (str(course, "id").equals(str(z.getAsJsonObject(), "courseId"))) {
                    clazzList.add(z);
                }
            }
            out.add("clazzList", clazzList);
            return ok(out);
        });
        s.route("/api/clazz", r -> {
            JsonObject course = find(s.list("courses"), r.params.get("courseId"));
            String clazzId = r.params.get("clazzId");
            JsonObject clazz = clazzId == null || clazzId.isEmpty() ? new JsonObject() : find(s.list("clazzes"), clazzId);
            if (course == null || clazz == null) {
                return fail("班级不存在");
            }
            JsonObject out = clazz.deepCopy();
            JsonObject c = new JsonObject();
            c.addProperty("id", str(course, "id"));
            c.addProperty("name", str(course, "name"));
            c.add("chapterList", course.has("chapterList") ? course.get("chapterList") : new JsonArray());
            out.add("course", c);
            return ok(out);
        });
        s.route("/course/releaseKnowledge", r -> {
            JsonObject course = find(s.list("courses"), r.params.get("courseId"));
            JsonObject knowledge = course == null ? null : find(course.getAsJsonArray("chapterList"), r.params.get("knowledgeId"));
            if (knowledge == null) {
                return page("发放失败");
            }
            knowledge.addProperty("released", 1);
            return page("已发放：" + str(knowledge, "name"));
        });
        s.route("/notice/list", r -> {
            String tag = r.params.get("tag");
            String courseId = tag != null && tag.startsWith("courseId") ? tag.substring("courseId".length()) : null;
            if (!"1".equals(r.params.get("type")) || find(s.list("courses"), courseId) == null) {
                return fail("没有这门课程");
            }
            JsonObject notice = new JsonObject();
            notice.addProperty("courseId", courseId);
            notice.addProperty("uid", r.params.get("uid"));
            s.list("courseNotices").add(notice);
            JsonArray list = new JsonArray();
            for (JsonElement n : s.list("courseNotices")) {
                if (courseId.equals(str(n.getAsJsonObject(), "courseId"))) {
                    list.add(n);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok(data);
        });
        String[][] pages = {{"/course/market", "课程市场"}, {"/course/new", "新建课程"}, {"/course/info", "课程简介"},
                {"/course/homework", "作业"}, {"/course/datum", "资料"}, {"/course/exam", "考试"},
                {"/course/thesis", "论文"}, {"/course/statistics", "统计"}, {"/course/teach", "授课"},
                {"/course/edit", "编辑课程"}, {"/course/active", "课堂活动"}};
        for (String[] p : pages) {
            s.route(p[0], r -> page(p[1] + " " + r.params));
        }
    }

    private static String page(String text) {
        return "<html><body><p>" + text + "</p></body></html>";
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject find(JsonArray list, String id) {
        if (list != null && id != null) {
            for (JsonElement e : list) {
                if (id.equals(str(e.getAsJsonObject(), "id"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", 1);
        out.put("data", data);
        return out;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", 0);
        out.put("errorMsg", msg);
        return out;
    }
}
