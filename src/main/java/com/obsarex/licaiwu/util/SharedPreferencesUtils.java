/*
 * Stores and reads values in one private SharedPreferences file, and both saveValue and getValue
 * decide from the key name whether and how a value is handled. saveValue writes a string only for
 * a fixed set of keys and for the key equal to the current user's account, while saveBoolean
 * writes any key. getValue picks the typed getter from the key, so each key must be read with a
 * default of the type its branch casts to. saveValue and getValue both refresh the shared static
 * account from AppConfig.prefs before comparing keys.
 */
package com.obsarex.licaiwu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.config.AppConfig;

public class SharedPreferencesUtils extends CommonBaseActivity {

    /**
     * Every method shares this one private file.
     */
    private static final String PREFS_NAME = "licaiwu_base";

    // 区别当前用户
    private static String currentUserAccount = "";

    /**
     * A null context skips the whole write. When the key matches a branch, value must be a String,
     * or the cast throws ClassCastException.
     */
    public static void saveValue(Context context, String key, Object typeName, Object value) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The account is read again on every call, so if the logged-in account is "user01",
            // saving under key "user01" is accepted by the branch below.
            currentUserAccount = AppConfig.prefs.getString("userAccount", "");
            // 保存余额
            if ("balance".equals(key)) {
                editor.putString(key, (String) value);
            }
            // 以当前用户账号为键的值
            else if (currentUserAccount.equals(key)) {
                editor.putString(key, (String) value);
            } else if ("sspwdTime".equals(key)) {
                editor.putString(key, (String) value);
            } else if ("sspwdError".equals(key)) {
                editor.putString(key, (String) value);
            }
            // 昨日收益的存储
            else if ("yesterdayIncome".equals(key)) {
                editor.putString(key, (String) value);
            }
            // 福盈圆久的存储
            else if ("Fuionbalance".equals(key)) {
                editor.putString(key, (String) value);
            }
            // 判断系统是否被意外杀死的
            else if ("isKill".equals(key)) {
                editor.putString(key, (String) value);
            }
            // 第一次进入是否为邮箱认证的
            else if ("isEmailStatus".equals(key)) {
                editor.putString(key, (String) value);
            }
            // 存储当前的邮箱地址
            else if ("Email".equals(key)) {
                editor.putString(key, (String) value);
            }
            // 推送消息获取
            else if ("news".equals(key)) {
                editor.putString(key, (String) value);
            }
            // A key outside the list reaches this point with no edit, so the commit writes nothing
            // for it and its value is dropped.
            editor.commit();
        }
    }

    /**
     * Context must be non-null because it is used directly, and the key is not checked against any
     * list.
     */
    public static void saveBoolean(Context context, String key, Boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns null for any key not listed below. defValue must match the branch's type, so
     * "isFirst" needs a Boolean and "balance" needs a String.
     */
    public static Object getValue(Context context, String key, Object defValue) {
        // Calling getClass here makes a null defValue throw NullPointerException before any read.
        defValue.getClass().getSimpleName();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        currentUserAccount = AppConfig.prefs.getString("userAccount", "");
        // 余额的取出
        if ("balance".equals(key)) {
            return settings.getString(key, (String) defValue);
        }
        // 昨日收益的取出
        else if ("yesterdayIncome".equals(key)) {
            return settings.getString(key, (String) defValue);
        }
        // 福盈圆久的取出
        else if ("Fuionbalance".equals(key)) {
            return settings.getString(key, (String) defValue);
        }
        // 布尔Boolean
        else if ("Boolean".equals(key)) {
            // This branch and the Float and Long ones below match only the literal key names
            // "Boolean", "Float" and "Long", not a type chosen by the caller.
            return settings.getBoolean(key, (Boolean) defValue);
        }
        // 浮点数Float
        else if ("Float".equals(key)) {
            return settings.getFloat(key, (Float) defValue);
        }
        // 长整型Long
        else if ("Long".equals(key)) {
            return settings.getLong(key, (Long) defValue);
        } else if ("isFirst".equals(key)) {
            return settings.getBoolean(key, (Boolean) defValue);
        }
        // 是否是台湾地区
        else if ("isTw".equals(key)) {
            return settings.getBoolean(key, (Boolean) defValue);
        } // 是否是第一次生成手势密码
        else if ("sspwdFirst".equals(key)) {
            return settings.getBoolean(key, (Boolean) defValue);
        } else if ("sspwdTime".equals(key)) {
            return settings.getString(key, (String) defValue);
        } else if ("sspwdError".equals(key)) {
            return settings.getString(key, (String) defValue);
        } else if ("sspwdIs".equals(key)) {
            return settings.getBoolean(key, (Boolean) defValue);
        }
        // 手势密码的轨迹
        else if ("sspwdTrajectory".equals(key)) {
            return settings.getBoolean(key, (Boolean) defValue);
        }
        // 系统是否是被意外杀死的
        else if ("isKill".equals(key)) {
            return settings.getString(key, (String) defValue);
        }
        // 第一次进入是否为邮箱认证的
        else if ("isEmailStatus".equals(key)) {
            return settings.getString(key, (String) defValue);
        }
        // 存储当前的邮箱地址
        else if ("Email".equals(key)) {
            return settings.getString(key, (String) defValue);
        } else if ("news".equals(key)) {
            return settings.getString(key, (String) defValue);
        }
        // 比较用户
        else if (currentUserAccount != null && currentUserAccount.equals(key)) {
            // The account check comes last, so an account string equal to a fixed key such as
            // "isFirst" is read through that earlier branch's getter instead.
            return settings.getString(key, (String) defValue);
        }
        return null;
    }
}
