/*
 * Stand-in server part (not app code): the account store shared by the stand-in HTTP server and
 * the stand-in XMPP server, which run in one process. Passwords are kept as the app sends them
 * over HTTP (md5 hex); the XMPP login sends the plain password, checked against its md5. It also
 * holds who follows which baby: the XMPP server records a follow when the baby consents and drops
 * it on a cancel; the HTTP server's myAttention answers from it.
 */
package com.dralatro.standin;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class AccountStore {

    /** One registered account. */
    public static class Account {
        public final String name;
        public volatile String passwordMd5;
        public volatile String phone;
        public final int uid;
        public volatile String realname = "";
        public volatile String avatar = "";
        public volatile int gender;
        public volatile int type;
        public volatile int forbid;

        Account(String name, String passwordMd5, String phone, int uid) {
            this.name = name;
            this.passwordMd5 = passwordMd5;
            this.phone = phone;
            this.uid = uid;
        }
    }

    private static final AccountStore SHARED = new AccountStore();

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> attention = new ConcurrentHashMap<>();
    private int nextUid = 1000;

    public static AccountStore shared() {
        return SHARED;
    }

    /** Returns the new account, or null when the name is taken. */
    public synchronized Account register(String name, String passwordMd5, String phone) {
        String key = name.toLowerCase();
        if (accounts.containsKey(key)) {
            return null;
        }
        Account account = new Account(key, passwordMd5, phone, nextUid++);
        accounts.put(key, account);
        return account;
    }

    public Account get(String name) {
        return name == null ? null : accounts.get(name.toLowerCase());
    }

    public Account findByPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone != null && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    public Account byUid(int uid) {
        for (Account account : accounts.values()) {
            if (account.uid == uid) {
                return account;
            }
        }
        return null;
    }

    /** The babies an account follows (a live set, in the order followed). */
    public Set<String> attentionOf(String name) {
        return attention.computeIfAbsent(name.toLowerCase(), key -> new CopyOnWriteArraySet<>());
    }

    public boolean checkPlainPassword(String name, String plainPassword) {
        Account account = get(name);
        return account != null && plainPassword != null && account.passwordMd5.equalsIgnoreCase(md5(plainPassword));
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
