package com.prinelor.sexguide;

import com.prinelor.sexguide.CommonClass.DatabaseHandler;
import com.prinelor.sexguide.CommonClass.JsonParser;
import com.prinelor.sexguide.CommonData.AppConfig;
import com.prinelor.sexguide.CommonData.GlobalValues;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import stubs.PostServer;

/** Starts a fresh stand-in server on loopback for each test, with the app pointed at it. */
public abstract class ServerTestBase extends AppTestBase {
    protected static final String ADMIN = "admin";
    protected static final String ADMIN_PASSWORD = "adminpass";
    protected PostServer server;

    @Before
    public void startServer() throws IOException {
        // AppConfig reads the setting once, so one port serves every test of the run.
        if (System.getProperty("sexguide.base") == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                System.setProperty("sexguide.base", "http://127.0.0.1:" + free.getLocalPort() + "/");
            }
        }
        int port = Integer.parseInt(System.getProperty("sexguide.base").replaceAll(".*:(\\d+)/", "$1"));
        server = new PostServer(port, Path.of("stubs", "cities.txt"), GlobalValues.common_api_key, ADMIN, ADMIN_PASSWORD);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** One call to the stand-in, through the app's own JsonParser. */
    protected static JSONObject call(String name, String key, String... fields) {
        List<NameValuePair> params = new ArrayList<>();
        for (int i = 0; i < fields.length; i += 2) {
            params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        return JsonParser.makeHttpRequest_header(AppConfig.BASE + name, "POST", params, key);
    }

    /** The posts that get_posts (from offset 0) or get_myposts answers with. */
    protected static JSONArray posts(String call, String key) throws Exception {
        return call(call, key, "offset", "0").getJSONObject("data").getJSONArray("user");
    }

    protected static JSONObject user(String name, String password) throws Exception {
        return call("do_login", null, "uname", name, "password", password).getJSONObject("data").getJSONArray("user").getJSONObject(0);
    }

    /** Registers a user with password "pw" and returns its key. */
    protected static String register(String name, String cityid, String gender) throws Exception {
        call("create_user", GlobalValues.common_api_key, "uname", name, "password", "pw", "fullname", name, "age", "30",
                "cityid", cityid, "gender", gender, "mobile", "99", "type", "user");
        return user(name, "pw").getString("api_key");
    }

    /** Asks a question, answers it as the admin unless answer is null, and returns its id. */
    protected static String post(String askerKey, String question, String answer) throws Exception {
        call("ask_question", askerKey, "question", base64(question));
        String id = posts("get_myposts", askerKey).getJSONObject(0).getString("id");
        if (answer != null) {
            call("give_answer", user(ADMIN, ADMIN_PASSWORD).getString("api_key"), "questionid", id, "answer", base64(answer));
        }
        return id;
    }

    /** Puts a user into the app's SQLite session, as a log-in does. */
    protected static void signIn(String name, String password) throws Exception {
        JSONObject u = user(name, password);
        new DatabaseHandler(RuntimeEnvironment.getApplication()).insertUser(u.getString("id"), u.getString("uname"),
                u.getString("password"), u.getString("api_key"), u.getString("fullname"), u.getString("age"),
                u.getString("cityid"), u.getString("gender"), u.getString("mobile"), u.getString("type"));
    }

    protected static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
