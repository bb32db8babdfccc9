/*
 * Stand-in for the app's account server: POST /login with a Google login request answers
 * {status, sessionToken}; "SUCCESS" only when the request's token is the one it holds for that
 * account, "INVALID_TOKEN" otherwise.
 */
package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer extends JsonServer {
    /** The Google ID token each account signs in with: account name to token. */
    public final Map<String, String> googleTokens = new ConcurrentHashMap<>();
    /** Open sessions: session token to account name. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();

    public AccountServer(int port) throws IOException {
        super(port);
    }

    @Override
    protected Object handle(String path, JsonObject body) {
        if (!path.equals("/login")) {
            return null;
        }
        String account = text(body, "accountName");
        String token = text(body, "token");
        Map<String, String> answer = new HashMap<>();
        if ("GOOGLE".equals(text(body, "provider")) && account != null && token != null && token.equals(googleTokens.get(account))) {
            String session = UUID.randomUUID().toString();
            sessions.put(session, account);
            answer.put("status", "SUCCESS");
            answer.put("sessionToken", session);
        } else {
            answer.put("status", "INVALID_TOKEN");
        }
        return answer;
    }
}
