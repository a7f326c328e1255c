/*
 * Resolves Android resource ids and activity classes by name at run time through reflection,
 * starting from the package in Config.PackagePath. A static initializer loads that package's R
 * class once and maps each supported resource kind, such as string or drawable, to its nested
 * class. getIntValue then reads an int field from the mapped class, and the activity helpers load
 * classes from the same package to read or write their fields. Lookup failures are logged and end
 * the process with System.exit(0) instead of returning to the caller.
 */
package com.norbebex.jiuyuangou.bean;

import com.norbebex.jiuyuangou.app.Config;
import com.norbebex.jiuyuangou.utils.JYGLog;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 获得R文件中的字段值
 */
public class PackageName {

    /**
     * Maps a resource kind name, e.g. string, to its nested R class such as R$string; it is filled
     * once by init and read by getIntValue.
     */
    private static HashMap<String, Class<?>> InnerClass;
    private static Class<?> r_class;
    public static final String TAG = "PackageName";
    /**
     * 各种类型的资源
     */
    public static final String ANIM_CLASS = "anim";
    public static final String ARRAY_CLASS = "array";
    public static final String ATTR_CLASS = "attr";
    public static final String COLOR_CLASS = "color";
    public static final String DRAWABLE_CLASS = "drawable";
    public static final String ID_CLASS = "id";
    public static final String LAYOUT_CLASS = "layout";
    public static final String STRING_CLASS = "string";
    public static final String STYLE_CLASS = "style";
    public static final String XML_CLASS = "xml";

    static {
        // Runs on the first call into the class, so that call also pays for loading R and building
        // the map.
        PackageName.init();
    }

    /**
     * 获得用到的Activity的类
     *
     * @param activityClass :Activity的简单类名
     */
    public static Class<?> getActivityClass(String activityClass) {
        Class<?> classM = null;
        try {
            classM = Class.forName(Config.PackagePath + "." + activityClass);
        } catch (ClassNotFoundException e) {
            JYGLog.e(TAG, e.toString());
            System.exit(0);
        }
        return classM;
    }

    /**
     * 获得某一个Activity中的字段取值
     */
    public static Object getActivityValue(String activityClass,String valueName) {
        Object object = null;
        try {
            Class<?> classM = Class.forName(Config.PackagePath + "." + activityClass);
            Field field = classM.getDeclaredField(valueName);
            // The Class object is passed as the target, which reflection ignores only for static
            // fields, so only static fields can be read this way. A private field also fails,
            // because access checks are not disabled, and any failure exits the process.
            object = field.get(classM);
        } catch (Exception e) {
            JYGLog.e(TAG, e.toString());
            //当取值报错时退出程序
            System.exit(0);
        }
        return object;
    }

    /**
     * 设置某个Activity中的针对类名和属性名的值
     */
    public static void setActivityValue(String className,String valueName,Object obj) {
        try {
            Class<?> cl = Class.forName(Config.PackagePath + "." + className);
            // Unlike the getDeclaredField used for reading, getField finds only public fields but
            // also searches superclasses.
            Field field = cl.getField(valueName);
            field.set(cl,obj);
        } catch (Exception e) {
            JYGLog.e(TAG, e.toString());
            System.exit(0);
        }
    }

    /**
     * 获得R中int型变量的值
     */
    public static int getIntValue(String className, String valueName) {
        int value = 0;

        // An unknown kind gives null here; the resulting NullPointerException is caught below like
        // any other failure and exits the process. Example: getIntValue("string", "ttid") looks up
        // R$string and returns the value of its static ttid field.
        Class<?> className_r = InnerClass.get(className);
        try {
            Field field = className_r.getDeclaredField(valueName);
            value = field.getInt(className_r);
        } catch (Exception e) {
            JYGLog.e(TAG, e.toString());
            System.exit(0);
        }
        return value;
    }

    private static void init() {
        try {
            r_class = Class.forName(Config.PackagePath + ".R");
            //获得R里面的所有类
            Class<?>[] cs = r_class.getClasses();
            InnerClass = new HashMap<String, Class<?>>();
            String className;
            // Each nested class is matched by name suffix; kinds not listed, for instance dimen,
            // are skipped and cannot be looked up later.
            for (Class<?> classM : cs) {
                className = classM.getName();
                if (isComprize(className, ANIM_CLASS)) {
                    InnerClass.put(ANIM_CLASS, classM);
                    continue;
                }
                if (isComprize(className, ARRAY_CLASS)) {
                    InnerClass.put(ARRAY_CLASS, classM);
                    continue;
                }
                if (isComprize(className, ATTR_CLASS)) {
                    InnerClass.put(ATTR_CLASS, classM);
                    continue;
                }
                if (isComprize(className, COLOR_CLASS)) {
                    InnerClass.put(COLOR_CLASS, classM);
                    continue;
                }
                if (isComprize(className, DRAWABLE_CLASS)) {
                    InnerClass.put(DRAWABLE_CLASS, classM);
                    continue;
                }
                if (isComprize(className, ID_CLASS)) {
                    InnerClass.put(ID_CLASS, classM);
                    continue;
                }
                if (isComprize(className, LAYOUT_CLASS)) {
                    InnerClass.put(LAYOUT_CLASS, classM);
                    continue;
                }
                if (isComprize(className, STRING_CLASS)) {
                    InnerClass.put(STRING_CLASS, classM);
                    continue;
                }
                if (isComprize(className, STYLE_CLASS)) {
                    InnerClass.put(STYLE_CLASS, classM);
                    continue;
                }
                if (isComprize(className, XML_CLASS)) {
                    InnerClass.put(XML_CLASS, classM);
                    continue;
                }
            }
        } catch (ClassNotFoundException e) {
            JYGLog.e(TAG, e.toString());
            //当有错误的时候退出
            System.exit(0);
        }
    }

    private static boolean isComprize(String className, String one) {
        // The dollar sign ties the match to the nested-class part, so a name ending in R$string
        // matches string, while a name ending in string with no dollar sign before it does not.
        if (!className.endsWith("$" + one)) return false;
        return true;
    }
}
