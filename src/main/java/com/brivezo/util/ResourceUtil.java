/*
 * Wraps Android resource, manifest metadata and classpath file access so that failures yield
 * fallback values instead of exceptions. Colour, dimension and id lookups go through the Context's
 * Resources; the two metadata getters share getApplicationInfo, which requests the metadata
 * bundle. The file readers open an asset, raw resource or class-relative stream, read it fully,
 * turn it into text, Properties or fastjson JSON, and close the stream in a finally block through
 * Utility.close. Methods that catch exceptions print the stack trace and return an empty, null or
 * default value.
 */
package com.brivezo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 资源的工具类<br />
 * 用来处理框架中的部分AndroidManifest.xml和res目录下的资源<br />
 * 提供读取AndroidManifest.xml信息和读取某个文件的方法
 */
public final class ResourceUtil {

    /**
     * 根据名称获取id，在Activity中根据id来实例化具体的View
     */
    public static int getIdByName(Context context, String idName) {
        // getIdentifier returns 0 when no id resource of that name exists in the app's package, so
        // a 0 result means no match.
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    /**
     * 根据资源id获取颜色值
     */
    public static int getColor(Context context, int id) {
        int color;
        try {
            color = context.getResources().getColor(id);
        } catch (Exception e) {
            e.printStackTrace();
            // Fully transparent black, value 0, is returned for an unknown id instead of throwing.
            color = Color.argb(0, 0, 0, 0);
        }
        return color;
    }

    /**
     * 根据资源id获取颜色值
     */
    public static ColorStateList getColorStateList(Context context, int id) {
        ColorStateList color;
        try {
            color = context.getResources().getColorStateList(id);
        } catch (Exception e) {
            e.printStackTrace();
            int defaultColor = Color.argb(0, 0, 0, 0);
            // An empty state set matches every state, so the fallback list yields the transparent
            // colour in all states.
            color = new ColorStateList(new int[][] { new int[0] }, new int[] { defaultColor });
        }
        return color;
    }

    /**
     * 获取程序应用信息，获取失败返回null
     */
    public static ApplicationInfo getApplicationInfo(Context context) {
        ApplicationInfo ai = null;
        try {
            // GET_META_DATA is needed for ai.metaData to be filled; without it both metadata
            // getters would see null and fall back.
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ai;
    }

    /**
     * 获取AndroidManifest文件中自定义的String属性，获取应用信息失败返回空字符串<br />
     * 在AndroidManifest.xml中可以添加一些自定义的属性，该方法可以获取到相应的属性 <br />
     * 例如在/application/meta-data下有一个属性
     * android:name="com.example.USE_MVC" android:value="true" <br />
     * 可以使用Boolean.valueOf(getApplicationMetaData(ctx, "com.example.USE_MVC")
     * )获取结果为true
     */
    public static String getApplicationMetaData(Context context, String name) {
        ApplicationInfo ai = getApplicationInfo(context);
        // Returns "" only when the info or its bundle is missing; a name absent from the bundle,
        // or a non-string value, makes getString return null.
        return null != ai && null != ai.metaData ? ai.metaData.getString(name) : "";
    }

    /**
     * 在AndroidManifest.xml中添加的一个自定义int类型属性 <br />
     * 添加时的格式如：android:name="com.example.CHANNEL" android:value="91"
     *
     * @param name
     *            属性名称
     * @param defaultValue
     *            默认值
     */
    public static int getApplicationMetaDataInt(Context context, String name, int defaultValue) {
        ApplicationInfo ai = getApplicationInfo(context);
        // getInt also returns defaultValue when the key is absent or its value is not an int.
        return null != ai && null != ai.metaData ? ai.metaData.getInt(name, defaultValue) : defaultValue;
    }

    /**
     * 根据手机的分辨率dp转成px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        // applyDimension multiplies by the display density and the cast truncates, e.g. 10dp at
        // density 1.5 gives 15.0 and then 15, but 1dp at density 0.75 gives 0.
        float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
        return (int) scale;
    }

    /**
     * 根据手机的分辨率sp转成px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        // Uses the scaled density, so the user's font-size setting also affects the result; the
        // cast truncates as in dp2px.
        float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics());
        return (int) scale;
    }

    /**
     * 根据在在res/values/dimens.xml中设定的尺寸ID返回实际的以像素为单位的尺寸
     */
    public static int dimen2px(Context context, int id) {
        int px = 0;
        try {
            // getDimensionPixelSize rounds the dimension to whole pixels; 0 is returned when the
            // id cannot be resolved.
            px = context.getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return px;
    }

    /**
     * 将assets文件夹下的文件转换成字符串，读取失败返回空字符串
     */
    public static String readFromAssets(Context context, String fileName) {
        InputStream is = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        try {
            is = context.getResources().getAssets().open(fileName);
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            // toString decodes with the platform default charset; the finally block still closes
            // both streams before this value is returned.
            return bos.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utility.close(bos);
            Utility.close(is);
        }
        // Reached only after an exception, such as a missing asset.
        return "";

    }

    /**
     * 将/res/raw文件下的文件转换成字符串
     */
    public static String readFromRaw(Context context, int id) {
        InputStream is = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        try {
            is = context.getResources().openRawResource(id);
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            // Same default-charset decoding as readFromAssets; a missing raw id throws and leads
            // to the "" below.
            return bos.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utility.close(bos);
            Utility.close(is);
        }
        return "";
    }

    /**
     * 从指定的类路径下加载properties文件，输入流在读取后自动关闭<br />
     * 如果加载失败返回null,否则返回读取到的Properties对象
     *
     * @param cls
     *            资源所在路径相关的类
     * @param file
     *            属性文件的路径
     * @return 返回读取到的对象，如果失败返回null
     */
    public static Properties loadProperties(Class<?> cls, String file) {
        InputStream is = null;
        try {
            Properties prop = new Properties();
            is = cls.getResourceAsStream(file);
            // getResourceAsStream resolves a name without a leading slash relative to the package
            // of cls and returns null when nothing is found.
            if (null == is) {
                return null;
            }
            // Properties.load with an InputStream reads the bytes as ISO-8859-1, so other
            // characters need unicode escapes in the file.
            prop.load(is);
            return prop;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            Utility.close(is);
        }
    }

    /**
     * 将Properties对象中的属性转换为Map中的相应属性
     */
    public static Map<String, String> convertProperties2Map(Class<?> cls, String file) {
        Map<String, String> result = new HashMap<>();
        InputStream is = null;
        try {
            Properties prop = new Properties();
            is = cls.getResourceAsStream(file);
            // A missing resource leaves is null, so load throws, the exception is caught and the
            // map is returned empty.
            prop.load(is);
            if (null != prop) {
                for (Map.Entry<Object, Object> entry : prop.entrySet()) {
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    // Keys and values are copied as strings; the result's iteration order follows
                    // HashMap, not the file.
                    result.put(key.toString(), value.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utility.close(is);
        }
        return result;
    }

    /**
     * 据指定的文件名读取成JSONObject对象
     *
     * @param cls
     *            评估资源路径的类
     * @param file
     *            json文字的文件名
     * @return 返回读取到的JSOnObject对象，如果读取失败返回一个空的JSONObject对象
     */
    public static JSONObject readJSONObject(Class<?> cls, String file) {
        InputStream is = null;
        try {
            is = cls.getResourceAsStream(file);
            if (null != is) {
                String result = new String(TextUtil.readStream(is, "UTF-8"));
                // A parse error is caught below and the empty JSONObject is returned instead.
                JSONObject object = JSON.parseObject(result);
                return object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utility.close(is);
        }
        return new JSONObject();
    }

    /**
     * 据指定的文件名读取成JSONArray对象
     *
     * @param cls
     *            评估资源路径的类
     * @param file
     *            json文字的文件名
     * @return 返回读取到的JSOnArray对象，如果读取失败返回一个空的JSONArray对象
     */
    public static JSONArray readJSONArray(Class<?> cls, String file) {
        // Logs every call at error level under the tag "test".
        Log.e("test", "======= readJSONArray: " + cls + ", " + file);
        InputStream is = null;
        try {
            is = cls.getResourceAsStream(file);
            if (null != is) {
                String result = new String(TextUtil.readStream(is, "UTF-8"));
                JSONArray object = JSON.parseArray(result);
                // A missing resource skips this block and, like a parse error, ends in an empty
                // JSONArray.
                return object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utility.close(is);
        }
        return new JSONArray();
    }

    /**
     * 读取assets文件夹下的JSONArray文件<br />
     * 读取失败返回空对象<br />
     */
    public static JSONArray readJSONArrayFromAssets(Context ctx, String fileName) {
        JSONArray object;
        InputStream is = null;
        try {
            is = ctx.getResources().getAssets().open(fileName);
            String result = new String(TextUtil.readStream(is, "UTF-8"));
            object = JSON.parseArray(result);
        } catch (Exception e) {
            e.printStackTrace();
            // Failure to open or parse the asset yields an empty array, so no exception leaves
            // this method.
            object = new JSONArray();
        } finally {
            Utility.close(is);
        }
        return object;
    }
}
