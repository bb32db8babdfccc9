/*
 * Stand-in for the forum's server: serves its config (GET /config), signs users on with their
 * password (POST /logon {userName, password} -> the user and a session token) and ends sessions
 * (POST /logout {token}).
 */
package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ForumServer extends JsonServer {
    /** The forum's config: signUpAllowed, guestPeopleAllowed ("1" means yes). */
    public final Map<String, String> config = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** Open sessions: token to user name. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();

    public ForumServer(int port) throws IOException {
        super(port);
    }

    public void addUser(long userId, String userName, String password, String avatarUrl) {
        Map<String, Object> user = new HashMap<>();
        user.put("userId", userId);
        user.put("userName", userName);
        user.put("avatarUrl", avatarUrl);
        users.put(userName, user);
        passwords.put(userName, password);
    }

    @Override
    protected Object handle(String path, JsonObject body) {
        switch (path) {
            case "/config":
                return config;
            case "/logon":
                String userName = text(body, "userName");
                String password = text(body, "password");
                if (userName == null || password == null || !password.equals(passwords.get(userName))) {
                    return null;
                }
                String token = UUID.randomUUID().toString();
                sessions.put(token, userName);
                Map<String, Object> answer = new HashMap<>(users.get(userName));
                answer.put("token", token);
                return answer;
            case "/logout":
                String session = text(body, "token");
                return session != null && sessions.remove(session) != null ? java.util.Collections.singletonMap("status", "OK") : null;
            default:
                return null;
        }
    }
}
