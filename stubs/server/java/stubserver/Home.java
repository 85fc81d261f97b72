// Stand-in back-end (stubs/server), home/config area: app init and upgrade, daily sign-in and energy (PowerCount),
// settings, feature switches, and the write-only logs (online time, QR scans, feedback).
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.Store.fail;
import static stubserver.Store.o;
import static stubserver.Store.s;

final class Home {

    static final int SIGN_POWER = 10;

    static void register() {
        // The app's own web pages (help, about, announcement, learning plans, classroom mode): plain pages.
        final String[][] pages = {
                {"/Help/list", "帮助中心", "常见问题：登录、注册、学习计划、班级与练习的使用说明。"},
                {"/CMS/About", "关于我们", "英语学习应用，本机运行的替代服务器提供的页面。"},
                {"/Html/Notification.html", "公告", "欢迎使用！新学期的学习计划已经上线。"},
                {"/CMS/ClassTypeInfo", "学习计划说明", "本学习计划的课程安排与学习目标。"},
                {"/CMS/learningRobotList", "学习计划", "可选的学习计划列表。"},
                {"/springMVC/userr/goToTeachModel.do", "课堂模式", "本教材的课堂教学资源。"}};
        for (final String[] page : pages) {
            StubServer.route(new StubServer.Handler() {
                public Object handle(Req r) {
                    return Reply.page(page[1], page[2]);
                }
            }, page[0]);
        }
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject app = Store.seed.getAsJsonObject("app");
                return o("IsShowReferrer", app.get("IsShowReferrer"), "IsShowNotification", app.get("IsShowNotification"));
            }
        }, "/api/App/Init");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject app = Store.seed.getAsJsonObject("app");
                boolean force = Store.n(app, "Force") == 1;
                return Reply.api(true, force ? 9 : 0, force ? "请更新后使用" : "操作成功", o("VersionCode", app.get("VersionCode"), "Url", app.get("Url")));
            }
        }, "/api/App/Upgrade");
        // The maker publishes a release (no app screen does): VersionCode, and Force=1 for a required one.
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject app = Store.seed.getAsJsonObject("app");
                app.addProperty("VersionCode", r.i("VersionCode", Store.n(app, "VersionCode")));
                app.addProperty("Force", r.i("Force", 0));
                return new Reply(200, Store.GSON.toJson(app));
            }
        }, "/stub/release");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                if (Store.today().equals(Store.<String>table("signs").put(s(u, "UserId"), Store.today())))
                    throw fail("今天已经签到过了");
                u.addProperty("PowerCount", Store.n(u, "PowerCount") + SIGN_POWER);
                return new Reply(200, Store.GSON.toJson(o("success", true, "code", 1, "message", "签到成功",
                        "message_detail", "获得" + SIGN_POWER + "个能量块", "data", null)));
            }
        }, "/api/Sign/doSign");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return Store.n(r.me(), "PowerCount");
            }
        }, "/api/User/GetPowerQuantity");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                r.me().addProperty("NotificationState", r.p("NotificationState"));
                return Reply.api(true, 0, "设置成功", null);
            }
        }, "/api/User/UpdateNotificationState");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject app = Store.seed.getAsJsonObject("app");
                return o("value", app.get("goodNewsSwitch"), "stuVideoUrl", app.get("stuVideoUrl"), "teacherVideoUrl", app.get("teacherVideoUrl"));
            }
        }, "/dataCenter-service/manage/v3/goodNewsSwitch.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return o("value", Store.seed.getAsJsonObject("app").get("learningReportSwitch"));
            }
        }, "/dataCenter-service/manage/v3/learningReportSwitch.do");
        // "1" for a seed textbook marked HasTeachingResource (the classroom-mode H5 pages).
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject b = Store.find(Store.list(Store.seed, "textbooks"), "TextBookId", r.p("ClassTextBookIdOrMyTextBookId"));
                return o("isHaveTeachingResource", b != null && b.has("HasTeachingResource") ? "1" : "0");
            }
        }, "/dataCenter-service/manage/v3/getIsHaveTeachingResource.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me("StuId");
                if (r.p("QrcodeId").isEmpty()) throw fail("二维码有误！");
                log("scans", o("UserId", s(u, "UserId"), "QrcodeId", r.p("QrcodeId"), "Time", Store.now()));
                return "扫码成功";
            }
        }, "/dataCenter-service/user/v2/scanQrcode.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                log("online", o("UserId", r.p("UserId"), "OnlineTime", r.p("OnlineTime"), "Time", Store.now()));
                return "记录成功";
            }
        }, "/dataCenter-service/user/v2/recordUserOnlineTime.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                if (r.p("Content").isEmpty()) throw fail("反馈内容不能为空");
                log("feedback", o("UserId", r.p("UserId"), "Type", r.p("Type"), "Title", r.p("Title"), "Content", r.p("Content"), "UIOptimize", r.p("UIOptimize"),
                        "IsBug", r.p("IsBug"), "ContentError", r.p("ContentError"), "Pictures", r.p("Pictures").isEmpty() ? 0 : r.p("Pictures").split(",").length, "Time", Store.now()));
                return r.path.endsWith(".do") ? "提交成功" : Reply.api(true, 0, "反馈成功", null);
            }
        }, "/api/Feedback/SubmitFeedback", "/dataCenter-service/user/v2/addUserOpinion.do");
    }

    /** Takes energy blocks from the user, refused when there are too few. */
    static void spend(JsonObject u, int power) {
        int have = Store.n(u, "PowerCount");
        if (have < power) throw fail("能量块不足，需要" + power + "个");
        u.addProperty("PowerCount", have - power);
    }

    private static void log(String table, JsonObject entry) {
        Store.<JsonObject>table(table).put(Store.id(""), entry);
        System.out.println("[" + table + "] " + entry);
    }
}
