package com.taldatec.abroad;

/**
 * The signed-in account handed to the game: its name, the server's login token, the third-party
 * id, and the account type (0 email, 1 guest, 2 Facebook, 3 Google).
 */
public class AccessUserInfo {
    private final String account;
    private final String token;
    private final String thirdId;
    /**
     * One of the codes in the class comment. Nothing checks it.
     */
    private final int accountType;

    /**
     * Values are kept exactly as given. Nothing can change them after construction.
     */
    public AccessUserInfo(String account, String token, String thirdId, int accountType) {
        this.account = account;
        this.token = token;
        this.thirdId = thirdId;
        this.accountType = accountType;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public int getAccountType() {
        return accountType;
    }
}
