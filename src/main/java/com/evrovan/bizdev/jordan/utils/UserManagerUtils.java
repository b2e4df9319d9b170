/*
 * Keeps the signed-in user in a lazily created singleton and mirrors it to SharePreferenceUtils
 * storage as JSON, together with a history list of past logins. loginUserJordan sets the in-memory
 * user, writes a copy with an encoded password under the current-user key, records the last name
 * and type, refreshes ParamPool and merges the copy into the history. getCurrentUserJordan reads
 * memory first and falls back to the stored JSON, decoding the password; logoutUserJordan clears
 * both. History entries hold encoded passwords that getUserHistory decodes on read, and agency
 * users are never added to or removed from the history.
 */
package com.evrovan.bizdev.jordan.utils;

import com.google.gson.Gson;
import com.evrovan.bizdev.jordan.common.constant.UserCons;
import com.evrovan.bizdev.jordan.component.ParamPool;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoListJordan;
import com.evrovan.bizdev.jordan.page.home.AccountInfoData;

import java.util.ArrayList;

public class UserManagerUtils {

	public static final String KEY_CURRENT_USER_JORDAN = "currentUser_Jordan";
	public static final String KEY_CURRENT_USER = "currentUser";
    public static final String KEY_USER_HISTORY = "userHistory";

	/**
	 * Returns the single instance held by HOLDER, which the JVM creates on first access to that
	 * nested class.
	 */
	public static UserManagerUtils getInstance() {
		return HOLDER.INSTANCE;
	}

	/**
	 * Read and written only under the class lock through getUser and setUser.
	 */
	private volatile UserInfoJordan user = null;

	public UserInfoJordan getUser() {
		synchronized (UserManagerUtils.class) {
			return user;
		}

	}

	public void setUser(UserInfoJordan user) {
		synchronized (UserManagerUtils.class) {
			this.user = user;
		}
	}

	/**
	 * Every step sits in one try, so a failure part way leaves earlier steps applied; a null user
	 * is set in memory, then user.copy() throws and the exception is only printed.
	 */
	public static void loginUserJordan(UserInfoJordan user) {
		try {
			UserManagerUtils.getInstance().setUser(user);
			// 持久化用户信息
			UserInfoJordan saveUser = user.copy();
			// The encoding is applied to the object returned by copy(), and that object, encoded
			// password included, is what gets stored and passed to saveUserToHistory.
			saveUser.password = AesUtil.base64Encode(saveUser.password);
            SharePreferenceUtils.setValue(KEY_CURRENT_USER_JORDAN, saveUser.toJsonStr());
			SharePreferenceUtils.setValue("last_user_name", saveUser.userName);
			if (saveUser.userType != null) {
				SharePreferenceUtils.setValue("last_user_type", saveUser.userType.intValue());
			}
			ParamPool.refreshCommonParam();
            saveUserToHistory(saveUser);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no user in memory or storage nothing changes. The last user name and type are written
	 * again so they remain after logout, while the current-user entry becomes an empty string,
	 * which getCurrentUserJordan reads as signed out.
	 */
	public static void logoutUserJordan() {
        UserInfoJordan currentUser = getCurrentUserJordan();
        if (currentUser == null) {
            return;
        }
        UserManagerUtils.getInstance().setUser(null);
        AccountInfoData.getInstance().setData(null);
        SharePreferenceUtils.setValue("last_user_name", currentUser.userName);
        if (currentUser.userType != null) {
            SharePreferenceUtils.setValue("last_user_type", currentUser.userType.intValue());
        }
		SharePreferenceUtils.setValue(KEY_CURRENT_USER_JORDAN, "");
	}

    /**
     * A user read back from storage is not put into memory, so each call while memory is empty
     * parses the JSON again; malformed JSON yields null after the stack trace is printed.
     */
    public static UserInfoJordan getCurrentUserJordan() {
        final UserInfoJordan user = UserManagerUtils.getInstance().getUser();
        if (user != null) {
            return user;
        }
        String str = SharePreferenceUtils.getString(KEY_CURRENT_USER_JORDAN);
        try {
            if (StringUtils.isEmpty(str)) {
                return null;
            } else {
                UserInfoJordan userInfoJordan = new Gson().fromJson(str, UserInfoJordan.class);
                userInfoJordan.password = AesUtil.base64Decode(userInfoJordan.password);
                return userInfoJordan;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Entries matching user by sameAs get the new name, encoded password and key in place; if none
     * match, user is appended. Example: history [A, B] and a login matching B keeps two entries
     * with B refreshed, while a new user C gives [A, B, C].
     */
    private static void saveUserToHistory(UserInfoJordan user) {
        if (user == null || isAgency(user)) {
            return;
        }
        String historyJson = SharePreferenceUtils.getString(KEY_USER_HISTORY);
        try {
            if (StringUtils.isEmpty(historyJson)) {
                UserInfoListJordan userInfoListJordan = new UserInfoListJordan();
                userInfoListJordan.userHistoryList = new ArrayList<UserInfoJordan>();
                userInfoListJordan.userHistoryList.add(user);
                SharePreferenceUtils.setValue(KEY_USER_HISTORY, userInfoListJordan.toJsonStr());
            } else {
                UserInfoListJordan userInfoListJordan = new Gson().fromJson(historyJson, UserInfoListJordan.class);
                if (userInfoListJordan.userHistoryList == null || userInfoListJordan.userHistoryList.size() == 0) {
                    userInfoListJordan.userHistoryList = new ArrayList<UserInfoJordan>();
                    userInfoListJordan.userHistoryList.add(user);
                    SharePreferenceUtils.setValue(KEY_USER_HISTORY, userInfoListJordan.toJsonStr());
                } else {
                    boolean exist = false;
                    for (UserInfoJordan userInfoJordan : userInfoListJordan.userHistoryList) {
                        if (user.sameAs(userInfoJordan)) {
                            exist = true;
                            userInfoJordan.userName = user.userName;
                            userInfoJordan.password = user.password;
                            userInfoJordan.userKey = user.userKey;
                        }
                    }
                    if (!exist) {
                        userInfoListJordan.userHistoryList.add(user);
                    }
                    SharePreferenceUtils.setValue(KEY_USER_HISTORY, userInfoListJordan.toJsonStr());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list without every entry matching user by sameAs and saves it; empty or absent
     * history is left untouched, and any exception is dropped silently.
     */
    public static void deleteUserFromHistory(UserInfoJordan user) {
        if (user == null || isAgency(user)) {
            return;
        }
        String historyJson = SharePreferenceUtils.getString(KEY_USER_HISTORY);
        try {
            if (StringUtils.isEmpty(historyJson)) {
            } else {
                UserInfoListJordan userInfoListJordan = new Gson().fromJson(historyJson, UserInfoListJordan.class);
                if (userInfoListJordan.userHistoryList == null || userInfoListJordan.userHistoryList.size() == 0) {
                } else {
                    UserInfoListJordan toSave = new UserInfoListJordan();
                    toSave.userHistoryList = new ArrayList<UserInfoJordan>();
                    for (UserInfoJordan userInfoJordan : userInfoListJordan.userHistoryList) {
                        if (user.sameAs(userInfoJordan)) {
                            continue;
                        }
                        toSave.userHistoryList.add(userInfoJordan);
                    }
                    SharePreferenceUtils.setValue(KEY_USER_HISTORY, toSave.toJsonStr());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * With no stored history, fromJson yields null and the loop throws, so the catch returns a new
     * object with an empty list. A failure while decoding any single entry also replaces the whole
     * list with an empty one.
     */
    public static UserInfoListJordan getUserHistory() {
        String json = SharePreferenceUtils.getString(KEY_USER_HISTORY);
        UserInfoListJordan userInfoListJordan = new UserInfoListJordan();
        try {
            userInfoListJordan = new Gson().fromJson(json, UserInfoListJordan.class);
            for (UserInfoJordan user : userInfoListJordan.userHistoryList) {
                user.password = AesUtil.base64Decode(user.password);
            }
        } catch (Exception e) {
            // Gson 对空内容返回 null
            if (userInfoListJordan == null) {
                userInfoListJordan = new UserInfoListJordan();
            }
            userInfoListJordan.userHistoryList = new ArrayList<UserInfoJordan>();
            userInfoListJordan.userHistoryList = new ArrayList<UserInfoJordan>();
        }
        return userInfoListJordan;
    }


    /**
     * True only when userType is set and equals UserCons.USER_TYPE_CUSTOMER; isAgency applies the
     * same rule with USER_TYPE_AGENCY.
     */
    public static boolean isCustomer(UserInfoJordan user) {
		if (user == null) {
			return false;
		}
        return user.userType != null && UserCons.USER_TYPE_CUSTOMER == user.userType.intValue();
	}

    public static boolean isAgency(UserInfoJordan user) {
        return user != null && user.userType != null && UserCons.USER_TYPE_AGENCY == user.userType.intValue();
    }

	private static class HOLDER {

		private static final UserManagerUtils INSTANCE = new UserManagerUtils();

	}

}
