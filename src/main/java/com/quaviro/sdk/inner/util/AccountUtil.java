/*
 * Keeps the SDK's saved accounts and tracks which one is signed in. login encrypts the password
 * under a per-account key, saves the row through AccountDbManager, stores its uid in shared
 * preferences under "current_user_name" and pushes the token and user name into SessionManager.
 * getCurrentLoginAccount and getCurrentCallBackString read that preference back and look up the
 * row, while logout blanks the preference and the session. The two import methods read an
 * AES-encrypted JSON record from an image's Exif Make tag, decrypt it with a key built from the
 * file name, and pass it to login unless the uid is already known.
 */
package com.quaviro.sdk.inner.util;

import com.quaviro.sdk.util.LogUtil;
import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.db.AccountDbManager;
import com.quaviro.sdk.inner.bean.Account;
import com.quaviro.sdk.inner.bean.UserInfo;
import com.quaviro.sdk.inner.encrypt.KeyDeriver;
import com.quaviro.sdk.inner.encrypt.aes.AesCipher;
import com.quaviro.sdk.inner.encrypt.md5.Md5Util;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.interf.SdkDelegate;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class AccountUtil {

    private static final Gson gson = new Gson();

    /**
     * The stored p_key is the MD5 of the current time in milliseconds, and the AES key is derived
     * from it, so passing the same p_key to decryptData later recovers the password. With an empty
     * password, both p_key and the stored password stay empty.
     */
    public static void login(Context context, String userName, String password, UserInfo user, String showingUid) {
        Account account = new Account();
        String encryptedPassword = "";
        String p_key = "";
        if (!TextUtils.isEmpty(password)) {
            p_key = Md5Util.md5(System.currentTimeMillis() + "");
            String localSecretKey = KeyDeriver.deriveKey(p_key);
            encryptedPassword = AesCipher.encrypt(password, localSecretKey);
        }
        SessionManager.getInstance().setToken(user.getToken());
        SessionManager.getInstance().setUserName(user.getUserName());
        // showingType is 1 when showingUid has exactly 11 characters and 2 otherwise.
        int type = 2;
        if (showingUid.length() == 11) {
            type = 1;
        }
        account.setUid(userName).setPassword(encryptedPassword).setGame(DeviceUtil.getAppName(context))
                .setP_key(p_key).setToken(user.getToken()).setBindPhone(user.isBind())
                .setRealName(user.isRealName()).setShowingUid(showingUid).setShowingType(type)
                .setTokenExpired(user.getExpireTime());
        AccountDbManager.getInstance().saveAccount(context, account);

        // Marks this uid as current; getCurrentLoginAccount reads the same preference key to find
        // the row saved just above.
        AccountUtil.saveCurrentAccount(context, account);
        SdkDelegate channelImpl = BingoSdkCore.getInstance().getChannelImpl();
        if (channelImpl != null) {
            channelImpl.getDataLogger().setUserId(userName);
        }
    }

    public static List<Account> getAccountList(Context context) {
        return AccountDbManager.getInstance().getActiveAccounts(context);
    }

    public static List<Account> getAllAccounts(Context context) {
        return AccountDbManager.getInstance().getAllAccounts(context);
    }

    /**
     * 删除账号数据
     *
     * @param context 上下文
     * @param uid     账号id
     */
    public static long deleteAccount(Context context, String uid) {
        return AccountDbManager.getInstance().softDeleteAccount(context, uid);
    }

    public static void saveCurrentAccount(Context context, Account info) {
        Editor editor = SharedPrefsUtil.edit(context);
        editor.putString("current_user_name", info.getUid());
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following getCurrentLoginAccount already sees the new uid.
        editor.apply();
    }

    /**
     * Clears only the current-uid preference, the session and the logger's user id; the account
     * row stays in the database.
     */
    public static void logout(Context context) {
        Editor editor = SharedPrefsUtil.edit(context);
        editor.putString("current_user_name", "");
        editor.apply();
        SessionManager.getInstance().setUserName("");
        SessionManager.getInstance().setToken("");
        SdkDelegate channelImpl = BingoSdkCore.getInstance().getChannelImpl();
        if (channelImpl != null) {
            channelImpl.getDataLogger().setUserId(null);
        }
    }

    public static Account getCurrentLoginAccount(Context context) {
        LogUtil.i("AccountUtil getCurrentLoginAccount: " + context);
        String accountId = SharedPrefsUtil.getPreferences(context).getString("current_user_name", "");
        // An empty string is both the default for a missing key and what logout writes, so a
        // never-logged-in state and a logged-out state both return null.
        if (TextUtils.isEmpty(accountId)) {
            LogUtil.i("get account uid from sp is empty");
            return null;
        }
        return getAccountByUid(context, accountId);
    }

    private static Account getAccountByUid(Context context, String uid) {
        return AccountDbManager.getInstance().getAccountByUid(context, uid);
    }

    /**
     * Returns "" when either argument is empty, which matches the empty p_key and password that
     * login stores for an account without a password.
     */
    public static String decryptData(String p_key, String data) {
        if (TextUtils.isEmpty(p_key) || TextUtils.isEmpty(data)) {
            return "";
        }
        String localSecretKey = KeyDeriver.deriveKey(p_key);
        return AesCipher.decrypt(data, localSecretKey);
    }


    public static String getCurrentCallBackString(Context context) {
        Account curr = AccountUtil.getCurrentLoginAccount(context);
        if (curr == null) {
            return "";
        }
        // A current account with no token gives "", the same result as having no current account.
        if (TextUtils.isEmpty(curr.getToken())) {
            return "";
        }
        return curr.getCallBackString();
    }

    // Only the first entry of the map is imported.
    public static void importAccountsFromUris(Context context, Map<Uri, String> imageUris, Set<String> existingIds) {
        InputStream is = null;
        try {
            // With an empty map, next() throws; the catch below logs it and nothing is imported.
            Map.Entry<Uri, String> entry = imageUris.entrySet().iterator().next();
            is = context.getContentResolver().openInputStream(entry.getKey());
            // ContentResolver.openInputStream can return null, and in that case the import is
            // skipped silently.
            if (is == null) return;
            // The image's Exif "Make" tag holds the encrypted account data.
            ExifInterface exifInterface = new ExifInterface(is);
            String encryptedInfo = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
            if (TextUtils.isEmpty(encryptedInfo)) return;

            // The key is the file name without extension, padded with 'a' or cut to 32 characters.
            String baseName = entry.getValue().split("\\.")[0];
            String aesKey = "";
            int nameLength = baseName.length();
            // Example: "backup.jpg" gives baseName "backup", which is six characters, so 26 'a'
            // are appended; a 40-character name keeps only its first 32. Because split keeps only
            // the text before the first dot, "a.b.png" yields "a".
            if (nameLength < 32) {
                int paddingLength = 32 - nameLength;
                StringBuilder sb = new StringBuilder(baseName);
                for (int i = 0; i < paddingLength; i++) {
                    sb.append("a");
                }
                aesKey = sb.toString();
            } else {
                aesKey = baseName.substring(0, 32);
            }

            String realUserInfoStr = AesCipher.decrypt(encryptedInfo, aesKey);
            JSONObject jsonObject = new JSONObject(realUserInfoStr);
            String userNameFromPic = jsonObject.optString("userId");
            String passwordFromPic = jsonObject.optString("password");
            String phoneFromPic = jsonObject.optString("showName");
            // The decrypted userId is checked against the ids the caller already holds, so a known
            // account is neither saved again nor made current.
            if (existingIds.contains(userNameFromPic)) return;
            AccountUtil.login(context, userNameFromPic, passwordFromPic, new UserInfo(), phoneFromPic);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void importAccountFromFile(Context context, File file, Set<String> existingIds) {
        try {
            // The image's Exif "Make" tag holds the encrypted account data.
            ExifInterface exifInterface = new ExifInterface(file.getCanonicalPath());
            String encryptedInfo = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
            if (TextUtils.isEmpty(encryptedInfo)) return;

            // The key is the file name without extension, padded with 'a' or cut to 32 characters.
            String baseName = file.getName().split("\\.")[0];

            String aesKey = "";
            int nameLength = baseName.length();
            if (nameLength < 32) {
                int paddingLength = 32 - nameLength;
                StringBuilder sb = new StringBuilder(baseName);
                for (int i = 0; i < paddingLength; i++) {
                    sb.append("a");
                }
                aesKey = sb.toString();
            } else {
                aesKey = baseName.substring(0, 32);
            }

            String realUserInfoStr = AesCipher.decrypt(encryptedInfo, aesKey);
            JSONObject jsonObject = new JSONObject(realUserInfoStr);
            String userNameFromPic = jsonObject.optString("userId");
            String passwordFromPic = jsonObject.optString("password");
            String phoneFromPic = jsonObject.optString("showName");
            // Same duplicate check as the Uri variant: a userId already in existingIds ends the
            // import without touching the database or the current account.
            if (existingIds.contains(userNameFromPic)) return;
            AccountUtil.login(context, userNameFromPic, passwordFromPic, new UserInfo(), phoneFromPic);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
