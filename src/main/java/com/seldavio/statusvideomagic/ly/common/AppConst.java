/*
 * Shared constants: the server base address, the package name used for storage folders, and the
 * JPEG suffix.
 */
package com.seldavio.statusvideomagic.ly.common;

public class AppConst {
    public static String URL_SEVER = "http://203.0.113.10";
    public static String PACKAGE_APP = "com.seldavio.statusvideomagic.ly";
    public static String prefixImageJPG = ".jpg";
}
