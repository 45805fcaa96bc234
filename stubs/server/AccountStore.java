package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the sign-in service's account data (used by LoginServer): the SMS codes sent to
 * phone numbers, the accounts made by a first phone login, and the access tokens of the sessions.
 * Everything is kept in memory for the life of the server.
 */
public final class AccountStore {

    /** A code is good for five minutes after it is sent, and for one login. */
    public static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;

    public static final class Account {
        public final long uid;
        public final String uin;
        public final String userNo;
        public final String mobile;
        /** True until the first auto-login of this account has been answered. */
        public boolean appNewUser = true;
        public final Set<Integer> signedProtocols = new LinkedHashSet<>();

        Account(long uid, String uin, String userNo, String mobile) {
            this.uid = uid;
            this.uin = uin;
            this.userNo = userNo;
            this.mobile = mobile;
        }
    }

    /** A refused request: the error code and message the client shows. */
    public static final class Refusal extends Exception {
        public final int httpStatus;
        public final long errorCode;

        Refusal(int httpStatus, long errorCode, String message) {
            super(message);
            this.httpStatus = httpStatus;
            this.errorCode = errorCode;
        }
    }

    private static final class SentCode {
        final String code;
        final long sentAt;

        SentCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, SentCode> codes = new HashMap<>();
    private final Map<String, List<String>> outbox = new HashMap<>();
    private final Map<String, Account> accountsByMobile = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> deviceIds = new HashMap<>();
    private long nextUid = 10001L;

    /** The device id for a device's token: a new one for a token not seen before. */
    public synchronized String deviceId(String token) throws Refusal {
        if (token == null || token.isEmpty()) {
            throw new Refusal(400, 40000L, "encryptInfo is empty");
        }
        String id = deviceIds.get(token);
        if (id == null) {
            id = String.format("%016x", random.nextLong());
            deviceIds.put(token, id);
        }
        return id;
    }

    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** Makes a new six-digit code for the number; it replaces any earlier one. */
    public synchronized String requestCode(String mobile, long now) throws Refusal {
        if (!isMobile(mobile)) {
            throw new Refusal(400, 40035L, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, new SentCode(code, now));
        List<String> messages = outbox.get(mobile);
        if (messages == null) {
            messages = new ArrayList<>();
            outbox.put(mobile, messages);
        }
        messages.add(code);
        return code;
    }

    /** The codes sent to a number so far, oldest first (what its phone would have received). */
    public synchronized List<String> sentCodes(String mobile) {
        List<String> messages = outbox.get(mobile);
        return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
    }

    /**
     * Checks the code sent to the number; on a match the code is used up, the number's account is
     * made if it has none, and a new session token is returned.
     */
    public synchronized String login(String mobile, String code, long now) throws Refusal {
        SentCode sent = codes.get(mobile);
        if (sent == null) {
            throw new Refusal(400, 40014L, "请先获取验证码");
        }
        if (now - sent.sentAt > CODE_LIFETIME_MS) {
            codes.remove(mobile);
            throw new Refusal(400, 40012L, "验证码已过期，请重新获取");
        }
        if (code == null || !sent.code.equals(code.trim())) {
            throw new Refusal(400, 40006L, "验证码错误");
        }
        codes.remove(mobile);
        Account account = accountsByMobile.get(mobile);
        if (account == null) {
            long uid = nextUid++;
            String uin = String.valueOf(1_000_000_000L + Math.abs(random.nextLong() % 9_000_000_000L));
            account = new Account(uid, uin, "ktt" + uid, mobile);
            accountsByMobile.put(mobile, account);
        }
        return newSession(account);
    }

    public synchronized Account accountOf(String token) {
        return token == null ? null : sessions.get(token);
    }

    public synchronized Account accountByMobile(String mobile) {
        return accountsByMobile.get(mobile);
    }

    /** Ends the session of the old token and opens a new one for the same account. */
    public synchronized String refresh(String token) {
        Account account = sessions.remove(token);
        return account == null ? null : newSession(account);
    }

    private String newSession(Account account) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        sessions.put(token.toString(), account);
        return token.toString();
    }
}
