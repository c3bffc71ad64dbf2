/*
 * Returns the random UUID kept in the uuid preferences file, making and committing one on the
 * first call, so later calls return the same string.
 */
package com.lanveria.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ToolKit {

    /**
     * 本次安装的唯一标识，首次调用时生成并保存
     */
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }
}
