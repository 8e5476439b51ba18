/*
 * Holds one mutable static string, shared across the whole process.
 */
package com.tencent.wegame.framework.photopicker;

public class PPConfig {

    /**
     * 宿主应用的 applicationId
     */
    public static String gAndroidApplicationId;
}
