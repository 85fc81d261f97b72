// Stand-in back-end (stubs/server), study/exam area: student examinations made from the seed's question bank
// (Examination/ET), answers, grading from the seed's correct answers, results, error books and statistics.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.Store.fail;
import static stubserver.Store.list;
import static stubserver.Store.n;
import static stubserver.Store.o;
import static stubserver.Store.s;

final class Exams {

    /** A student examination: its owner, what it was made for, and its questions with the answers given. */
    static final class Exam {
        final String id = Store.id("se"), userId, created = Store.now();
        final int type;
        final String title;
        final JsonObject target = new JsonObject();
        final List<Q> qs = new ArrayList<>();
        boolean submitted;
        String submittedAt = "";

        Exam(String userId, int type, String title) {
            this.userId = userId;
            this.type = type;
            this.title = title;
        }

        int score() {
            int right = 0;
            for (Q q : qs) if (Boolean.TRUE.equals(q.correct)) right++;
            return qs.isEmpty() ? 0 : Math.round(100f * right / qs.size());
        }
    }

    /** One question of an exam; answers: QuestionAnswerId -> the text given. */
    static final class Q {
        final String seq = Store.id("seq"), qid, examId;
        final int no;
        final Map<String, String> answers = new LinkedHashMap<>();
        Boolean correct;

        Q(String qid, String examId, int no) {
            this.qid = qid;
            this.examId = examId;
            this.no = no;
        }
    }

    static Map<String, Exam> exams() {
        return Store.table("exams");
    }

    static Map<String, Q> seqs() {
        return Store.table("seqs");
    }

    static void register() {
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return et(r, r.me());
            }
        }, "/api/Examination/ET");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                String str = r.p("questionSubmitAnswerStr");
                for (String part : str.split(",")) {
                    int bar = part.indexOf('|');
                    if (bar < 0) continue;
                    String left = part.substring(0, bar), seq = r.p("studentExaminationQuestionId");
                    int us = left.indexOf('_');
                    if (us > 0 && seqs().containsKey(left.substring(0, us))) {
                        seq = left.substring(0, us);
                        left = left.substring(us + 1);
                    }
                    answer(u, seq, left, part.substring(bar + 1));
                }
                return Reply.api(true, 0, "提交成功", null);
            }
        }, "/api/Examination/SubmitStudentExaminationQuestion");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                Exam e = own(r, r.me());
                if (!e.submitted) submit(e);
                return Reply.api(true, 0, "试卷已提交", e.id);
            }
        }, "/api/Examination/SubmitStudentExamination");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                Exam e = own(r, r.me());
                if (!e.submitted) {
                    exams().remove(e.id);
                    for (Q q : e.qs) seqs().remove(q.seq);
                }
                return Reply.api(true, 0, "已撤销", null);
            }
        }, "/api/Examination/UnSubmitStudentExamination");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return result(own(r, r.me()));
            }
        }, "/api/Examination/ShowSubmitStudentExamination");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return questionList(r, r.me());
            }
        }, "/api/Examination/ShowStudentExaminationQuestionList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                Exam e = own(r, r.me());
                JsonArray l = new JsonArray();
                for (Q q : e.qs) if (!Boolean.TRUE.equals(q.correct) && Knowledge.under(r.p("KnowledgePointCategoryId")).contains(s(question(q.qid), "Kp")))
                    l.add(o("No", q.no, "StudentExaminationQuestionId", q.seq));
                return o("StudentExaminationId", e.id, "KnowledgePointCategoryId", r.p("KnowledgePointCategoryId"), "studentExaminationQuestionList", l);
            }
        }, "/api/Examination/ShowStudentExaminationKnowlegePointCategoryQuestions");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                Map<String, Integer> byDay = new TreeMap<>();
                for (Q q : wrong(r.me())) {
                    String day = exams().get(q.examId).submittedAt.substring(0, 10);
                    byDay.put(day, byDay.containsKey(day) ? byDay.get(day) + 1 : 1);
                }
                JsonArray l = new JsonArray();
                for (Map.Entry<String, Integer> d : byDay.entrySet()) l.add(o("ErrorDateTime", d.getKey(), "TotalQuestions", d.getValue()));
                return l;
            }
        }, "/api/Examination/ShowErrorSet");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonArray l = new JsonArray();
                for (Q q : wrong(r.me()))
                    if (exams().get(q.examId).submittedAt.startsWith(r.p("ErrorDateTime")))
                        l.add(o("QuestionContent", s(question(q.qid), "QuestionContent"), "StudentExaminationQuestionId", q.seq));
                return o("ErrorDateTime", r.p("ErrorDateTime"), "questionList", l);
            }
        }, "/api/Examination/ShowErrorQuestions");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                Map<String, int[]> byKp = new LinkedHashMap<>();
                for (Exam e : mine(r.me()))
                    for (Q q : e.qs) {
                        String kp = s(question(q.qid), "Kp");
                        if (!byKp.containsKey(kp)) byKp.put(kp, new int[2]);
                        byKp.get(kp)[0]++;
                        if (!Boolean.TRUE.equals(q.correct)) byKp.get(kp)[1]++;
                    }
                JsonArray l = new JsonArray();
                for (Map.Entry<String, int[]> k : byKp.entrySet())
                    if (k.getValue()[1] > 0)
                        l.add(o("KnowledgePointCategoryId", k.getKey(), "KnowledgePointCategoryName", s(Knowledge.point(k.getKey()), "kpName"),
                                "ErrorRate", Math.round(100f * k.getValue()[1] / k.getValue()[0])));
                return l;
            }
        }, "/api/Examination/ShowKnowledgePointCategoryErrorSet");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return statistics(r.me());
            }
        }, "/api/Examination/GetLearningStatistics");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonArray l = new JsonArray();
                String last = "";
                for (Q q : wrong(r.me()))
                    if (Plan.bookOfTask(s(exams().get(q.examId).target, "TeachingTaskId")).equals(r.p("TextBookId"))) {
                        l.add(o("QuestionId", q.qid, "QuestionContent", s(question(q.qid), "QuestionContent"), "StudentExaminationQuestionId", q.seq, "Tag", ""));
                        last = exams().get(q.examId).submittedAt;
                    }
                return o("ErrorDateTime", last, "TotalQuestions", l.size(), "TextBookId", r.p("TextBookId"), "MyTaskId", "", "questionList", l);
            }
        }, "/api/Examination/ShowErrorQuestionList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                Map<String, Integer> byBook = new LinkedHashMap<>();
                for (Q q : wrong(r.me())) {
                    String book = Plan.bookOfTask(s(exams().get(q.examId).target, "TeachingTaskId"));
                    if (!book.isEmpty()) byBook.put(book, byBook.containsKey(book) ? byBook.get(book) + 1 : 1);
                }
                JsonArray l = new JsonArray();
                for (Map.Entry<String, Integer> b : byBook.entrySet()) {
                    JsonObject tb = Plan.book(b.getKey());
                    l.add(o("TextBookId", b.getKey(), "Name", s(tb, "Name"), "Img", s(tb, "Img"), "TotalQuestions", b.getValue()));
                }
                return l;
            }
        }, "/api/Examination/ShowTextBookErrorQuestions");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                r.me();
                Store.<JsonObject>table("shares").put(Store.id(""), o("Type", r.p("Type"), "TargetType", r.p("TargetType"), "TargetId", r.p("TargetId")));
                return Reply.api(true, 0, "分享成功", null);
            }
        }, "/api/Shared/SharedRecord");
    }

    // ---- making exams ----

    static JsonObject question(String qid) {
        return Store.seedItem("questions", "QuestionId", qid, "试题");
    }

    /** A new exam of the given questions (duplicates dropped), target given as key, value pairs. */
    static Exam create(JsonObject u, int type, String title, Iterable<String> qids, Object... target) {
        Exam e = new Exam(s(u, "UserId"), type, title);
        for (int i = 0; i < target.length; i += 2) e.target.addProperty((String) target[i], String.valueOf(target[i + 1]));
        for (String qid : new LinkedHashSet<>(toList(qids))) {
            question(qid);
            Q q = new Q(qid, e.id, e.qs.size() + 1);
            e.qs.add(q);
            seqs().put(q.seq, q);
        }
        if (e.qs.isEmpty()) throw fail("无试题");
        exams().put(e.id, e);
        return e;
    }

    private static List<String> toList(Iterable<String> it) {
        List<String> l = new ArrayList<>();
        for (String x : it) l.add(x);
        return l;
    }

    private static JsonObject et(Req r, JsonObject u) {
        int type = r.i("Type", 0);
        String task = r.p("TeachingTaskId"), ctb = r.p("ClassTextBookIdOrMyTextBookId");
        Exam e;
        switch (type) {
            case 1: // a challenge to a classmate on a task
                e = create(u, 1, "挑战", Plan.taskQuestions(task), "TeachingTaskId", task, "ClassId", r.p("ClassId"));
                e.target.addProperty("ChallengeId", Classes.challenge(u, r.p("ToUserId"), r.p("ClassId"), task, e.id));
                break;
            case 3: { // answering a challenge
                JsonObject c = Classes.challengeFor(u, r.p("ChallengeId"));
                e = create(u, 3, "应战", Plan.taskQuestions(s(c, "TeachingTaskId")), "TeachingTaskId", s(c, "TeachingTaskId"), "ChallengeId", s(c, "ChallengeId"));
                break;
            }
            case 5:
                e = create(u, 5, "课后巩固", Plan.itemQuestions(r.p("TeachingTaskItemId")), "TeachingTaskId", task, "TeachingTaskItemId", r.p("TeachingTaskItemId"), "ClassTextBookIdOrMyTextBookId", ctb);
                break;
            case 7:
            case 21:
                e = create(u, type, "知识点练习", Knowledge.questions(r.p("KnowledgePointCategory"), ""), "KnowledgePointCategoryId", r.p("KnowledgePointCategory"));
                break;
            case 9: {
                JsonObject week = Plan.week(Plan.bookOfPlan(r.p("TeachingPlanId")), r.i("WeekIndex", 0));
                List<String> qids = new ArrayList<>();
                for (String t : Store.strs(week, "tasks")) qids.addAll(Plan.taskQuestions(t));
                e = create(u, 9, "单元测验", qids, "TeachingPlanId", r.p("TeachingPlanId"), "WeekIndex", r.p("WeekIndex"), "ClassTextBookIdOrMyTextBookId", ctb);
                break;
            }
            case 11:
                e = create(u, 11, "举一反三", Knowledge.questions(r.p("KnowledgePointCategory"), r.p("QuestionId")), "KnowledgePointCategoryId", r.p("KnowledgePointCategory"), "ClassTextBookIdOrMyTextBookId", ctb);
                break;
            case 13:
                e = create(u, 13, "自由挑战", Plan.itemQuestions(r.p("FreiarbeitId")), "FreiarbeitId", r.p("FreiarbeitId"), "TeachingTaskId", Plan.taskOfItem(r.p("FreiarbeitId")));
                break;
            case 15: {
                Exam old = own(r, u);
                List<String> qids = new ArrayList<>();
                for (Q q : old.qs) if (!Boolean.TRUE.equals(q.correct)) qids.add(q.qid);
                e = create(u, 15, "错题重做", qids);
                for (Map.Entry<String, JsonElement> t : old.target.entrySet()) e.target.add(t.getKey(), t.getValue());
                e.target.remove("ChallengeId");
                e.target.remove("MyTaskId");
                break;
            }
            case 17:
                e = create(u, 17, "拓展练习", Plan.taskQuestions(task), "TeachingTaskId", task, "ClassTextBookIdOrMyTextBookId", ctb);
                break;
            case 19:
                e = own(r, u);
                return view(e, e.qs, false);
            default:
                throw fail("试卷类型错误");
        }
        String myTask = Classes.myTaskFor(s(u, "UserId"), ctb, s(e.target, "TeachingTaskId"));
        if (myTask != null && (type == 5 || type == 17)) e.target.addProperty("MyTaskId", myTask);
        return view(e, e.qs, true);
    }

    /** The exam named by the StudentExaminationId param, if it is the caller's (or, for teachers, one of their classes'). */
    private static Exam own(Req r, JsonObject u) {
        Exam e = exams().get(r.p("StudentExaminationId"));
        if (e == null || !(e.userId.equals(s(u, "UserId")) || Classes.teaches(u, e.userId))) throw fail("试卷Id错误");
        return e;
    }

    // ---- answering and grading ----

    private static void answer(JsonObject u, String seq, String answerId, String text) {
        Q q = seqs().get(seq);
        if (q == null || !exams().get(q.examId).userId.equals(s(u, "UserId"))) throw fail("试题Id错误");
        if (exams().get(q.examId).submitted) throw fail("试卷已提交");
        if (n(question(q.qid), "QuestionType") == 1) q.answers.clear();
        q.answers.put(answerId, text);
        q.correct = correct(question(q.qid), q.answers);
    }

    /** Right when every answer given is right and, for blanks, every blank is filled. */
    static boolean correct(JsonObject question, Map<String, String> given) {
        List<JsonObject> answers = list(question, "answers");
        boolean blanks = n(question, "QuestionType") != 1 && n(question, "IsDrag") != 1;
        int needed = 0;
        for (JsonObject a : answers) if (n(a, "IsCorrect") == 1) needed++;
        if (given.isEmpty() || (blanks && given.size() < needed)) return false;
        for (Map.Entry<String, String> g : given.entrySet()) {
            JsonObject a = Store.find(answers, "QuestionAnswerId", g.getKey());
            if (a == null) return false;
            boolean ok = blanks ? norm(s(a, "Content")).equals(norm(g.getValue())) : n(a, "IsCorrect") == 1;
            if (!ok) return false;
        }
        return true;
    }

    private static String norm(String s) {
        return s.trim().replaceAll("\\s+", " ").replace('’', '\'').toLowerCase();
    }

    /** Grades the exam, credits one energy block per right answer, and tells class tasks and challenges. */
    private static void submit(Exam e) {
        int right = 0;
        for (Q q : e.qs) {
            q.correct = !q.answers.isEmpty() && correct(question(q.qid), q.answers);
            if (q.correct) right++;
        }
        e.submitted = true;
        e.submittedAt = Store.now();
        JsonObject u = Store.users.get(e.userId);
        u.addProperty("PowerCount", n(u, "PowerCount") + right);
        if (!s(e.target, "MyTaskId").isEmpty()) Classes.taskDone(s(e.target, "MyTaskId"), e.score());
        if (!s(e.target, "ChallengeId").isEmpty()) Classes.challengeScore(s(e.target, "ChallengeId"), e.userId, e.score());
    }

    // ---- views ----

    /** The exam as the training screens read it (WrongListBean): groups of questions, a passage stem heading its questions,
     *  stem-less questions of one type in a row sharing a group. */
    static JsonObject view(Exam e, List<Q> qs, boolean show) {
        JsonArray groups = new JsonArray(), nos = new JsonArray();
        JsonObject group = null;
        String stem = null;
        for (Q q : qs) {
            JsonObject qu = question(q.qid);
            nos.add(o("No", q.no, "StudentExaminationQuestionId", q.seq));
            String st = s(qu, "Stem");
            if (group == null || !st.equals(stem) || st.isEmpty() && n(group, "QuestionType") != n(qu, "QuestionType")) {
                JsonObject sd = st.isEmpty() ? new JsonObject() : Store.seedItem("stems", "QuestionStemId", st, "题干");
                group = o("QuestionStemId", st, "QuestionStemType", n(sd, "QuestionStemType"), "QuestionStemContent", s(sd, "QuestionStemContent"),
                        "Img", s(sd, "Img"), "Audio", s(sd, "Audio"), "Video", s(sd, "Video"), "VideoType", 0,
                        "QuestionType", st.isEmpty() ? n(qu, "QuestionType") : 30, "apiQuestionList", new JsonArray());
                groups.add(group);
            }
            stem = st;
            group.getAsJsonArray("apiQuestionList").add(examQuestion(q, qu));
        }
        return o("StudentExaminationId", e.id, "Title", e.title, "Type", e.type, "TotalQuestions", qs.size(), "GroupIndex", 0, "IsShow", show,
                "StudentId", e.userId, "ErrorDateTime", e.submittedAt, "KnowledgePointCategoryId", s(e.target, "KnowledgePointCategoryId"),
                "ExaminationQuestionNoList", nos, "apiQuestionGroupList", groups);
    }

    private static JsonObject examQuestion(Q q, JsonObject qu) {
        int type = n(qu, "QuestionType");
        JsonArray answers = new JsonArray();
        StringBuilder right = new StringBuilder();
        int i = 0;
        for (JsonObject a : list(qu, "answers")) {
            String mine = q.answers.get(s(a, "QuestionAnswerId"));
            answers.add(o("QuestionAnswerId", s(a, "QuestionAnswerId"), "QuestionId", q.qid, "Content", s(a, "Content"), "No", String.valueOf((char) ('A' + i++)),
                    "IsCorrect", n(a, "IsCorrect"), "Img", s(a, "Img"), "BlankIndex", n(a, "BlankIndex"), "MyAnswer", mine == null ? "" : mine));
            if (n(a, "IsCorrect") == 1) right.append(right.length() > 0 ? "," : "").append(s(a, "Content"));
        }
        // A choice answers with the chosen QuestionAnswerId; blanks with {"QuestionAnswerId":"text"}.
        String my = q.answers.isEmpty() ? "" : type == 1 ? q.answers.keySet().iterator().next() : Store.GSON.toJson(q.answers);
        return o("StudentExaminationQuestionId", q.seq, "QuestionId", q.qid, "QuestionType", type, "QuestionContent", s(qu, "QuestionContent"),
                "MyAnswer", my, "CorrectAnswer", right.toString(), "IsCorrect", Boolean.TRUE.equals(q.correct) ? 1 : 0, "IsDrag", n(qu, "IsDrag"),
                "Video", s(qu, "Video"), "VideoType", 0, "Audio", s(qu, "Audio"), "Img", s(qu, "Img"), "IsShow", 1, "No", q.no,
                "State", q.answers.isEmpty() ? 0 : 1, "PartOfSpeechName", s(qu, "PartOfSpeechName"), "Translate", s(qu, "Translate"),
                "Analysis", s(qu, "Analysis"), "Subject", "", "apiQuestionAnswerList", answers);
    }

    /** The questions of an exam as a task item embeds them (passage and dictation modules). */
    static JsonArray itemQuestions(Exam e) {
        JsonArray l = new JsonArray();
        for (Q q : e.qs) {
            JsonObject qu = question(q.qid);
            JsonArray answers = new JsonArray();
            for (JsonObject a : list(qu, "answers"))
                answers.add(o("QuestionAnswerId", s(a, "QuestionAnswerId"), "Content", s(a, "Content"), "IsCorrect", n(a, "IsCorrect"), "Img", s(a, "Img"), "MyAnswer", ""));
            l.add(o("StudentExaminationQuestionId", q.seq, "QuestionId", q.qid, "Content", s(qu, "QuestionContent"), "Audio", s(qu, "Audio"),
                    "Video", s(qu, "Video"), "Type", n(qu, "QuestionType"), "AnswerList", answers));
        }
        return l;
    }

    private static JsonObject result(Exam e) {
        int best = 0;
        for (Exam x : exams().values())
            if (x.submitted && x.userId.equals(e.userId) && x.type == e.type && x.target.equals(e.target)) best = Math.max(best, x.score());
        JsonArray qs = new JsonArray();
        Map<String, int[]> byKp = new LinkedHashMap<>();
        for (Q q : e.qs) {
            if (!Boolean.TRUE.equals(q.correct)) qs.add(o("StudentExaminationQuestionId", q.seq, "No", q.no, "IsCorrect", 0)); // the wrong list
            String kp = s(question(q.qid), "Kp");
            if (!byKp.containsKey(kp)) byKp.put(kp, new int[2]);
            byKp.get(kp)[0]++;
            if (!Boolean.TRUE.equals(q.correct)) byKp.get(kp)[1]++;
        }
        JsonArray kps = new JsonArray();
        for (Map.Entry<String, int[]> k : byKp.entrySet()) {
            JsonObject p = Knowledge.point(k.getKey());
            kps.add(o("KnowledgePointCategoryId", k.getKey(), "KnowledgePointCategoryName", s(p, "kpName"), "ErrorKnowledgePointCategoryQuestionsCount", k.getValue()[1],
                    "KnowledgePointCategoryQuestionsCount", k.getValue()[0], "HasKnowledgePointCategoryVideo", !s(p, "video").isEmpty()));
        }
        String task = s(e.target, "TeachingTaskId");
        return o("StudentExaminationId", e.id, "Score", e.score(), "MaxScore", best, "ScoreState", e.score() >= best ? 1 : 0, "IncreaseOrMaster", e.score() == 100 ? 2 : 1,
                "IsTeachingTaskTrain", e.type == 5 || e.type == 17, "ExaminationTargetType", task.isEmpty() ? 0 : 3, "CreatedDateTime", e.submitted ? e.submittedAt : e.created,
                "IsShowShare", "1", "TeachingTaskName", task.isEmpty() ? e.title : s(Plan.task(task), "Name"), "IsShowMoreTraining", task.isEmpty() ? 0 : 1,
                "ExaminationQuestionModel", o("studentExaminationQuestionList", qs), "questionKnowledgePointCategoryList", kps);
    }

    private static JsonObject questionList(Req r, JsonObject u) {
        int type = r.i("Type", 0);
        String seq = r.p("StudentExaminationQuestionId"), kp = r.p("KnowledgePointCategoryId");
        List<Q> qs = new ArrayList<>();
        Exam e;
        if (type == 6) { // a teacher (or the student) looking at a class task's answers
            e = Classes.examOfMyTask(u, r.p("MyTaskId"));
            for (Q q : e.qs) if (!Boolean.TRUE.equals(q.correct)) qs.add(q);
        } else if (type == 1 || type == 4 || type == 5) {
            e = own(r, u);
            for (Q q : e.qs)
                if ((type == 1 || kp.isEmpty() || Knowledge.under(kp).contains(s(question(q.qid), "Kp"))) && (type == 1 || seq.isEmpty() || q.seq.equals(seq))) qs.add(q);
        } else {
            e = null;
            for (Q q : wrong(u)) {
                Exam x = exams().get(q.examId);
                boolean in = type == 2 ? x.submittedAt.startsWith(r.p("ErrorDateTime"))
                        : type == 3 ? Knowledge.under(kp).contains(s(question(q.qid), "Kp"))
                        : type == 7 && Plan.bookOfTask(s(x.target, "TeachingTaskId")).equals(r.p("TextBookId"));
                if (in && (seq.isEmpty() || q.seq.equals(seq) || type == 3)) {
                    qs.add(q);
                    if (e == null) e = x;
                }
            }
        }
        if (e == null || qs.isEmpty()) throw fail("无试题");
        return view(e, qs, false);
    }

    private static List<Exam> mine(JsonObject u) {
        List<Exam> l = new ArrayList<>();
        for (Exam e : exams().values()) if (e.submitted && e.userId.equals(s(u, "UserId"))) l.add(e);
        return l;
    }

    /** The user's wrongly answered questions of submitted exams (the error book). */
    private static List<Q> wrong(JsonObject u) {
        List<Q> l = new ArrayList<>();
        for (Exam e : mine(u)) for (Q q : e.qs) if (!Boolean.TRUE.equals(q.correct)) l.add(q);
        return l;
    }

    /** Average scores per day and per week of each month with submitted exams. */
    private static JsonObject statistics(JsonObject u) {
        Map<String, Map<String, List<Integer>>> days = new TreeMap<>();
        for (Exam e : mine(u)) {
            String month = e.submittedAt.substring(0, 7);
            if (!days.containsKey(month)) days.put(month, new TreeMap<String, List<Integer>>());
            Map<String, List<Integer>> m = days.get(month);
            String day = e.submittedAt.substring(0, 10);
            if (!m.containsKey(day)) m.put(day, new ArrayList<Integer>());
            m.get(day).add(e.score());
        }
        // the current month is always there, with no days for a user who has done no exam yet
        if (!days.containsKey(Store.now().substring(0, 7))) days.put(Store.now().substring(0, 7), new TreeMap<String, List<Integer>>());
        JsonArray months = new JsonArray();
        for (Map.Entry<String, Map<String, List<Integer>>> m : days.entrySet()) {
            JsonArray byDay = new JsonArray();
            Map<Integer, List<Integer>> weeks = new TreeMap<>();
            for (Map.Entry<String, List<Integer>> d : m.getValue().entrySet()) {
                byDay.add(o("dayTime", d.getKey(), "averageScore", avg(d.getValue())));
                int week = (Integer.parseInt(d.getKey().substring(8)) - 1) / 7 + 1;
                if (!weeks.containsKey(week)) weeks.put(week, new ArrayList<Integer>());
                weeks.get(week).addAll(d.getValue());
            }
            JsonArray byWeek = new JsonArray();
            for (Map.Entry<Integer, List<Integer>> w : weeks.entrySet()) byWeek.add(o("weekNo", String.valueOf(w.getKey()), "averageScore", avg(w.getValue())));
            // The app reads both lists as JSON text.
            months.add(o("monthTime", m.getKey(),
                    "averageScoreParameterModel", o("yMaxValue", 100, "yInterval", 20, "averageScoreList", byDay.toString()),
                    "weekAverageScoreParameterModel", o("yMaxValue", 100, "yInterval", 20, "weekAverageScoreList", byWeek.toString())));
        }
        return o("learningStatisticsMonthList", months);
    }

    private static float avg(List<Integer> l) {
        float sum = 0;
        for (int x : l) sum += x;
        return l.isEmpty() ? 0 : Math.round(sum / l.size());
    }
}
