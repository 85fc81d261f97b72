// Stand-in back-end (stubs/server), class area: classes (learning circles), memberships, join requests and their
// audit, invitations, class messages, the class textbook and start week, class tasks fanned out to each student,
// challenges, class posts (photos/videos) and the points earned by finished tasks.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.fail;
import static stubserver.Store.n;
import static stubserver.Store.o;
import static stubserver.Store.s;
import static stubserver.Store.users;

final class Classes {

    /**
     * ClassId to class row as CreateClass builds it; dissolve removes the row together with its
     * memberships.
     */
    static Map<String, JsonObject> classes() {
        return Store.table("classes");
    }

    /** ClassId|UserId -> {ClassId, UserId, Role teacher/student, JoinClassDateTime, TaskCount, ChallengeCount}. */
    static Map<String, JsonObject> members() {
        // Rows are added only through join, so a row always carries a Role.
        return Store.table("members");
    }

    /**
     * Each StubServer.route call binds one handler to one or more paths; a handler that serves two
     * paths tells them apart by r.path. The task and post routes are added at the end through
     * registerTasks and registerPosts.
     */
    static void register() {
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                if (r.p("Name").isEmpty()) throw fail("请输入学习圈名称");
                // No is 200000 plus the numeric tail of the new id, so this expects Store.id("c")
                // to give "c" followed by digits: an id "c7" gives No "200007". The QR image is
                // stored in the files table under that number, and the class row points at it with
                // the {media} prefix.
                String id = Store.id("c"), no = String.valueOf(200000 + Integer.parseInt(id.substring(1)));
                Store.<byte[]>table("files").put("/media/qr-" + no + ".png", Account.qrPng(no));
                // A new class starts with CertifyStatus 0, no textbook (empty TextBookId and
                // ClassTextBookId) and WeekIndex 0. TeacherName falls back to the creator's
                // NickName when the param is empty.
                classes().put(id, o("ClassId", id, "Name", r.p("Name"), "No", no, "QrCode", "{media}/media/qr-" + no + ".png", "ClassType", 1, "IsClass", false,
                        "CreatorId", s(u, "UserId"), "TeacherName", r.p("TeacherName").isEmpty() ? s(u, "NickName") : r.p("TeacherName"),
                        "CertifyStatus", 0, "orgName", "", "TextBookId", "", "ClassTextBookId", "", "WeekIndex", 0, "CreatedDateTime", Store.now()));
                // The creator is the first teacher member; CreatorId is what later stops them from
                // leaving or being removed, and it alone allows dissolving.
                join(id, s(u, "UserId"), "teacher");
                return Reply.api(true, 0, "班级创建成功", id);
            }
        }, "/api/Teacher/CreateClass");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonArray l = new JsonArray();
                // Only classes where the caller's role is teacher. ClassBookState turns true once
                // SaveClassTextBookStartWeek has set a TextBookId, and IsClass goes out under both
                // key spellings.
                for (JsonObject c : myClasses(r.me(), "teacher"))
                    l.add(o("ClassId", s(c, "ClassId"), "Name", s(c, "Name"), "ClassType", n(c, "ClassType"), "IsClass", c.get("IsClass"), "isClass", c.get("IsClass"),
                            "CertifyStatus", n(c, "CertifyStatus"), "ClassBookState", !s(c, "TextBookId").isEmpty(), "QrCode", s(c, "QrCode")));
                return l;
            }
        }, "/api/Teacher/ClassList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                // cls throws for an unknown ClassId; an empty StudentName keeps every student, and
                // any other value must appear inside the NickName.
                return studentRows(cls(r.p("ClassId")), r.p("StudentName"));
            }
        }, "/api/Teacher/ClassStudentList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                r.me();
                List<JsonObject> all = studentRows(cls(r.p("ClassId")), r.p("StudentName"));
                int size = r.i("PageSize", 20);
                // TotalPage is computed from the whole filtered list before paging. Pages hold 20
                // rows unless PageSize is given, and PageIndex defaults to 1 with the false flag,
                // while the search routes below default to 0 with true.
                return o("TotalPage", Store.pages(all.size(), size), "ClassStudentList", Store.a(Store.page(all, r.i("PageIndex", 1), size, false)));
            }
        }, "/api/Teacher/ClassStudentPageList", "/api/Student/MyClassmatesPage");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = teacherOf(r, r.me());
                // The composite key does not look at Role, so whichever membership matches
                // StudentId is removed. A non-member gives the error.
                if (members().remove(s(c, "ClassId") + "|" + r.p("StudentId")) == null) throw fail("该学生不在班级中");
                return Reply.api(true, 0, "已移除", null);
            }
        }, "/api/Teacher/RemvoeStudent");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                dissolve(r, r.me("TeacherId", "StuId"));
                // The .do path answers with a bare message string and the /api path with the
                // Reply.api envelope. dissolve makes the same creator check for both.
                return r.path.endsWith(".do") ? "解散学习圈成功" : Reply.api(true, 0, "班级已解散", null);
            }
        }, "/api/Teacher/DissolutionClass", "/dataCenter-service/manage/v2/dissolutionClass.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                // Type 8 marks a teacher's request, and an agreed audit turns it into a teacher
                // membership.
                request(r.me(), cls(r.p("ClassId")), 8);
                return Reply.api(true, 0, "申请已提交，等待审核", null);
            }
        }, "/api/Teacher/TeacherJoinClass");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                // Type 2 marks a student's request, and an agreed audit turns it into a student
                // membership.
                request(r.me(), cls(r.p("ClassId")), 2);
                return Reply.api(true, 0, "申请已提交，等待老师审核", null);
            }
        }, "/api/Student/StudentJoinClass");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                r.me();
                // search throws when nothing matches, so an empty KeyWord gives the not-found
                // error rather than an empty page.
                List<JsonObject> found = search(r.p("KeyWord"));
                JsonArray l = new JsonArray();
                for (JsonObject c : Store.page(found, r.i("PageIndex", 0), r.i("PageSize", 10), true))
                    l.add(o("ClassId", s(c, "ClassId"), "ClassName", s(c, "Name"), "ClassNum", s(c, "No"), "CreateName", s(c, "TeacherName")));
                // TotalPage uses the same PageSize default of 10 as the paging above, counted over
                // all matches.
                return o("TotalPage", Store.pages(found.size(), r.i("PageSize", 10)), "Items", l);
            }
        }, "/api/Teacher/GetClassListForTeacher");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                r.me();
                JsonArray l = new JsonArray();
                // Unpaged form of the same search; fields are renamed for the student app (No,
                // TeacherName).
                for (JsonObject c : search(r.p("ClassKey")))
                    l.add(o("ClassId", s(c, "ClassId"), "Name", s(c, "Name"), "No", s(c, "No"), "TeacherName", s(c, "TeacherName")));
                return l;
            }
        }, "/api/Student/ClassSearch");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = teacherOf(r, r.me());
                JsonObject m = Store.<JsonObject>table("requests").get(r.p("MessageId"));
                // Only a request still at Status 0 and belonging to this same class can be
                // answered, so a second audit of the same MessageId fails.
                if (m == null || !s(m, "ClassId").equals(s(c, "ClassId")) || n(m, "Status") != 0) throw fail("申请不存在或已处理");
                // JoinStatus "1" agrees and sets Status 1; any other value, empty included,
                // refuses and sets Status 2.
                boolean yes = r.p("JoinStatus").equals("1");
                m.addProperty("Status", yes ? 1 : 2);
                // An agreed Type 8 request joins as teacher and a Type 2 request joins as student.
                if (yes) join(s(c, "ClassId"), s(m, "UserId"), n(m, "Type") == 8 ? "teacher" : "student");
                return Reply.api(true, 0, yes ? "已同意" : "已拒绝", null);
            }
        }, "/api/Teacher/AuditJoinClassMessage");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = teacherOf(r, r.me());
                // The creator check comes before the removal, so the creator keeps the membership
                // even when named as TeacherId.
                if (s(c, "CreatorId").equals(r.p("TeacherId"))) throw fail("不能移除创建者");
                if (members().remove(s(c, "ClassId") + "|" + r.p("TeacherId")) == null) throw fail("该老师不在班级中");
                return Reply.api(true, 0, "已移除", null);
            }
        }, "/api/Teacher/RemoveTeacherOfClass");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                JsonObject c = member(r, u);
                JsonArray l = new JsonArray();
                // Teachers get the class's join requests, and students get the class messages
                // instead.
                if (role(c, u).equals("teacher")) {
                    // Type: 2 a student's, 8 a teacher's request; +1 once agreed, +2 once refused.
                    for (JsonObject m : Store.<JsonObject>table("requests").values())
                        if (s(m, "ClassId").equals(s(c, "ClassId"))) {
                            JsonObject row = Store.without(m, "Status", "ClassId");
                            // The row sent carries Type plus Status: a teacher's request (8) that
                            // was refused (2) goes out as 10, and a student's agreed one (2 + 1)
                            // as 3. Pending ones keep 2 or 8.
                            row.addProperty("Type", n(m, "Type") + n(m, "Status"));
                            l.add(row);
                        }
                } else {
                    l = messages(c);
                }
                return l;
            }
        }, "/api/Teacher/TeacherClassMessage");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                JsonObject c = cls(r.p("ClassId"));
                // The creator can't leave and has to dissolve the class; any other member, teacher
                // or student, leaves by removing the membership row.
                if (s(c, "CreatorId").equals(s(u, "UserId"))) throw fail("创建者不能退出，请解散班级");
                if (members().remove(s(c, "ClassId") + "|" + s(u, "UserId")) == null) throw fail("您不在该班级中");
                return Reply.api(true, 0, "已退出班级", null);
            }
        }, "/api/Teacher/TeacherLeaveClass");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me("StuId");
                JsonObject c = cls(r.p("ClassId"));
                // Only the membership row is removed; the .do path answers with a bare string.
                if (members().remove(s(c, "ClassId") + "|" + s(u, "UserId")) == null) throw fail("您不在该班级中");
                return r.path.endsWith(".do") ? "退出学习圈成功" : Reply.api(true, 0, "已退出班级", null);
            }
        }, "/api/Student/DropOutClass", "/dataCenter-service/manage/v2/leaveClass.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                // The path suffix picks InviteType: "...Teacher" gives 1, which later joins as
                // teacher, and "...Stu" gives 2, which joins as student.
                invite(r, r.me(), r.path.endsWith("Teacher") ? 1 : 2);
                return Reply.api(true, 0, "已邀请", null);
            }
        }, "/api/Teacher/InviteJoinClassTeacher", "/api/Teacher/InviteJoinClassStu");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                r.me();
                // GetTeacherInfoByKeyword keeps users whose UserType is teacher, and
                // StudentListByKeyword keeps every other user.
                boolean teachers = r.path.endsWith("GetTeacherInfoByKeyword");
                String classId = r.p("classId");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject x : users.values()) {
                    // Comparing the two booleans drops a user whenever their teacher-ness differs
                    // from the path's choice.
                    if (teachers != "teacher".equals(s(x, "UserType"))) continue;
                    String key = r.p("keyword");
                    // An empty keyword keeps everyone; otherwise it must appear in NickName,
                    // UserName or Mobile.
                    if (!key.isEmpty() && !s(x, "NickName").contains(key) && !s(x, "UserName").contains(key) && !s(x, "Mobile").contains(key)) continue;
                    // 1 member, 0 invited and waiting, 2 not yet
                    String status = members().containsKey(classId + "|" + s(x, "UserId")) ? "1" : pendingInvite(classId, s(x, "UserId")) ? "0" : "2";
                    // Rows are keyed TeacherId on the teacher path and UserId on the other;
                    // JoinStatus is a string.
                    found.add(o(teachers ? "TeacherId" : "UserId", s(x, "UserId"), "UserName", s(x, "NickName"), "UserTel", s(x, "Mobile"), "JoinStatus", status));
                }
                int size = r.i("pageSize", 10);
                // These paths use lower-case pageSize, pageIndex and classId params, unlike the
                // rest of the area.
                return o("TotalPage", Store.pages(found.size(), size), "Items", Store.a(Store.page(found, r.i("pageIndex", 0), size, true)));
            }
        }, "/api/Teacher/StudentListByKeyword", "/api/Teacher/GetTeacherInfoByKeyword");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                JsonObject c = teacherOf(r, u);
                String id = Store.id("tm");
                // Messages are stored with Type 3 and the sender's name and avatar. They keep the
                // ClassId so that messages(c) can pick them out.
                Store.<JsonObject>table("classmessages").put(id, o("MessageId", id, "ClassId", s(c, "ClassId"), "Content", r.p("Content"),
                        "Name", s(u, "NickName"), "Type", 3, "Avatar", s(u, "Avatar"), "CreatedDateTime", Store.now()));
                return Reply.api(true, 0, "消息发送成功", null);
            }
        }, "/api/Teacher/TeacherSendMessage");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return messages(member(r, r.me()));
            }
        }, "/api/Student/StudentClassMessage");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = classes().get(r.p("ClassId"));
                // Only the creator may apply. CertifyStatus moves from 0 to 1 once and any other
                // value is kept; ClassDetail reports a teacher as bound only when it is 2.
                if (c == null || !s(c, "CreatorId").equals(s(r.me(), "UserId"))) throw fail("班级Id错误");
                if (n(c, "CertifyStatus") == 0) c.addProperty("CertifyStatus", 1);
                return Reply.api(true, 0, "未绑定", null);
            }
        }, "/api/Teacher/ApplyForOrgClass");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                JsonArray l = new JsonArray();
                for (JsonObject c : myClasses(u, "student")) {
                    JsonObject m = members().get(s(c, "ClassId") + "|" + s(u, "UserId"));
                    // Each row carries the member's unread TaskCount and ChallengeCount.
                    // SaveClassTask and challenge raise them, and UpdateReadState sets one back to
                    // 0.
                    l.add(o("ClassId", s(c, "ClassId"), "Name", s(c, "Name"), "IsClass", c.get("IsClass"), "ClassType", n(c, "ClassType"),
                            "TaskCount", n(m, "TaskCount"), "ChallengeCount", n(m, "ChallengeCount")));
                }
                return l;
            }
        }, "/api/Student/MyClass");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                JsonObject c = member(r, u);
                JsonArray teachers = new JsonArray();
                for (JsonObject m : roster(c, "teacher")) {
                    JsonObject t = users.get(s(m, "UserId"));
                    // bindStatus is the same for every teacher of the class: 1 when CertifyStatus
                    // is 2, else 0.
                    teachers.add(o("teacherId", s(t, "UserId"), "teacherName", s(t, "NickName"), "teacherTel", s(t, "Mobile"), "bindStatus", n(c, "CertifyStatus") == 2 ? 1 : 0));
                }
                // isCreated is the string "1" or "0" depending on whether the caller is the
                // creator.
                return o("classNum", s(c, "No"), "classTdCode", s(c, "QrCode"), "orgName", s(c, "orgName"), "createName", s(c, "TeacherName"),
                        "isCreated", s(c, "CreatorId").equals(s(u, "UserId")) ? "1" : "0", "isClass", c.get("IsClass"), "certifyStatus", n(c, "CertifyStatus"), "teacherList", teachers);
            }
        }, "/api/ClassInfo/ClassDetail");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = member(r, r.me());
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject m : roster(c, "teacher")) {
                    JsonObject t = users.get(s(m, "UserId"));
                    all.add(o("TeacherId", s(t, "UserId"), "TeacherName", s(t, "NickName"), "TeacherTel", s(t, "Mobile"), "Avatar", s(t, "Avatar")));
                }
                int size = r.i("PageSize", 20);
                // Paged like the student list: 20 per page by default, PageIndex defaulting to 1.
                return o("TotalPage", Store.pages(all.size(), size), "TeacherList", Store.a(Store.page(all, r.i("PageIndex", 1), size, false)));
            }
        }, "/api/ClassInfo/TeacherList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                boolean forClass = !r.p("ClassId").isEmpty();
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject i : Store.<JsonObject>table("invites").values()) {
                    // With a ClassId param the list holds every invite of that class; without it,
                    // the invites addressed to the caller.
                    boolean mine = forClass ? s(i, "ClassId").equals(r.p("ClassId")) : s(i, "InviteeId").equals(s(u, "UserId"));
                    // The default InviteStatus of -1, or any negative, keeps all statuses; 0, 1
                    // and 2 keep pending, accepted and declined invites.
                    if (mine && (r.i("InviteStatus", -1) < 0 || n(i, "InviteStatus") == r.i("InviteStatus", -1))) l.add(i);
                }
                // Reversed before paging, so pages run through the table's iteration order
                // backwards.
                Collections.reverse(l);
                return o("items", Store.a(Store.page(l, r.i("PageIndex", 0), r.i("PageSize", 10), true)));
            }
        }, "/api/Notice/InviteList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                JsonObject i = Store.<JsonObject>table("invites").get(r.p("InviteId"));
                // Only the invitee can answer, and only while the invite is pending, so a repeated
                // answer fails.
                if (i == null || !s(i, "InviteeId").equals(s(u, "UserId")) || n(i, "InviteStatus") != 0) throw fail("邀请不存在或已处理");
                // The app sends 0 to accept and 1 to decline.
                boolean yes = r.p("InviteStatus").equals("0");
                // The stored status uses 1 for accepted and 2 for declined, which differs from the
                // 0/1 answer codes the app sends.
                i.addProperty("InviteStatus", yes ? 1 : 2);
                // InviteType 1 joins as teacher and 2 as student.
                if (yes) join(s(i, "ClassId"), s(u, "UserId"), n(i, "InviteType") == 1 ? "teacher" : "student");
                return Reply.api(true, 0, yes ? "已加入班级" : "已拒绝", null);
            }
        }, "/api/Notice/JoinClassInvited");
        registerTasks();
        registerPosts();
    }

    /**
     * Task rows come from tasks(c) in table order; teacher routes go through teacherOf, and
     * student routes through member plus the caller's own mytasks rows.
     */
    private static void registerTasks() {
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = teacherOf(r, r.me());
                JsonArray l = new JsonArray();
                // One summary row per task from taskRow, unpaged.
                for (JsonObject t : tasks(c)) l.add(taskRow(t));
                return l;
            }
        }, "/api/Teacher/ClassTaskList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = teacherOf(r, r.me());
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject t : tasks(c)) rows.add(taskRow(t));
                // pageOf reverses the rows and pages them 10 at a time.
                return pageOf(rows, r.i("PageIndex", 1));
            }
        }, "/api/Teacher/ClassTaskListPage");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = member(r, r.me());
                JsonObject t = classTask(c, r.p("ClassTaskId"));
                JsonArray students = new JsonArray();
                int sum = 0, done = 0;
                for (JsonObject m : myTasks(t)) {
                    JsonObject st = users.get(s(m, "StudentId"));
                    students.add(o("StudentName", s(st, "NickName"), "Avatar", s(st, "Avatar"), "CreatedDateTime", s(m, "CompleteDateTime"), "ClassTaskState", n(m, "State")));
                    if (n(m, "State") == 1) {
                        sum += n(m, "Score");
                        done++;
                    }
                }
                JsonObject task = Plan.task(s(t, "TeachingTaskId"));
                String book = s(t, "TextBookId");
                // Any member may view a task. AvgScoreFormat averages Score over finished rows
                // only and rounds it: scores 80 and 95 plus one unfinished row give 175 / 2 =
                // 87.5, sent as "88". With nothing finished it is "0". Each student's
                // CreatedDateTime is their CompleteDateTime, empty until done.
                return o("Title", s(t, "Title"), "StudentList", students, "HasQustion", !Plan.taskQuestions(s(t, "TeachingTaskId")).isEmpty(),
                        "TextBookName", book.isEmpty() ? "" : s(Plan.book(book), "Name"), "TextBookUnitName", unitName(book, s(t, "TeachingTaskId")),
                        "AvgScoreFormat", done == 0 ? "0" : String.valueOf(Math.round((float) sum / done)), "ClassTextBookIdOrMyTextBookId", s(c, "ClassTextBookId"),
                        "TeachingTaskId", s(t, "TeachingTaskId"), "Type", n(task, "Type"));
            }
        }, "/api/Teacher/ClassTaskInfoList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = teacherOf(r, r.me());
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject m : myTasks(classTask(c, r.p("ClassTaskId")))) {
                    JsonObject st = users.get(s(m, "StudentId"));
                    rows.add(o("StudentId", s(st, "UserId"), "StudentName", s(st, "NickName"), "Avatar", s(st, "Avatar"), "ClassTaskState", n(m, "State"),
                            "CompleteDateTime", s(m, "CompleteDateTime"), "Score", n(m, "Score"), "MyTaskId", s(m, "MyTaskId")));
                }
                int size = r.i("PageSize", 20);
                // Unlike ClassTaskInfoList, this list is for teachers only. It adds each student's
                // MyTaskId and Score and pages 20 per page by default.
                return o("TotalPage", Store.pages(rows.size(), size), "dataList", Store.a(Store.page(rows, r.i("PageIndex", 1), size, false)));
            }
        }, "/api/Teacher/ClassTaskStudentList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = teacherOf(r, r.me());
                if (r.p("TeachingTaskId").isEmpty()) throw fail("请选择任务");
                // One call may publish several tasks separated by '|'; empty parts, such as a
                // trailing '|', are skipped.
                String[] parts = r.p("TeachingTaskId").split("\\|");
                for (String part : parts) {
                    if (part.isEmpty()) continue;
                    // A part is either taskId or taskId_No, split at the last underscore. An
                    // underscore at index 0 is not a split, because us must be above 0.
                    int us = part.lastIndexOf('_');
                    String taskId = us > 0 ? part.substring(0, us) : part;
                    JsonObject task = Plan.task(taskId);
                    String id = Store.id("ct");
                    // Without a given No, the task is numbered by the class's task count plus one,
                    // counted after earlier parts of the same call were stored. With 4 tasks
                    // already, "t12_3|t15" gives t12 numbered "3" and then t15 numbered "6". Img
                    // and TextBookId come from bookOf.
                    JsonObject t = o("ClassTaskId", id, "ClassId", s(c, "ClassId"), "Title", s(task, "Name"), "No", us > 0 ? part.substring(us + 1) : String.valueOf(tasks(c).size() + 1),
                            "Description", r.p("Description"), "Img", s(Plan.book(bookOf(c, taskId)), "Img"), "TeachingTaskId", taskId, "TextBookId", bookOf(c, taskId),
                            "CreatedDateTime", Store.now());
                    Store.<JsonObject>table("classtasks").put(id, t);
                    // Fan-out: every current student gets a mytasks row at State 0 and Score 0
                    // plus one more unread TaskCount. Students who join later get no row for this
                    // task.
                    for (JsonObject m : roster(c, "student")) {
                        String mt = Store.id("mt");
                        Store.<JsonObject>table("mytasks").put(mt, o("MyTaskId", mt, "ClassTaskId", id, "StudentId", s(m, "UserId"), "TeachingTaskId", taskId,
                                "State", 0, "Score", 0, "CompleteDateTime", ""));
                        m.addProperty("TaskCount", n(m, "TaskCount") + 1);
                    }
                }
                return Reply.api(true, 0, "任务已添加", null);
            }
        }, "/api/Teacher/SaveClassTask");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject t = classTask(teacherOf(r, r.me()), r.p("ClassTaskId"));
                Store.table("classtasks").remove(s(t, "ClassTaskId"));
                // Revoking deletes the class task and each of its mytasks rows. Integrals already
                // earned are kept in their own table.
                for (JsonObject m : myTasks(t)) Store.table("mytasks").remove(s(m, "MyTaskId"));
                return Reply.api(true, 0, "任务已收回", null);
            }
        }, "/api/Teacher/RevokeClassTask");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                JsonObject c = member(r, u);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject t : tasks(c)) {
                    JsonObject m = null;
                    for (JsonObject x : myTasks(t)) if (s(x, "StudentId").equals(s(u, "UserId"))) m = x;
                    // Only tasks holding a mytasks row for the caller are listed, so a teacher
                    // member or a later joiner gets none of them.
                    if (m == null) continue;
                    JsonObject task = Plan.task(s(t, "TeachingTaskId"));
                    boolean done = n(m, "State") == 1;
                    rows.add(o("ClassTaskId", s(t, "ClassTaskId"), "MyTaskId", s(m, "MyTaskId"), "No", s(t, "No"), "Title", s(t, "Title"), "Description", s(t, "Description"),
                            "CreatedDateTime", s(t, "CreatedDateTime"), "State", n(m, "State"), "StateName", done ? "已完成" : "未完成", "IsFinish", done,
                            "Type", n(task, "Type"), "TaskType", n(task, "Type"), "TeachingTaskId", s(t, "TeachingTaskId"), "ClassTextBookIdOrMyTextBookId", s(c, "ClassTextBookId"),
                            "TextBookUnitId", unitId(s(t, "TextBookId"), s(t, "TeachingTaskId")), "TextBookUnitPartId", ""));
                }
                // The Page path pages 10 rows at a time through pageOf, which reverses them; the
                // other path returns every row in table order.
                return r.path.endsWith("Page") ? pageOf(rows, r.i("PageIndex", 1)) : Store.a(rows);
            }
        }, "/api/Student/GetClassTask", "/api/Student/GetClassTaskPage");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                // member throws first for a non-member, so this get finds the caller's row.
                JsonObject m = members().get(s(member(r, u), "ClassId") + "|" + s(u, "UserId"));
                // A ReadType starting with "Challenge" clears ChallengeCount, and any other value,
                // empty included, clears TaskCount.
                m.addProperty(r.p("ReadType").startsWith("Challenge") ? "ChallengeCount" : "TaskCount", 0);
                return Reply.api(true, 0, "", null);
            }
        }, "/api/Student/UpdateReadState");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                JsonObject c = member(r, u);
                // GetChallenge lists the challenges the caller sent (StudentId) and GetChallenged
                // those sent to the caller (ChallengerId), both within this class.
                boolean mine = r.path.endsWith("GetChallenge");
                JsonArray l = new JsonArray();
                for (JsonObject ch : Store.<JsonObject>table("challenges").values())
                    if (s(ch, "ClassId").equals(s(c, "ClassId")) && s(ch, mine ? "StudentId" : "ChallengerId").equals(s(u, "UserId"))) {
                        JsonObject st = users.get(s(ch, "StudentId")), cr = users.get(s(ch, "ChallengerId"));
                        String book = s(ch, "TextBookId");
                        l.add(o("ChallengeId", s(ch, "ChallengeId"), "ChallengeState", n(ch, "ChallengeState"), "StudentName", s(st, "NickName"), "StudentAvatar", s(st, "Avatar"),
                                "StudentScore", n(ch, "StudentScore"), "ChallengerName", s(cr, "NickName"), "ChallengerAvatar", s(cr, "Avatar"), "ChallengerScore", n(ch, "ChallengerScore"),
                                "TextBookName", book.isEmpty() ? "" : s(Plan.book(book), "Name"), "TextBookUnitName", unitName(book, s(ch, "TeachingTaskId")), "CreatedDateTime", s(ch, "CreatedDateTime")));
                    }
                // An empty result comes back as a fail error, not as an empty array.
                if (l.size() == 0) throw fail(mine ? "暂无发起的挑战" : "无人向我发起挑战");
                return l;
            }
        }, "/api/Student/GetChallenge", "/api/Student/GetChallenged");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                // challengeFor lets only the challenged user act, and only on an open challenge
                // (state 0), so declining twice fails.
                JsonObject ch = challengeFor(r.me(), r.p("ChallengeId"));
                ch.addProperty("ChallengeState", 1);
                return Reply.api(true, 0, "已拒绝挑战", null);
            }
        }, "/api/Student/TurnDownChallenge");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = teacherOf(r, r.me());
                JsonObject tb = Plan.book(r.p("TextBookId"));
                Plan.week(tb, r.i("WeekIndex", 0));
                c.addProperty("TextBookId", s(tb, "TextBookId"));
                // A fresh ClassTextBookId is issued on every save, even for the same book.
                // myTaskFor, classBooks and the task rows read this value.
                c.addProperty("ClassTextBookId", Store.id("ctb"));
                c.addProperty("LearningMode", r.i("LearningMode", 1));
                c.addProperty("WeekIndex", r.i("WeekIndex", 0));
                return Reply.api(true, 0, "已设置", null);
            }
        }, "/api/Teacher/SaveClassTextBookStartWeek");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                List<JsonObject> ts = tasks(teacherOf(r, r.me()));
                // With no tasks this throws a Store.Fail built with code 3 directly rather than
                // through fail.
                if (ts.isEmpty()) throw new Store.Fail(3, "暂无发布记录");
                // The latest publish is taken as the last task in table order.
                JsonObject t = ts.get(ts.size() - 1);
                JsonObject tb = Plan.book(s(t, "TextBookId"));
                return o("ClassTaskTextBookRecondId", s(t, "ClassTaskId"), "TextBookId", s(tb, "TextBookId"), "TextBookUnitId", unitId(s(tb, "TextBookId"), s(t, "TeachingTaskId")),
                        "TextBookName", s(tb, "Name"), "Img", s(tb, "Img"));
            }
        }, "/api/Teacher/IsLatestTextBookInfo");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = member(r, r.me());
                // The insertion-ordered set puts the class's own textbook first and drops repeats
                // among the books of its tasks.
                java.util.Set<String> ids = new java.util.LinkedHashSet<>();
                if (!s(c, "TextBookId").isEmpty()) ids.add(s(c, "TextBookId"));
                for (JsonObject t : tasks(c)) ids.add(s(t, "TextBookId"));
                JsonArray l = new JsonArray();
                for (String id : ids) l.add(o("TextBookId", id, "Name", s(Plan.book(id), "Name"), "Img", s(Plan.book(id), "Img")));
                return l;
            }
        }, "/api/Student/GetTextBook");
    }

    /**
     * Class posts (photos and videos), the roster by initial and the points routes. The .do paths
     * answer with bare strings, arrays or objects instead of the Reply.api envelope.
     */
    private static void registerPosts() {
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me("TeacherId");
                JsonObject c = member(r, u);
                boolean student = r.path.contains("stuAttendance");
                Map<String, JsonArray> byDay = new LinkedHashMap<>();
                List<JsonObject> posts = new ArrayList<>(Store.<JsonObject>table("posts").values());
                // Reversed before grouping, so both the days and the posts within a day come out
                // in the table's order backwards.
                Collections.reverse(posts);
                for (JsonObject p : posts) {
                    if (!s(p, "ClassId").equals(s(c, "ClassId"))) continue;
                    // On the stuAttendance path, a post with empty StuIds is shown to every
                    // student, and any other post only to ids in its comma list. Wrapping both
                    // sides in commas stops "5" from matching inside "5,15" as "15" would, since
                    // ",5," is searched.
                    if (student && !s(p, "StuIds").isEmpty() && !("," + s(p, "StuIds") + ",").contains("," + s(u, "UserId") + ",")) continue;
                    // Grouping uses the first ten characters of createDate, which expects
                    // Store.now to begin with a yyyy-MM-dd date.
                    String day = s(p, "createDate").substring(0, 10);
                    if (!byDay.containsKey(day)) byDay.put(day, new JsonArray());
                    byDay.get(day).add(Store.without(p, "ClassId", "StuIds"));
                }
                JsonArray l = new JsonArray();
                for (Map.Entry<String, JsonArray> d : byDay.entrySet()) l.add(o("createDate", d.getKey(), "attendanceChartList", d.getValue()));
                return l;
            }
        }, "/dataCenter-service/manage/v2/attendanceChartList.do", "/dataCenter-service/manage/v2/stuAttendanceChartList.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me("TeacherId");
                JsonObject c = teacherOf(r, u);
                List<String> pictures = new ArrayList<>();
                JsonElement pe = r.el("Pictures");
                // Pictures may come as a JSON array of base64 strings or as one comma-separated
                // param.
                if (pe != null && pe.isJsonArray()) for (JsonElement x : pe.getAsJsonArray()) pictures.add(x.getAsString());
                else if (!r.p("Pictures").isEmpty()) for (String x : r.p("Pictures").split(",")) pictures.add(x);
                // A call needs at least one picture or a video Key.
                if (pictures.isEmpty() && r.p("Key").isEmpty()) throw fail("未选择照片或视频！");
                // Each picture becomes its own kind-1 post. A Key adds one kind-2 post that stores
                // the Key as given, with the screenshot saved only when sent.
                for (String pic : pictures) post(c, r, 1, save(pic), "");
                if (!r.p("Key").isEmpty()) post(c, r, 2, r.p("Key"), r.p("ScreenShot").isEmpty() ? "" : save(r.p("ScreenShot")));
                return "上传成功";
            }
        }, "/dataCenter-service/manage/v2/saveAttendanceChart.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me("TeacherId");
                JsonObject p = Store.<JsonObject>table("posts").get(r.p("AttendanceChartId"));
                // Any teacher of the post's class may delete it; a missing post and a caller who
                // isn't a teacher give the same error.
                if (p == null || !isTeacher(cls(s(p, "ClassId")), u)) throw fail("删除失败");
                Store.table("posts").remove(r.p("AttendanceChartId"));
                return "删除成功";
            }
        }, "/dataCenter-service/manage/v2/delAttendanceChart.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                Map<String, JsonArray> byLetter = new java.util.TreeMap<>();
                for (JsonObject m : roster(cls(r.p("ClassId")), "student")) {
                    JsonObject st = users.get(s(m, "UserId"));
                    // Names that are empty, start with a non-letter, or start with a letter above
                    // 'z', CJK names among them, go under "#". In the TreeMap "#" sorts before
                    // "A", so that group comes first.
                    String name = s(st, "NickName"), letter = name.isEmpty() || !Character.isLetter(name.charAt(0)) || name.charAt(0) > 'z' ? "#" : name.substring(0, 1).toUpperCase();
                    if (!byLetter.containsKey(letter)) byLetter.put(letter, new JsonArray());
                    byLetter.get(letter).add(o("id", s(st, "UserId"), "name", name, "nameInitial", letter, "headKey", s(st, "Avatar"), "userMobile", s(st, "Mobile")));
                }
                JsonArray l = new JsonArray();
                for (Map.Entry<String, JsonArray> e : byLetter.entrySet()) l.add(o("nameInitial", e.getKey(), "items", e.getValue()));
                return l;
            }
        }, "/dataCenter-service/manage/v3/getClassStudentList.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = cls(r.p("ClassId"));
                // Integrals whose createDate is on or after this Monday count for weekScore;
                // comparing yyyy-MM-dd strings lexically matches date order.
                String weekStart = weekStart();
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject m : roster(c, "student")) {
                    int week = 0, total = 0;
                    for (JsonObject i : integrals(s(c, "ClassId"), s(m, "UserId"))) {
                        total += n(i, "score");
                        if (s(i, "createDate").compareTo(weekStart) >= 0) week += n(i, "score");
                    }
                    rows.add(o("UserId", s(m, "UserId"), "stuName", s(users.get(s(m, "UserId")), "NickName"), "weekScore", week, "totalScore", total));
                }
                // Type "1" ranks by weekScore and any other value by totalScore.
                final String key = r.p("Type").equals("1") ? "weekScore" : "totalScore";
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        // b minus a sorts descending: for totals 12 and 30 this gives 30 - 12 = 18
                        // > 0, so the 30 comes first.
                        return n(b, key) - n(a, key);
                    }
                });
                return Store.a(rows);
            }
        }, "/dataCenter-service/manage/v1/integralRank.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me("StuId");
                JsonArray l = new JsonArray();
                int sum = 0, add = 0, sub = 0;
                // Reads the caller's integrals from all classes, since the class id is empty; an
                // empty CreateDate prefix matches every one of them.
                for (JsonObject i : integrals("", s(u, "UserId")))
                    if (s(i, "createDate").startsWith(r.p("CreateDate"))) {
                        l.add(Store.without(i, "ClassId", "StuId"));
                        sum += n(i, "score");
                        // Positive scores add to add, and negative ones add their size to sub:
                        // scores 5, 3 and -2 give sum 6, add 8 and sub 2. A score of 0 changes
                        // neither.
                        if (n(i, "score") > 0) add += n(i, "score");
                        else sub -= n(i, "score");
                    }
                return o("stuId", s(u, "UserId"), "sumWeekScore", sum, "sumWeekAddScore", add, "sumWeekSubScore", sub, "integrals", l);
            }
        }, "/dataCenter-service/manage/v2/weekPerformance.do");
    }

    // ---- classes and memberships ----

    static JsonObject cls(String id) {
        // Every class lookup by id goes through here, so an unknown or dissolved ClassId always
        // gives the same error.
        JsonObject c = classes().get(id);
        if (c == null) throw fail("班级Id错误");
        return c;
    }

    /**
     * Works on an existing row as well: that row keeps its TaskCount and ChallengeCount but takes
     * the new Role and a fresh JoinClassDateTime.
     */
    private static void join(String classId, String userId, String role) {
        JsonObject m = members().get(classId + "|" + userId);
        if (m == null) members().put(classId + "|" + userId, m = o("ClassId", classId, "UserId", userId, "TaskCount", 0, "ChallengeCount", 0));
        m.addProperty("Role", role);
        m.addProperty("JoinClassDateTime", Store.now());
    }

    /**
     * An empty string means no membership; member and teacherOf test exactly that.
     */
    private static String role(JsonObject c, JsonObject u) {
        JsonObject m = members().get(s(c, "ClassId") + "|" + s(u, "UserId"));
        return m == null ? "" : s(m, "Role");
    }

    private static boolean isTeacher(JsonObject c, JsonObject u) {
        return role(c, u).equals("teacher");
    }

    /** The class of the ClassId param, the caller a member of it. */
    private static JsonObject member(Req r, JsonObject u) {
        JsonObject c = cls(r.p("ClassId"));
        // Any role is enough here, teacher or student.
        if (role(c, u).isEmpty()) throw fail("您不在该班级中");
        return c;
    }

    /** The class of the ClassId param, the caller a teacher of it. */
    private static JsonObject teacherOf(Req r, JsonObject u) {
        JsonObject c = cls(r.p("ClassId"));
        // A member who is a student gets this error too, not the not-a-member one.
        if (!isTeacher(c, u)) throw fail("只有本班老师可以操作");
        return c;
    }

    /**
     * Scans the whole members table and keeps rows of this class with exactly the given role, in
     * table order.
     */
    private static List<JsonObject> roster(JsonObject c, String role) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : members().values()) if (s(m, "ClassId").equals(s(c, "ClassId")) && s(m, "Role").equals(role)) l.add(m);
        return l;
    }

    /**
     * A null role keeps every membership. Since dissolve removes memberships together with the
     * class, each kept row maps to an existing class.
     */
    private static List<JsonObject> myClasses(JsonObject u, String role) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : members().values())
            if (s(m, "UserId").equals(s(u, "UserId")) && (role == null || s(m, "Role").equals(role))) l.add(classes().get(s(m, "ClassId")));
        return l;
    }

    /**
     * No, QrCode and ClassId must match exactly, while Name only has to contain the key. An empty
     * key matches nothing, so search then throws.
     */
    private static List<JsonObject> search(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : classes().values())
            if (!key.isEmpty() && (s(c, "No").equals(key) || s(c, "QrCode").equals(key) || s(c, "ClassId").equals(key) || s(c, "Name").contains(key))) l.add(c);
        if (l.isEmpty()) throw fail("未找到符合的班级");
        return l;
    }

    private static List<JsonObject> studentRows(JsonObject c, String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : roster(c, "student")) {
            JsonObject st = users.get(s(m, "UserId"));
            if (!name.isEmpty() && !s(st, "NickName").contains(name)) continue;
            // open counts the student's State-0 mytasks rows whose class task belongs to this
            // class. ClassTaskState is 1 only when that count is 0, so a student with no tasks at
            // all also reads as done.
            int open = 0;
            for (JsonObject mt : Store.<JsonObject>table("mytasks").values())
                if (s(mt, "StudentId").equals(s(st, "UserId")) && n(mt, "State") == 0 && s(Store.<JsonObject>table("classtasks").get(s(mt, "ClassTaskId")), "ClassId").equals(s(c, "ClassId"))) open++;
            l.add(o("ClassId", s(c, "ClassId"), "StudentId", s(st, "UserId"), "StudentName", s(st, "NickName"), "Avatar", s(st, "Avatar"),
                    "JoinClassDateTime", s(m, "JoinClassDateTime"), "LastUpdatedDateTime", s(m, "JoinClassDateTime"), "ClassTaskState", open == 0 ? 1 : 0));
        }
        return l;
    }

    private static void dissolve(Req r, JsonObject u) {
        JsonObject c = cls(r.p("ClassId"));
        // Only the creator may dissolve, whatever role other teachers hold.
        if (!s(c, "CreatorId").equals(s(u, "UserId"))) throw fail("只有创建者可以解散");
        classes().remove(s(c, "ClassId"));
        // Removing through the iterator lets the loop change the key set while walking it. The "|"
        // in the prefix keeps class "c1" from also removing members of "c12".
        for (java.util.Iterator<String> it = members().keySet().iterator(); it.hasNext(); )
            if (it.next().startsWith(s(c, "ClassId") + "|")) it.remove();
    }

    /** A pending join request (Type 2 student, 8 teacher) shown to the class's teachers; the app answers with RecordId as the ClassId. */
    private static void request(JsonObject u, JsonObject c, int type) {
        // Refused for members and for a second pending request to the same class. A request that
        // was refused (Status 2) does not block a new one.
        if (!role(c, u).isEmpty()) throw fail("您已在该班级中");
        for (JsonObject m : Store.<JsonObject>table("requests").values())
            if (s(m, "ClassId").equals(s(c, "ClassId")) && s(m, "UserId").equals(s(u, "UserId")) && n(m, "Status") == 0) throw fail("已申请，等待审核");
        String id = Store.id("rq");
        Store.<JsonObject>table("requests").put(id, o("MessageId", id, "RecordId", s(c, "ClassId"), "ClassId", s(c, "ClassId"), "UserId", s(u, "UserId"), "Type", type,
                "Name", s(u, "NickName"), "Mobile", s(u, "Mobile"), "Avatar", s(u, "Avatar"),
                "Content", s(u, "NickName") + (type == 8 ? "老师" : "同学") + "申请加入" + s(c, "Name"), "CreatedDateTime", Store.now(), "Status", 0));
    }

    /**
     * Unpaged and in table order; used by the student route and by members who aren't teachers.
     */
    private static JsonArray messages(JsonObject c) {
        JsonArray l = new JsonArray();
        for (JsonObject m : Store.<JsonObject>table("classmessages").values()) if (s(m, "ClassId").equals(s(c, "ClassId"))) l.add(m);
        return l;
    }

    private static void invite(Req r, JsonObject u, int type) {
        // Checks run in order: caller is a teacher here, invitee exists, invitee isn't a member,
        // no pending invite, and invitee hasn't set NotificationState "2". The first one that
        // fails gives the error.
        JsonObject c = teacherOf(r, u);
        JsonObject who = users.get(r.p("InviteeId"));
        if (who == null) throw fail("用户不存在");
        if (!role(c, who).isEmpty()) throw fail("已在班级中");
        if (pendingInvite(s(c, "ClassId"), s(who, "UserId"))) throw fail("已邀请，等待对方确认");
        if ("2".equals(s(who, "NotificationState"))) throw fail("对方已设置拒绝邀请");
        String id = Store.id("iv");
        Store.<JsonObject>table("invites").put(id, o("Id", id, "ClassId", s(c, "ClassId"), "ClassName", s(c, "Name"), "InviterId", s(u, "UserId"),
                "TeacherName", s(u, "NickName"), "TeacherAvatar", s(u, "Avatar"), "InviteeId", s(who, "UserId"), "InviteeName", s(who, "NickName"),
                "InviteeAvatar", s(who, "Avatar"), "InviteDate", Store.now(), "InviteType", type, "InviteStatus", 0,
                "Content", s(u, "NickName") + "邀请您加入" + s(c, "Name")));
    }

    /**
     * Only invites still at InviteStatus 0 count; accepted or declined ones allow a new invite.
     */
    private static boolean pendingInvite(String classId, String userId) {
        for (JsonObject i : Store.<JsonObject>table("invites").values())
            if (s(i, "ClassId").equals(classId) && s(i, "InviteeId").equals(userId) && n(i, "InviteStatus") == 0) return true;
        return false;
    }

    /** The class textbooks of the user's classes, as entries of their textbook list. */
    static List<JsonObject> classBooks(JsonObject u) {
        // Classes without a TextBookId are skipped; TextBookItemId is the class's ClassTextBookId.
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : myClasses(u, null))
            if (!s(c, "TextBookId").isEmpty())
                l.add(o("TextBookItemId", s(c, "ClassTextBookId"), "TextBookId", s(c, "TextBookId"), "ClassId", s(c, "ClassId"), "ClassName", s(c, "Name"),
                        "LearningMode", n(c, "LearningMode"), "WeekIndex", n(c, "WeekIndex")));
        return l;
    }

    /** Whether u teaches a class that has the student. */
    static boolean teaches(JsonObject u, String studentId) {
        // The key check ignores Role, so another teacher of the same class also counts.
        for (JsonObject c : myClasses(u, "teacher")) if (members().containsKey(s(c, "ClassId") + "|" + studentId)) return true;
        return false;
    }

    // ---- class tasks ----

    private static List<JsonObject> tasks(JsonObject c) {
        // Scans all class tasks in table order; SaveClassTask relies on this count for default
        // numbering.
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : Store.<JsonObject>table("classtasks").values()) if (s(t, "ClassId").equals(s(c, "ClassId"))) l.add(t);
        return l;
    }

    /**
     * A ClassTaskId from another class gives the same error as an unknown one.
     */
    private static JsonObject classTask(JsonObject c, String id) {
        JsonObject t = Store.<JsonObject>table("classtasks").get(id);
        if (t == null || !s(t, "ClassId").equals(s(c, "ClassId"))) throw fail("获取任务失败");
        return t;
    }

    /**
     * Every mytasks row of the class task, one per student who was on the roster when it was
     * published.
     */
    private static List<JsonObject> myTasks(JsonObject t) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : Store.<JsonObject>table("mytasks").values()) if (s(m, "ClassTaskId").equals(s(t, "ClassTaskId"))) l.add(m);
        return l;
    }

    /**
     * AvgScore is a double over finished rows only: scores 80 and 95 give 87.5, and 0 when none
     * are finished. UnfinishedCount counts every row not at State 1.
     */
    private static JsonObject taskRow(JsonObject t) {
        int open = 0, done = 0, sum = 0;
        for (JsonObject m : myTasks(t)) {
            if (n(m, "State") == 1) {
                done++;
                sum += n(m, "Score");
            } else open++;
        }
        return o("ClassId", s(t, "ClassId"), "ClassTaskId", s(t, "ClassTaskId"), "No", s(t, "No"), "Title", s(t, "Title"), "Description", s(t, "Description"),
                "Img", s(t, "Img"), "CreatedDateTime", s(t, "CreatedDateTime"), "AvgScore", done == 0 ? 0 : (double) sum / done,
                "HasQustion", !Plan.taskQuestions(s(t, "TeachingTaskId")).isEmpty(), "UnfinishedCount", open);
    }

    /**
     * Reverses the caller's list in place, then pages a fixed 10 rows. CurrentPage is at least 1,
     * while Store.page receives the page as given.
     */
    private static JsonObject pageOf(List<JsonObject> rows, int page) {
        Collections.reverse(rows);
        int size = 10;
        return o("TotalPage", Store.pages(rows.size(), size), "CurrentPage", Math.max(1, page), "TotalRecord", rows.size(),
                "dataList", Store.a(Store.page(rows, page, size, false)));
    }

    /** The textbook a class's task comes from: the class's own when it holds the task, else one such a class is offered (trial books to trial classes). */
    private static String bookOf(JsonObject c, String taskId) {
        // First choice is the class's own textbook, used when one of its units lists the task.
        if (!unitId(s(c, "TextBookId"), taskId).isEmpty()) return s(c, "TextBookId");
        for (JsonObject b : Store.list(Store.seed, "textbooks"))
            if ((n(b, "IsTrial") == 1) == (n(c, "ClassType") == 4) && !unitId(s(b, "TextBookId"), taskId).isEmpty()) return s(b, "TextBookId");
        return Plan.bookOfTask(taskId);
    }

    /**
     * Linear search over the seed textbooks; gives "" when the book is unknown or none of its
     * units lists the task.
     */
    private static String unitId(String bookId, String taskId) {
        for (JsonObject b : Store.list(Store.seed, "textbooks"))
            if (s(b, "TextBookId").equals(bookId))
                for (JsonObject un : Store.list(b, "units")) if (Store.strs(un, "tasks").contains(taskId)) return s(un, "TextBookUnitId");
        return "";
    }

    private static String unitName(String bookId, String taskId) {
        // An empty unit id gives "" without calling Plan.unit.
        String id = unitId(bookId, taskId);
        return id.isEmpty() ? "" : s(Plan.unit(id), "Name");
    }

    /** The open class task (MyTaskId) of the student for this teaching task in the class whose textbook is ctb. */
    static String myTaskFor(String userId, String ctb, String taskId) {
        // Keyed by the class's current ClassTextBookId, so a class whose book was saved again no
        // longer matches older ids. Gives the first match in table order, or null.
        for (JsonObject m : Store.<JsonObject>table("mytasks").values()) {
            if (!s(m, "StudentId").equals(userId) || !s(m, "TeachingTaskId").equals(taskId)) continue;
            JsonObject t = Store.<JsonObject>table("classtasks").get(s(m, "ClassTaskId"));
            if (s(classes().get(s(t, "ClassId")), "ClassTextBookId").equals(ctb)) return s(m, "MyTaskId");
        }
        return null;
    }

    /** A class task done: state, best score, and points for the ranking. */
    static void taskDone(String myTaskId, int score) {
        // An unknown MyTaskId is ignored.
        JsonObject m = Store.<JsonObject>table("mytasks").get(myTaskId);
        if (m == null) return;
        JsonObject t = Store.<JsonObject>table("classtasks").get(s(m, "ClassTaskId"));
        // Only the first completion (State 0 to 1) writes an integral. A repeat keeps the higher
        // Score and moves CompleteDateTime.
        boolean first = n(m, "State") == 0;
        m.addProperty("State", 1);
        m.addProperty("Score", Math.max(n(m, "Score"), score));
        m.addProperty("CompleteDateTime", Store.now());
        if (first) {
            String id = Store.id("is");
            // Points are 1 + score / 20 in integer division: 95 gives 1 + 4 = 5, and 19 gives 1.
            Store.<JsonObject>table("integrals").put(id, o("integralstatementId", id, "ClassId", s(t, "ClassId"), "StuId", s(m, "StudentId"),
                    "createDate", Store.now(), "score", 1 + score / 20, "scoreDescription", "完成任务：" + s(t, "Title")));
        }
    }

    /** The latest submitted exam of a class task, for its student or a teacher of the class. */
    static Exams.Exam examOfMyTask(JsonObject u, String myTaskId) {
        JsonObject m = Store.<JsonObject>table("mytasks").get(myTaskId);
        if (m == null) throw fail("任务不存在");
        JsonObject t = Store.<JsonObject>table("classtasks").get(s(m, "ClassTaskId"));
        // Allowed for the task's own student or any teacher of its class. Both refusals reuse the
        // not-found message.
        if (!s(m, "StudentId").equals(s(u, "UserId")) && !isTeacher(cls(s(t, "ClassId")), u)) throw fail("任务不存在");
        Exams.Exam last = null;
        // Latest means the last submitted exam met in the iteration of Exams.exams whose target
        // MyTaskId matches.
        for (Exams.Exam e : Exams.exams().values()) if (e.submitted && s(e.target, "MyTaskId").equals(myTaskId)) last = e;
        if (last == null) throw fail("该学生还未完成任务");
        return last;
    }

    /**
     * An empty classId keeps the student's points from every class.
     */
    private static List<JsonObject> integrals(String classId, String stuId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject i : Store.<JsonObject>table("integrals").values())
            if (s(i, "StuId").equals(stuId) && (classId.isEmpty() || s(i, "ClassId").equals(classId))) l.add(i);
        return l;
    }

    private static String weekStart() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // Setting the first day to Monday before setting DAY_OF_WEEK makes a Sunday resolve to the
        // Monday six days earlier, not to the next day.
        cal.setFirstDayOfWeek(java.util.Calendar.MONDAY);
        cal.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY);
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    // ---- challenges (StudentId sends, ChallengerId is challenged; ChallengeState 0 open, 1 declined, 2 done) ----

    static String challenge(JsonObject u, String toUserId, String classId, String taskId, String examId) {
        // The sender must be a member, and the target another member of the same class;
        // challenging oneself is refused. The target's unread ChallengeCount is raised by one.
        JsonObject c = cls(classId);
        JsonObject to = members().get(classId + "|" + toUserId);
        if (role(c, u).isEmpty() || to == null || toUserId.equals(s(u, "UserId"))) throw fail("请选择本班的同学");
        String id = Store.id("ch");
        Store.<JsonObject>table("challenges").put(id, o("ChallengeId", id, "ClassId", classId, "StudentId", s(u, "UserId"), "ChallengerId", toUserId,
                "TeachingTaskId", taskId, "TextBookId", bookOf(c, taskId), "ChallengerScore", 0, "StudentScore", 0, "ChallengeState", 0, "CreatedDateTime", Store.now(), "ExamId", examId));
        to.addProperty("ChallengeCount", n(to, "ChallengeCount") + 1);
        return id;
    }

    /** An open challenge sent to the user. */
    static JsonObject challengeFor(JsonObject u, String id) {
        // Only the challenged user (ChallengerId) may act, and only while ChallengeState is 0.
        JsonObject ch = Store.<JsonObject>table("challenges").get(id);
        if (ch == null || !s(ch, "ChallengerId").equals(s(u, "UserId")) || n(ch, "ChallengeState") != 0) throw fail("挑战不存在或已结束");
        return ch;
    }

    /**
     * The sender's score is stored while the challenge stays open; the challenged user's score
     * closes it with state 2. Unknown ids and other users change nothing.
     */
    static void challengeScore(String id, String userId, int score) {
        JsonObject ch = Store.<JsonObject>table("challenges").get(id);
        if (ch == null) return;
        if (s(ch, "StudentId").equals(userId)) ch.addProperty("StudentScore", score);
        else if (s(ch, "ChallengerId").equals(userId)) {
            ch.addProperty("ChallengerScore", score);
            ch.addProperty("ChallengeState", 2);
        }
    }

    // ---- class posts ----

    private static String save(String base64) {
        // The MIME decoder skips line breaks and other characters outside the base64 alphabet.
        // Each file gets a fresh id-based name ending in .jpg whatever its content, and the
        // returned path carries the {media} prefix.
        byte[] img = Base64.getMimeDecoder().decode(base64);
        String name = "/media/post-" + Store.id("") + ".jpg";
        Store.<byte[]>table("files").put(name, img);
        return "{media}" + name;
    }

    private static void post(JsonObject c, Req r, int kind, String key, String shot) {
        String id = Store.id("ac");
        // cl1 holds the kind (1 photo, 2 video) and cckey the media path or video Key. StuIds
        // keeps the raw comma list that the student attendance route filters on.
        Store.<JsonObject>table("posts").put(id, o("attendanceChartId", id, "ClassId", s(c, "ClassId"), "StuIds", r.p("StuIds"), "cl1", kind, "cckey", key,
                "screenShot", shot, "videoDuration", r.p("VideoDuration"), "description", r.p("Description"), "createDate", Store.now()));
    }
}
