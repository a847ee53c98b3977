/*
 * Each public call pairs one endpoint name with its parameters, and every call after sign-up adds
 * the TOKEN stored in UserDB. request builds the base URL, then runs fetch on a new thread. fetch
 * URL-encodes the values, reads the body and parses it. On the main thread, a hosturl field in the
 * reply replaces the shared static casturl before the delegate is called. Both casturl and
 * delegate must be set before they are used: casturl before a call starts, and delegate before its
 * reply arrives.
 */
package com.pelrorex.app.caststreams;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the app's server. Each call sends GET casturl + "/" + name + "?" + parameters off the UI
 * thread and hands the JSON reply to delegate.processFinish on the UI thread. A failed connection or
 * a reply that is not JSON arrives as {"error": message}.
 */
public class HttpManager {

    /**
     * This callback runs on the main thread; a JSONException it throws is logged and not passed
     * on.
     */
    public interface AsyncResponse {
        void processFinish(JSONObject output) throws JSONException;
    }

    /**
     * It is static and shared by every instance, so a hosturl from any reply redirects all later
     * requests. If it was never set, URLs begin with "null/".
     */
    public static String casturl;
    /**
     * It is read when the reply is delivered, not when the request starts, so the last value
     * assigned by then receives it.
     */
    public AsyncResponse delegate;
    private final Context context;

    public HttpManager(Context context) {
        this.context = context;
    }

    public void signin(String email, String pwd, String mac, String androidId, String ip) {
        request("signin", "email", email, "pwd", pwd, "mac", mac, "androidId", androidId, "ip", ip);
    }

    public void signup(String email, String name, String pwd, String mac, String androidId, String ip) {
        request("signup", "email", email, "name", name, "pwd", pwd, "mac", mac, "androidId", androidId, "ip", ip);
    }

    public void resetPwd(String email) {
        request("resetPwd", "email", email);
    }

    public void getFeeds() {
        // token() is evaluated on the calling thread, before the request thread starts.
        request("feeds", "token", token());
    }

    public void getVideos() {
        request("videos", "token", token());
    }

    public void getTeamVideos(String team) {
        // Same endpoint as getVideos, with a team parameter placed ahead of the token.
        request("videos", "team", team, "token", token());
    }

    public void getTeams() {
        request("teams", "token", token());
    }

    public void getGame(String url) {
        request("getGame", "rUrl", url, "token", token());
    }

    public void setRate(String rate) {
        request("setRate", "rate", rate, "token", token());
    }

    public void sendMsg(String text) {
        request("sendMsg", "text", text, "token", token());
    }

    public void sendFeature(String text) {
        request("sendFeature", "text", text, "token", token());
    }

    public void getDonate() {
        request("donate", "token", token());
    }

    /**
     * It answers synchronously and does not depend on casturl. It returns false when there is no
     * active network.
     */
    public boolean checkInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private String token() {
        // A new UserDB is opened on every call, with this manager as its second argument.
        return new UserDB(context, this).getQuery("TOKEN");
    }

    /**
     * params holds name and value pairs: "email", email, "pwd", pwd, ...
     */
    private void request(String name, final String... params) {
        // casturl is read here on the calling thread, so a hosturl applied later only affects
        // requests started after it.
        final String base = casturl + "/" + name + "?";
        // The handler is bound to the main looper, so the reply is handed over on the UI thread
        // whichever thread called request.
        final Handler ui = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // fetch catches every exception and returns an error object instead, so reply is
                // never null here.
                final JSONObject reply = fetch(base, params);
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // hosturl is applied before the delegate sees the reply, so a request
                            // started inside processFinish already uses the new host.
                            if (reply.has("hosturl")) {
                                casturl = reply.getString("hosturl");
                            }
                            delegate.processFinish(reply);
                        } catch (JSONException e) {
                            Log.e("HttpManager", "processFinish", e);
                        }
                    }
                });
            }
        }).start();
    }

    private static JSONObject fetch(String base, String... params) {
        try {
            StringBuilder url = new StringBuilder(base);
            // The loop steps by two over name and value pairs, and only the values are
            // URL-encoded. For example, ("email", "a b@x") appends email=a+b%40x. An odd count
            // throws on params[i + 1], and that comes back as an error reply.
            for (int i = 0; i < params.length; i += 2) {
                url.append(i > 0 ? "&" : "").append(params[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
            }
            HttpURLConnection con = (HttpURLConnection) new URL(url.toString()).openConnection();
            // The connection gets ten seconds to connect and twenty to read, and a timeout ends in
            // the catch below.
            con.setConnectTimeout(10000);
            con.setReadTimeout(20000);
            // A status of 400 or above reads the error stream, so a JSON error body still reaches
            // the delegate as an ordinary reply.
            InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder body = new StringBuilder();
            // Lines are joined with no separator, which does not change how JSON text parses.
            for (String line; (line = reader.readLine()) != null; ) {
                body.append(line);
            }
            reader.close();
            return new JSONObject(body.toString());
        } catch (Exception e) {
            // The message is the exception's toString: its class name, followed by its message
            // when it has one.
            return new JSONObject(Collections.singletonMap("error", String.valueOf(e)));
        }
    }
}
