// Stand-in for the app catalog server MoreAppActivity posts to: a local HTTP server for runs and tests only.
package com.galrito.xvideoplayerpro.hoststubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The catalog file maps a package name to the apps shown to it, e.g.
 * {"com.x": [{"app_name": ..., "app_link": ..., "app_icon": ...}]}. A POST with package_name gets
 * {"status":"success","content":[those apps]}, or status "fail" for a package not in the file; an
 * unreadable file gives HTTP 500. An app_icon without a scheme names a file beside the catalog
 * file and is answered as this server's URL, which serves it on GET.
 */
public class CatalogServer {
    private final HttpServer server;
    private final File catalog;

    public CatalogServer(File catalog) throws IOException {
        this.catalog = catalog;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    if ("POST".equals(ex.getRequestMethod())) {
                        answer(ex);
                    } else {
                        send(ex, 200, Files.readAllBytes(new File(CatalogServer.this.catalog.getParentFile(), ex.getRequestURI().getPath()).toPath()));
                    }
                } catch (Exception e) {
                    send(ex, e instanceof IOException ? 404 : 500, new byte[0]);
                }
            }
        });
        server.start();
    }

    /** The URL to post to, e.g. http://127.0.0.1:40123/ */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(catalog.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            send(ex, 500, new byte[0]);
            return;
        }
        JSONObject reply = new JSONObject();
        JSONArray apps = data.optJSONArray(String.valueOf(params.get("package_name")));
        if (apps == null) {
            reply.put("status", "fail");
        } else {
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                String icon = app.optString("app_icon", null);
                if (icon != null && !icon.contains("://")) app.put("app_icon", getUrl() + icon);
            }
            reply.put("status", "success");
            reply.put("content", apps);
        }
        send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
