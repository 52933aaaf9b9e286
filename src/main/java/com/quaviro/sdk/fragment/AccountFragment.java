/*
 * Builds the account list page and reports the user's choices to the account screen through
 * callback.onResult(event, flag, data). Rows come from AccountUtil; when none is active, onShown
 * first imports accounts from gallery images, skipping uids already stored. Tapping a row logs in
 * through HttpClient behind a PageRequest loading dialog. Delete goes through AccountUtil and then
 * rebuilds the list by calling onShown again. onShown needs accountList, so onCreateView assigns
 * it before its first call.
 */
package com.quaviro.sdk.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.sdk.inner.bean.Account;
import com.quaviro.sdk.inner.bean.UserInfo;
import com.quaviro.sdk.inner.mediastore.MediaStoreHelper;
import com.quaviro.sdk.inner.util.AccountUtil;
import com.quaviro.sdk.inner.util.CommonParams;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.web.HttpClient;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First page of the account screen: the stored accounts, newest first. Picking one logs it in
 * (event 5); delete soft-deletes it. With no stored account, accounts saved as account
 * images in the gallery are imported first. Links: password login (15), SMS login (3), one-key
 * login (16); close (shown when the "change" argument is set) cancels (10).
 */
public class AccountFragment extends LoginPageFragment implements View.OnClickListener {
    private LinearLayout accountList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View view = inflater.inflate(ResourceManager.getLayout(context, "layout_bingo_fragment_account"), container, false);
        accountList = view.findViewById(ResourceManager.getId(context, "ll_account_list"));
        View close = view.findViewById(ResourceManager.getId(context, "iv_account_close"));
        // Without the "change" argument the close icon is hidden, though its listener is still
        // set.
        boolean change = getArguments() != null && getArguments().getBoolean("change");
        close.setVisibility(change ? View.VISIBLE : View.GONE);
        close.setOnClickListener(this);
        view.findViewById(ResourceManager.getId(context, "btn_account_password")).setOnClickListener(this);
        view.findViewById(ResourceManager.getId(context, "btn_account_sms")).setOnClickListener(this);
        view.findViewById(ResourceManager.getId(context, "btn_account_one_key")).setOnClickListener(this);
        onShown();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Context context = v.getContext();
        // Ids are looked up by name through ResourceManager on each click; a view matching none of
        // the four names does nothing.
        if (id == ResourceManager.getId(context, "iv_account_close")) {
            // Close reports false as the second argument, while the three links report true.
            callback.onResult(10, false, null);
        } else if (id == ResourceManager.getId(context, "btn_account_password")) {
            callback.onResult(15, true, null);
        } else if (id == ResourceManager.getId(context, "btn_account_sms")) {
            callback.onResult(3, true, null);
        } else if (id == ResourceManager.getId(context, "btn_account_one_key")) {
            callback.onResult(16, true, null);
        }
    }

    /**
     * Lists the active accounts; when there are none, imports those of the account images first.
     * Accounts stored before (also deleted ones) are not imported again.
     */
    @Override
    void onShown() {
        Context context = getContext();
        List accounts = AccountUtil.getAccountList(context);
        // Also runs after the user deletes the last active account, because each delete calls
        // onShown again.
        if (accounts.isEmpty()) {
            Set<String> existingIds = new HashSet<>();
            for (Object account : AccountUtil.getAllAccounts(context)) {
                existingIds.add(((Account) account).getUid());
            }
            // Each element is used as a map from image uri to string and handed over together with
            // the shared existingIds set.
            List images = MediaStoreHelper.getAccountImages(context);
            LogUtil.i("import accounts from images: " + images.size());
            for (Object image : images) {
                AccountUtil.importAccountsFromUris(context, (Map<Uri, String>) image, existingIds);
            }
            // Read again so that the list shows what the import has just stored.
            accounts = AccountUtil.getAccountList(context);
        }
        // Cleared first because onShown runs on every show and after every delete; without it the
        // rows would be added again each time.
        accountList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Object item : accounts) {
            final Account account = (Account) item;
            View row = inflater.inflate(ResourceManager.getLayout(context, "layout_bingo_item_account"), accountList, false);
            TextView name = row.findViewById(ResourceManager.getId(context, "tv_account_name"));
            // The showing uid is displayed when it is set; a null or empty one falls back to the
            // uid.
            name.setText(TextUtils.isEmpty(account.getShowingUid()) ? account.getUid() : account.getShowingUid());
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login(account);
                }
            });
            row.findViewById(ResourceManager.getId(context, "btn_account_delete")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by uid, then redraws the whole list by running onShown again.
                    AccountUtil.deleteAccount(v.getContext(), account.getUid());
                    onShown();
                }
            });
            accountList.addView(row);
        }
    }

    /**
     * Logs the account in by token; one imported from an account image has no token yet and logs
     * in with its stored password, which the login result then carries on to be stored again.
     */
    private void login(Account account) {
        JSONObject params = CommonParams.build(getContext());
        // password also chooses the route: null means token login on /login/token, and otherwise
        // the decrypted password is sent to /login.
        final String password = TextUtils.isEmpty(account.getToken())
                ? AccountUtil.decryptData(account.getP_key(), account.getPassword()) : null;
        try {
            params.put("userName", account.getUid());
            if (password == null) {
                params.put("token", account.getToken());
            } else {
                params.put("password", password);
            }
        } catch (JSONException e) {
            // A failed put only prints the trace; the request still goes out with the fields added
            // so far.
            e.printStackTrace();
        }
        String path = password == null ? "/login/token" : "/login";
        HttpClient.request(getContext(), "/game-app-server-api/api/v1/account/user" + path, params,
                new PageRequest<UserInfo>(UserInfo.class, "登录中", "登录失败: ") {
                    @Override
                    void onAnswer(UserInfo info) {
                        // On token login password is null, so the UserInfo carries no password.
                        info.setPassword(password);
                        // Event 5 hands the logged-in user to the activity as JSON.
                        callback.onResult(5, true, info.toJsonString());
                    }
                });
    }
}
