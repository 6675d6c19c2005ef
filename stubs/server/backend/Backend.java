/*
 * Part of the backend stand-in: the state the server keeps and the rules it answers by, one
 * method a path. Paths it does not know answer with code 404.
 */
package backend;

import com.google.gson.JsonObject;

import backend.StandInServer.Reply;
import backend.StandInServer.Request;

public class Backend {
    /** The newest app version on offer; the app installed here is version 216. */
    private int versionCode = 216;
    private String versionUrl = "";
    private String versionContent = "";
    private int versionForce;

    /** Offers a new version of the app for download. */
    public void publishVersion(int code, String url, String content, int force) {
        versionCode = code;
        versionUrl = url;
        versionContent = content;
        versionForce = force;
    }

    Reply answer(Request r) {
        switch (r.path) {
            case "common.get_app_version_info":
                return appVersion();
            default:
                return Reply.fail(404, "未知接口 " + r.path);
        }
    }

    private Reply appVersion() {
        JsonObject info = new JsonObject();
        info.addProperty("version_code", versionCode);
        info.addProperty("version_url", versionUrl);
        info.addProperty("content", versionContent);
        info.addProperty("force_status", versionForce);
        JsonObject data = new JsonObject();
        data.add("version_info", info);
        return Reply.ok(data);
    }
}
