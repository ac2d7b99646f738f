/*
 * Gson converts the whole object both ways: userToString writes every non-transient field,
 * including those inherited from Result, and stringToUser reads that same shape back.
 */
package com.zenvidex.chaojiwan.model.user;

import com.google.gson.Gson;
import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;

/**
 * The logged-in user (login.php / login_vcode.php), saved as JSON under Constants.USER_INFO.
 * sc (the session code) comes from Result.
 */
public class User extends Result implements Serializable {

    public String name;      // phone number
    public String pass;      // password used to log in again at start
    public String session;
    public String face;      // avatar url
    public String balance;
    public String new_user;  // "1": first login, asks for an invite code

    /**
     * Null for empty or malformed text.
     */
    public static User stringToUser(String json) {
        // Any exception from Gson becomes null instead of propagating, so callers need only a null
        // check.
        try {
            return new Gson().fromJson(json, User.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static String userToString(User user) {
        return new Gson().toJson(user);
    }
}
