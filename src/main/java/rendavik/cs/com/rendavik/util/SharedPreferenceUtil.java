/*
 * Stores and reads single values in the private preferences file "cs_preference_file", picking the
 * typed SharedPreferences call from the runtime class of the value. Integer, Long, Float, Boolean
 * and String are supported; any other class, including null, throws IllegalArgumentException. A
 * read must use a default of the same type the value was saved with.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 数据存储工具类
 * 使用SharedPreferences轻量级数据存储
 */

public class SharedPreferenceUtil {

    /**
     * 保存数据
     *
     * @param context 环境
     * @param key     键
     * @param data    数据
     */
    public static void savePreference(Context context, String key, Object data) {
        //获取SharedPreferences操作类
        SharedPreferences preference = context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);

        //获取editor操作SharedPreferences
        SharedPreferences.Editor edit = preference.edit();

        //保存数据到SharedPreferences文件里  //这里的key对应的是需要保存数据的key  value是需要保存数据的value
        if (data instanceof Integer) {
            //保存int类型
            edit.putInt(key, (Integer) data);
        } else if (data instanceof Long) {
            //保存long类型
            edit.putLong(key, (Long) data);
        } else if (data instanceof Float) {
            //保存float类型
            edit.putFloat(key, (Float) data);
        } else if (data instanceof Boolean) {
            //保存Boolean类型
            edit.putBoolean(key, (Boolean) data);
        } else if (data instanceof String) {
            //保存String类型
            edit.putString(key, String.valueOf(data));
        } else {
            // null also lands here, because instanceof is false for null.
            throw new IllegalArgumentException("不能存储这种类型");//抛出非法数据异常
        }

        //手动提交数据
        edit.commit();
    }

    /**
     * 获取数据
     *
     * @param context 环境
     * @param key     键
     * @param def     数据
     */
    public static Object getPreference(Context context, String key, Object def) {

        //获取SharedPreferences操作类
        SharedPreferences preference = context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);

        //获取SharedPreferences数值
        if (def instanceof Integer) {
            // The class of def selects the getter. If the key holds a different type, for example
            // a Long read with an Integer default, SharedPreferences throws ClassCastException.
            return preference.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return preference.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return preference.getFloat(key, (Float) def);
        } else if (def instanceof Boolean) {
            return preference.getBoolean(key, (Boolean) def);
        } else if (def instanceof String) {
            // def is already a String here, so String.valueOf returns it unchanged.
            return preference.getString(key, String.valueOf(def));
        } else {
            // A null default also ends here, since no instanceof test matches null.
            throw new IllegalArgumentException("不能得到这种类型");//抛出非法数据异常

        }
    }

    /**
     * 判断key对应的数据是否存在
     *
     * @param context 环境
     * @param key     键
     * @return 判断结果
     */
    public static boolean contains(Context context, String key) {

        //获取SharedPreferences操作类
        SharedPreferences preference = context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);

        //判断key相关的SharedPreferences
        return preference.contains(key);
    }


}
