package com.obletec.bplusc.login;

import android.content.Context;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.parser.DocumentParser;
import com.obletec.bplusc.presenter.parser.MessageNode;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.AccountEntry;

import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * The authenticate4 reply, read from the cache file whose path the presenter passes:
 * Response.Authenticate4Rsp/{userId, userToken, authFlag, imsiCheck, selectedAccount,
 * AccountList.Account/{id,name}, authCode, authSignature, catalogTimestamp}. A missing or
 * unreadable file reads as a reply without elements.
 */
final class AuthResult {
    /** "0" when a payment number is bound. */
    String authCode;

    /** Signature of the bound payment number, "" when none. */
    String authSignature;

    private ResponseData reply = new ResponseData();

    AuthResult(Context context, String path) {
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                reply = new DocumentParser().parse(in, path);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.error("AuthResult", "cannot read " + path + ": " + e);
        }
        authCode = field("authCode");
        authSignature = field("authSignature");
    }

    /** The text of the node's first child with this name, or null. */
    private static String text(MessageNode node, String name) {
        ArrayList<MessageNode> children = node == null ? null : node.getChildren(name);
        return children == null ? null : children.get(0).getValue();
    }

    private String field(String name) {
        ArrayList<MessageNode> nodes = reply.getNodes("Response.Authenticate4Rsp");
        return text(nodes == null ? null : nodes.get(0), name);
    }

    /** True when the login is tied to the SIM card, so a changed IMSI must be checked. */
    boolean needsImsiCheck() {
        return "1".equals(field("imsiCheck"));
    }

    String getSelectedAccount() {
        return field("selectedAccount");
    }

    ArrayList<AccountEntry> getAccountList() {
        ArrayList<AccountEntry> accounts = new ArrayList<AccountEntry>();
        ArrayList<MessageNode> nodes = reply.getNodes("Response.Authenticate4Rsp.AccountList.Account");
        if (nodes != null) {
            for (MessageNode node : nodes) {
                AccountEntry entry = new AccountEntry();
                entry.id = text(node, "id");
                entry.name = text(node, "name");
                accounts.add(entry);
            }
        }
        return accounts;
    }

    /** Keeps the reply's catalog timestamp, which the next authenticate4 sends back. */
    void persist() {
        String timestamp = field("catalogTimestamp");
        if (timestamp != null) {
            ReaderPreferences.setTimestamp(timestamp);
            ReaderPreferences.commitPrefs();
        }
    }

    String getUserToken() {
        return field("userToken");
    }

    String getAuthFlag() {
        return field("authFlag");
    }

    String getUserId() {
        return field("userId");
    }
}
