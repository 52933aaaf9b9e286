/*
 * Exercises the stored-account flow through AccountUtil and AccountDbManager on the Robolectric
 * application context. Logins write or update rows and set the session token. Passwords are stored
 * encrypted with a per-account key, and deleting an account only marks it deleted. Logout clears
 * both the current account and the token. The user helper builds a UserInfo with expireTime 99,
 * bind true and isRealName 1, which the stored row is checked against.
 */
package com.quaviro.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.quaviro.sdk.inner.bean.Account;
import com.quaviro.sdk.inner.bean.UserInfo;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static UserInfo user(String name, String token) {
        // Name and token are spliced into the JSON unescaped, so callers pass plain values without
        // quotes.
        return new Gson().fromJson("{\"userName\":\"" + name + "\",\"token\":\"" + token
                + "\",\"expireTime\":99,\"bind\":true,\"isRealName\":1}", UserInfo.class);
    }

    private static List<String> uids(List<Account> accounts) {
        List<String> ret = new ArrayList<>();
        for (Account a : accounts) ret.add(a.getUid());
        return ret;
    }

    @Test
    public void savesListsSoftDeletesAndLogsInAndOut() {
        AccountUtil.login(ctx, "acc_a", "secret-a", user("acc_a", "tok-a"), "13800000000");
        AccountUtil.login(ctx, "acc_b", "", user("acc_b", "tok-b"), "acc_b");

        // The last login is the current one, and the session carries its token.
        assertEquals("acc_b", AccountUtil.getCurrentLoginAccount(ctx).getUid());
        assertEquals("tok-b", SessionManager.getInstance().getToken());

        Account a = AccountDbManager.getInstance().getAccountByUid(ctx, "acc_a");
        // The stored password differs from the plain text, and decrypting it with the row's key
        // gives the plain text back.
        assertNotEquals("secret-a", a.getPassword());
        assertEquals("secret-a", AccountUtil.decryptData(a.getP_key(), a.getPassword()));
        assertEquals(1, a.getShowingType());
        assertTrue(a.isRealName() && a.isBindPhone());
        assertEquals(99L, a.getTokenExpired());
        // Without a key, decryption yields an empty string instead of throwing.
        assertEquals("", AccountUtil.decryptData(null, a.getPassword()));

        // Logging in again without a password keeps the stored one.
        AccountUtil.login(ctx, "acc_a", "", user("acc_a", "tok-a2"), "13800000000");
        a = AccountDbManager.getInstance().getAccountByUid(ctx, "acc_a");
        assertEquals("tok-a2", a.getToken());
        // An empty password on re-login keeps the stored encrypted one, while the token is updated
        // to tok-a2.
        assertEquals("secret-a", AccountUtil.decryptData(a.getP_key(), a.getPassword()));

        assertTrue(uids(AccountUtil.getAccountList(ctx)).containsAll(List.of("acc_a", "acc_b")));
        AccountUtil.deleteAccount(ctx, "acc_b");
        assertFalse(uids(AccountUtil.getAccountList(ctx)).contains("acc_b"));
        // getAccountList skips soft-deleted rows, while getAllAccounts still includes them.
        assertTrue(uids(AccountUtil.getAllAccounts(ctx)).contains("acc_b"));
        assertTrue(AccountDbManager.getInstance().getAccountByUid(ctx, "acc_b").isDeleted());
        // a uid with no row changes nothing
        assertEquals(0, AccountDbManager.getInstance().softDeleteAccount(ctx, "no_such_uid"));

        AccountUtil.logout(ctx);
        assertNull(AccountUtil.getCurrentLoginAccount(ctx));
        assertEquals("", SessionManager.getInstance().getToken());
    }
}
