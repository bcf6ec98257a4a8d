/*
 * The account server's routes in the stand-in backend (a plain stand-in for the sign-in service):
 * it keeps in memory the accounts registered with it (guest, email, Facebook, Google), logs them
 * in, sends (prints) and checks verification codes, resets and changes passwords, binds a guest to
 * an email or a third-party account, and gives game-spirit tokens. Answers are JSON
 * {"result": 1, ...} or {"result": <error code>, "msg": ...} in the shapes the account SDK reads.
 * Encrypted fields are decrypted with this server's RSA private key below; its public half is
 * lk.public.key in src/main/assets/lk_abroad.cfg.
 */
package backend;


import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class AccountRoutes {
    private static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAL/bXwYAl1d0Btoclpx7k3P3IbAKm0tS+ArgROdHZpTSjyq6O10LByKHzkRnQUG7R2HqVKOnHKiycY8UVnAoEq1eka3d2l25oiCoZlhCIDqBFWbGc2oPg/9TwOr8ekO3EP93lCzI1yGg6ceBAhSYQ9KTg0fwGd2vanFRZF50mAMFAgMBAAECgYBnqU3UXmlnNSemnZ+6+QIYvESVa4Ww0yl2JurT075XVtVIDsuYYCcAv0PxraCStW/CNex5aAeSFqhI2IJDo0NDPH2MrnomCMcJRKYZcTVsaD8hgcIBM+EuU04ld7Q1/Q0nbvcY+L38jDymmcMGr5DD7DcETj+NxoH+TYER24FM2QJBAPWkqxDeMY/j/FV0oqyeOjh5ub6F4kETdiadwUdVkiPpdZVu0SSAfo3rjBLpxfz/poSfCwVMHa+3oqOwzOXA1p8CQQDH8ioWDklDQWbwlTaUWEZP106xWYihpGn4SRzavVO9cHee3QxKgtCiLH7ZrI3NqRnY0mQ8r+fy+d5QAqo8U/fbAkA2Pk6oQuie5bFrDX5+r9IbdoXV1KrJxAprLJrprbO/ymX0wavda6KGpGUiKA1YePvEfXppiQ1lKB/6Faipc5PxAkBuG0Nl5fQeX1PKxMDLrFj7+rtRGtcM/LeGjOyg4IXO2rJk/6GXHra5t/sa79UfHjInnqSobs4ylbsBIJaSpkLlAkAk56JevlD5h4vrykgs8Fd5D5aw9iElqDLvNcFwmq9zHrlSPCxbxYYPi9KupBrgR/wE2duE9v6zwmbYb9zlx47/";
    private static final String THIRD_PASSWORD = "taldatec";
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class Account {
        String password;
        String type;
        String thirdUid = "";

        Account(String password, String type) {
            this.password = password;
            this.type = type;
        }
    }

    static void register() {
        post("/overseaPassport/registerUser.do", AccountRoutes::registerUser);
        post("/overseaPassport/login.do", p -> {
            String name = p.get("passportName");
            Account account = check(p, name);
            if (!decrypt(p.get("password")).equals(account.password)) {
                throw new Refused(-1402, "wrong password");
            }
            return "\"data\":\"tk-" + UUID.randomUUID() + "\",\"thirdInfo\":\"" + account.thirdUid + "\"";
        });
        post("/overseaPassport/sendVerificationCode.do", p -> {
            String name = p.get("passportName");
            check(p, name);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            CODES.put(name, code);
            System.out.println("[account server] verification code for " + name + ": " + code);
            return null;
        });
        post("/overseaPassport/validateVerificationCode.do", p -> {
            checkCode(p);
            return null;
        });
        post("/overseaPassport/resetPasswordByVerificationCode.do", p -> {
            Account account = check(p, p.get("passportName"));
            checkCode(p);
            account.password = decrypt(p.get("newPassword"));
            CODES.remove(p.get("passportName"));
            return null;
        });
        post("/overseaPassport/updatePassportPwd.do", p -> {
            String name = p.get("passportName");
            if (!ACCOUNTS.containsKey(name)) {
                throw new Refused(0, "no such account");
            }
            Account account = check(p, name);
            if (!decrypt(p.get("oldPassword")).equals(account.password)) {
                throw new Refused(-1402, "wrong old password");
            }
            account.password = decrypt(p.get("newPassword"));
            return null;
        });
        post("/overseaPassport/bindPassportName.do", p -> {
            String guest = p.get("oldPassport");
            Account account = ACCOUNTS.get(guest);
            if (account == null || !"2".equals(account.type) || !guest.equals(decrypt(p.get("key")))) {
                throw new Refused(-1402, "no such guest");
            }
            String name = p.get("newPassport");
            checkFree(name);
            ACCOUNTS.remove(guest);
            ACCOUNTS.put(name, new Account(decrypt(p.get("password")), "7"));
            return null;
        });
        post("/overseaPassport/registerRelevancePassport.do", p -> {
            String guest = p.get("passportName");
            Account account = ACCOUNTS.get(guest);
            if (account == null || !"2".equals(account.type) || !guest.equals(decrypt(p.get("key")))) {
                throw new Refused(-1406, "no such guest");
            }
            String type = p.get("type");
            if (!"10".equals(type) && !"11".equals(type)) {
                throw new Refused(-1402, "wrong type");
            }
            String third = p.get("thirdName");
            if (third == null || third.isEmpty() || p.get("token") == null || p.get("token").isEmpty()) {
                throw new Refused(-9527, "no third-party id");
            }
            if (ACCOUNTS.containsKey(third)) {
                throw new Refused(-1112, "third-party account exists");
            }
            ACCOUNTS.remove(guest);
            ACCOUNTS.put(third, thirdAccount(third, type));
            return "\"data\":\"" + third + "\"";
        });
        post("/spirit/token.do", p -> {
            if (!ACCOUNTS.containsKey(String.valueOf(p.get("passportId")))) {
                throw new Refused(-1201, "no such account");
            }
            return "\"data\":\"sp-" + UUID.randomUUID() + "\"";
        });
        page("/overseaPassport/clause.html", "<h3>Terms of service</h3><p>Stand-in terms of the local account server.</p>");
        page("/spirit/index.html", "<h3>Game spirit</h3><p>Stand-in page of the local account server.</p>");
    }

    /** The code last sent to an account's email, as its mailbox would show it. */
    public static String sentCode(String passportName) {
        return CODES.get(passportName);
    }

    private static String registerUser(Map<String, String> p) {
        if (!String.valueOf(p.get("gameId")).equals(decrypt(p.get("key")))) {
            throw new Refused(-101, "key check failed");
        }
        String type = p.get("type");
        String name = p.get("passportName");
        String password = "";
        Account account;
        if ("2".equals(type)) {
            do {
                name = "guest" + (100000 + RANDOM.nextInt(900000));
            } while (ACCOUNTS.containsKey(name));
            account = new Account(Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36), type);
            password = Base64.getEncoder().encodeToString(account.password.getBytes(StandardCharsets.UTF_8));
        } else if ("7".equals(type)) {
            checkFree(name);
            account = new Account(decrypt(p.get("password")), type);
        } else if ("10".equals(type) || "11".equals(type)) {
            if (name == null || name.isEmpty() || p.get("token") == null || p.get("token").isEmpty()) {
                throw new Refused(-9527, "no third-party id");
            }
            account = ACCOUNTS.containsKey(name) ? ACCOUNTS.get(name) : thirdAccount(name, type);
        } else {
            throw new Refused(-100, "unknown type");
        }
        ACCOUNTS.put(name, account);
        return "\"data\":{\"info\":{\"passportName\":\"" + name + "\",\"password\":\"" + password + "\",\"thirdUid\":\""
                + account.thirdUid + "\"},\"token\":\"\",\"type\":\"" + type + "\"}";
    }

    private static Account thirdAccount(String uid, String type) {
        Account account = new Account(THIRD_PASSWORD, type);
        account.thirdUid = uid;
        return account;
    }

    /** The named account, after the key (the encrypted name) is checked. */
    private static Account check(Map<String, String> p, String name) {
        if (name == null || !name.equals(decrypt(p.get("key")))) {
            throw new Refused(-101, "key check failed");
        }
        Account account = ACCOUNTS.get(name);
        if (account == null) {
            throw new Refused(-1201, "no such account");
        }
        return account;
    }

    private static void checkFree(String name) {
        if (name == null || !name.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            throw new Refused(-102, "not an email");
        }
        if (ACCOUNTS.containsKey(name)) {
            throw new Refused(-1407, "already registered");
        }
    }

    private static void checkCode(Map<String, String> p) {
        String code = CODES.get(String.valueOf(p.get("passportName")));
        if (code == null) {
            throw new Refused(-107, "no code sent");
        }
        if (!code.equals(p.get("verificationCode"))) {
            throw new Refused(-109, "wrong code");
        }
    }

    /** RSA/ECB/PKCS1 blocks, joined and in Base64, as the client sends them; "" when it cannot. */
    private static String decrypt(String text) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] data = Base64.getMimeDecoder().decode(text);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += 128) {
                out.write(cipher.doFinal(data, i, Math.min(128, data.length - i)));
            }
            return out.toString(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private interface Handler {
        String answer(Map<String, String> params);
    }

    private static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static void post(String path, Handler handler) {
        Backend.route(path, exchange -> {
            String json;
            try {
                String fields = handler.answer(Backend.params(exchange));
                json = "{\"result\":1" + (fields == null ? "" : "," + fields) + "}";
            } catch (Refused e) {
                json = "{\"result\":" + e.code + ",\"msg\":\"" + e.getMessage() + "\"}";
            }
            Backend.send(exchange, 200, json);
        });
    }

    private static void page(String path, String body) {
        Backend.route(path, exchange -> Backend.send(exchange, 200, "text/html", "<html><body>" + body + "</body></html>"));
    }
}
