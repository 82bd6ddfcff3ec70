/*
 * Reads the current user's diamond balance and total spending straight from the session's user
 * info on every call, so nothing is cached here and the values follow whatever the session last
 * stored.
 */
package app.garnotia.chat.core.util.account;

import app.util.SessionManager;

/**
 * 当前用户的钻石账户（数据来自 SessionManager）
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public long getBalance() {
        return SessionManager.getInstance().getUserInfo().getBalance();
    }

    public long getTotalCost() {
        return SessionManager.getInstance().getUserInfo().getTotalCost();
    }
}
