// Stand-in for the app's servers, which can't be had: starts the REST API + weather stub (Api, Http)
// and a socket.io chat server (netty-socketio, for the app's socket.io-client 1.0.2) on free
// loopback ports. The chat knows a socket's user by its `token` query, broadcasts `user:online`
// and delivers what Api queues for a user (`message`, `message:update`).
package stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StubServers {
    private static StubServers instance;
    private static final Map<Integer, Set<SocketIOClient>> ONLINE = new ConcurrentHashMap<>();
    private static final ObjectMapper JSON = new ObjectMapper();

    private final Api api = new Api();
    private HttpServer http;
    private SocketIOServer chat;
    private int chatPort;

    public static synchronized StubServers start() {
        if (instance != null) return instance;
        if (System.getProperty("org.slf4j.simpleLogger.defaultLogLevel") == null)
            System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "warn");
        StubServers s = new StubServers();
        try {
            s.api.load();
            s.http = Http.start(s.api, s);
            try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
                s.chatPort = free.getLocalPort();
            }
            Configuration c = new Configuration();
            c.setHostname("127.0.0.1");
            c.setPort(s.chatPort);
            c.getSocketConfig().setReuseAddress(true);
            s.chat = new SocketIOServer(c);
            s.chat.addConnectListener(client -> {
                int id;
                synchronized (s.api) { id = s.api.uid(client.getHandshakeData().getSingleUrlParam("token")); }
                client.set("uid", id);
                if (id > 0) ONLINE.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet()).add(client);
                s.online();
            });
            s.chat.addDisconnectListener(client -> {
                Integer id = client.get("uid");
                if (id != null && ONLINE.containsKey(id)) ONLINE.get(id).remove(client);
                s.online();
            });
            s.chat.start();
        } catch (Exception e) {
            throw new IllegalStateException("stub servers did not start", e);
        }
        instance = s;
        return s;
    }

    public String apiUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public String chatUrl() { return "http://127.0.0.1:" + chatPort; }

    /** Puts every table back to the seed (and forgets issued tokens and uploads). */
    public void reset() { api.load(); }

    static boolean isOnline(int id) { return ONLINE.containsKey(id) && !ONLINE.get(id).isEmpty(); }

    private void online() {
        List<Integer> ids = new ArrayList<>();
        ONLINE.forEach((id, set) -> { if (!set.isEmpty()) ids.add(id); });
        chat.getBroadcastOperations().sendEvent("user:online", ids);
    }

    /** Sends the socket events Api queued while answering a request. */
    void flush() {
        List<Object[]> out;
        synchronized (api) { out = new ArrayList<>(api.emits); api.emits.clear(); }
        for (Object[] e : out) {
            try {
                Object data = e[2] instanceof JsonElement ? JSON.readTree(Api.G.toJson((JsonElement) e[2])) : e[2];
                for (SocketIOClient c : ONLINE.getOrDefault((Integer) e[0], Set.of())) c.sendEvent((String) e[1], data);
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServers s = start();
        System.out.println("API:  " + s.apiUrl());
        System.out.println("chat: " + s.chatUrl());
        System.out.println("weather: " + s.apiUrl() + "weather?q=Ashgabat");
        Thread.currentThread().join();
    }
}
