/*
 * Looks up resource ids by name at runtime instead of through R constants, so resources resolve in
 * whatever package the host app builds. Each typed getter passes its resource type name to
 * getIdentifier. The two styleable methods instead read a package's R$styleable class by
 * reflection.
 */
package com.quaviro.sdk.inner.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Module name: ResourceManager
 * <p>
 * Module description: 按名称查找资源id, 资源位于宿主应用的包中
 */
public class ResourceManager {

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when nothing matches, as with a misspelled name. Passing that 0 on to inflate
        // or getString throws Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    /**
     * 获取字符串资源的文本
     */
    public static String getStringContent(Context context, String name) {
        // An unknown name yields id 0 here, so this call throws Resources.NotFoundException
        // instead of returning null.
        return context.getResources().getString(getString(context, name));
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAnimation(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    /**
     * 获取系统(android包)中的资源id, 例如 ("attr", "buttonStyle")
     */
    public static int getAndroidResId(Context context, String type, String name) {
        // The "android" package targets framework resources, as ScreenUtil does with ("dimen",
        // "status_bar_height").
        return context.getResources().getIdentifier(name, type, "android");
    }

    /**
     * 通过反射读取 packageName.R$styleable 中的 int[] 字段, 找不到时返回null
     */
    public static int[] getStyleable(Context context, String packageName, String name) {
        try {
            // Styleable arrays cannot be found through getIdentifier, so the nested R class is
            // loaded by its binary name with "$". packageName must be the package of the R class.
            Field field = Class.forName(packageName + ".R$styleable").getField(name);
            return (int[]) field.get(null);
        } catch (Exception e) {
            // Covers a missing class, a missing field and a field that is not an int[].
            return null;
        }
    }

    /**
     * 通过反射读取 packageName.R$styleable 中的 name_attr 下标, 找不到时返回-1
     */
    public static int getStyleableFieldId(Context context, String packageName, String styleableName, String attrName) {
        try {
            // The field name joins the two parts with an underscore: styleable "MyView" with attr
            // "radius" reads MyView_radius, an index into the array getStyleable returns.
            Field field = Class.forName(packageName + ".R$styleable").getField(styleableName + "_" + attrName);
            return field.getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }
}
