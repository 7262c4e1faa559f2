// Stand-in for the app's API server (ApiService), which can't be had: serves data/ on 127.0.0.1.
package com.valtavo.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Answers the endpoints of ApiService under /api/ from the JSON files of a data folder: servers
 * (servers/subscriber adds the subscriber-only ones), settings, faq/{locale}, key/activate (refuses
 * every code but one a test granted with grantCode, once), config?ip=, check-pro and get-pro (no
 * purchase is ever verified). Errors carry {"error": message}. Point the app at baseUrl() through
 * Preferences' key_last_url.
 */
public class ApiStandIn {

  final File dataDir;
  final Gson gson = new Gson();
  final Set<String> activatedCodes = new HashSet<>();
  final Map<String, Long> grantedCodes = new HashMap<>();
  HttpServer server;

  public ApiStandIn(File dataDir) {
    this.dataDir = dataDir;
  }

  public static void main(String[] args) throws IOException {
    ApiStandIn standIn = new ApiStandIn(new File(args.length > 0 ? args[0] : "stubs/com/valtavo/server/data"));
    standIn.start();
    System.out.println(standIn.baseUrl());
  }

  public void start() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/api/", this::handle);
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
  }

  void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath().substring("/api/".length());
    String query = exchange.getRequestURI().getRawQuery();
    try {
      if (path.equals("servers") || path.equals("servers/subscriber")) {
        JsonArray servers = new JsonArray();
        for (JsonElement server : read("servers.json").getAsJsonArray()) {
          JsonElement subscriberOnly = server.getAsJsonObject().get("subscriberOnly");
          if (path.endsWith("subscriber") || subscriberOnly == null || !subscriberOnly.getAsBoolean()) servers.add(server);
        }
        send(exchange, 200, servers);
      } else if (path.equals("settings")) {
        send(exchange, 200, read("settings.json"));
      } else if (path.equals("ip")) {
        // The caller's address as seen here, and its country from geoip.json (address -> country).
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        JsonObject ip = new JsonObject();
        ip.addProperty("ip", address);
        ip.add("country", read("geoip.json").getAsJsonObject().get(address));
        send(exchange, 200, ip);
      } else if (path.startsWith("faq/")) {
        JsonObject faq = read("faq.json").getAsJsonObject();
        String locale = path.substring("faq/".length());
        send(exchange, 200, faq.has(locale) ? faq.get(locale) : faq.get("en"));
      } else if (path.equals("key/activate")) {
        activate(exchange, param(query, "short_code"));
      } else if (path.equals("config")) {
        JsonObject configs = read("configs.json").getAsJsonObject();
        String ip = param(query, "ip");
        if (ip != null && configs.has(ip)) send(exchange, 200, configs.get(ip));
        else error(exchange, 404, "No config for this server");
      } else if (path.equals("check-pro")) {
        JsonObject status = new JsonObject();
        status.addProperty("status", 0);
        send(exchange, 200, status);
      } else if (path.equals("get-pro")) {
        error(exchange, 403, "Purchase not verified");
      } else {
        error(exchange, 404, "Not found");
      }
    } catch (RuntimeException e) {
      error(exchange, 500, String.valueOf(e.getMessage()));
    }
  }

  /**
   * Lets key/activate accept code once, for days of PRO; only a test's own call grants one.
   */
  public synchronized void grantCode(String code, long days) {
    grantedCodes.put(code, days);
  }

  /**
   * A granted code gives its days of PRO from now, once; every other code is refused.
   */
  synchronized void activate(HttpExchange exchange, String code) throws IOException {
    if (code == null || !grantedCodes.containsKey(code)) {
      error(exchange, 404, "Code not found");
    } else if (!activatedCodes.add(code)) {
      error(exchange, 409, "Code already activated");
    } else {
      long seconds = TimeUnit.DAYS.toSeconds(grantedCodes.get(code));
      JsonObject response = new JsonObject();
      response.addProperty("activeDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
          .format(new Date(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds))));
      response.addProperty("activeSeconds", seconds);
      send(exchange, 200, response);
    }
  }

  JsonElement read(String name) throws IOException {
    return gson.fromJson(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8), JsonElement.class);
  }

  static String param(String query, String name) {
    if (query == null) return null;
    for (String pair : query.split("&")) {
      String[] parts = pair.split("=", 2);
      if (parts[0].equals(name)) return parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "";
    }
    return null;
  }

  void error(HttpExchange exchange, int code, String message) throws IOException {
    JsonObject body = new JsonObject();
    body.addProperty("error", message);
    send(exchange, code, body);
  }

  void send(HttpExchange exchange, int code, JsonElement body) throws IOException {
    byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
