/*
 * Builds every storage path under one root folder named after the package, plus server URLs based
 * on AppConst.URL_SEVER. Some getters without arguments also create their folder through
 * Util.createDirIfNotExistsFullPaht; the overloads taking a name only build the string, so their
 * folder must already exist, which createAllFolderIfNotExit ensures for the whole tree while
 * dropping .nomedia markers into some of the folders.
 */
package com.seldavio.statusvideomagic.ly.common;

import android.os.Environment;
import android.util.Log;

import com.seldavio.statusvideomagic.ly.lib.Util;

import java.io.File;

public class AppUtil {
    /**
     * Computed once when the class loads, so the root stays fixed for the process; with a storage
     * root of /sdcard it is /sdcard/com.seldavio.statusvideomagic.ly.
     */
    public static String rootFilePath = (Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.PACKAGE_APP);

    public static String getURL_SEVER_MUSIC_PHP() {
        return AppConst.URL_SEVER + "/public_html/android_ads/get_all_music.php";
    }

    public static String getURL_SEVER_MUSIC_DATA(String nameData) {
        return AppConst.URL_SEVER + "/public_html/android_ads/sound/" + nameData;
    }

    public static String get_Path_Border_Theme() {
        String fullPath = rootFilePath + "/border_theme";
        Util.createDirIfNotExistsFullPaht(fullPath);
        return fullPath;
    }

    public static String get_Path_Music() {
        String fullPath = rootFilePath + "/music";
        Util.createDirIfNotExistsFullPaht(fullPath);
        return fullPath;
    }

    /**
     * Unlike the overload without arguments, this does not create the music folder.
     */
    public static String get_Path_Music(String namedata) {
        return rootFilePath + "/music/" + namedata;
    }

    public static String get_PathInput_Image() {
        String fullPath = rootFilePath + "/input_image";
        Util.createDirIfNotExistsFullPaht(fullPath);
        return fullPath;
    }

    public static String get_Path_Effect_Video(String namedata) {
        return rootFilePath + "/effect_video/" + namedata;
    }

    public static String get_Path_Effect_Video() {
        String fullPath = rootFilePath + "/effect_video";
        Util.createDirIfNotExistsFullPaht(fullPath);
        return fullPath;
    }

    /**
     * A String.format pattern with an integer placeholder: index 3 gives ".../input_image/3.jpg".
     */
    public static String getPrefixInputImage() {
        return rootFilePath + "/input_image/%d.jpg";
    }

    /**
     * The file name is Util.createNameTime() followed by mPrefix, for example
     * AppConst.prefixImageJPG; the output_temp folder is not created here.
     */
    public static String getPath_Out_Temp(String mPrefix) {
        return rootFilePath + "/output_temp/" + Util.createNameTime() + mPrefix;
    }

    public static String getPath_Out_Temp() {
        return rootFilePath + "/output_temp";
    }

    public static String getPaht_Out_Collage() {
        return rootFilePath + "/photocollage";
    }

    public static String getPaht_Out_Collage(String mPrefix) {
        return rootFilePath + "/photocollage/" + Util.createNameTime() + mPrefix;
    }

    public static String getPath_Ani_Theme() {
        return rootFilePath + "/ani_theme";
    }

    public static String get_Path_Border_Theme(String name) {
        return rootFilePath + "/border_theme/" + name;
    }

    public static String getPath_Ani_Theme(String name) {
        return rootFilePath + "/ani_theme/" + name;
    }

    public static String getPath_DataTemp() {
        return rootFilePath + "/temp_data";
    }

    public static String getPath_Music_Background() {
        return rootFilePath + "/data_music_background";
    }

    public static void createAllFolderIfNotExit() {
        // Folders are created first because the createNewFile calls below need their parent
        // directory to exist.
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/input_image");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/output_temp");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/music");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/border_theme");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/effect_video");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/photocollage");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/ani_theme");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/image_temp");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/style_icon");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/sticker");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/temp_data");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/data_music_background");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/output");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/anishowdata");
        // An empty .nomedia file tells the Android media scanner to skip the folder; eight of the
        // fourteen folders get one, while output_temp, music, photocollage, temp_data, output and
        // anishowdata stay visible to it.
        createNewFile(rootFilePath + "/style_icon", ".nomedia");
        createNewFile(rootFilePath + "/sticker", ".nomedia");
        createNewFile(rootFilePath + "/data_music_background", ".nomedia");
        createNewFile(rootFilePath + "/input_image", ".nomedia");
        createNewFile(rootFilePath + "/border_theme", ".nomedia");
        createNewFile(rootFilePath + "/effect_video", ".nomedia");
        createNewFile(rootFilePath + "/ani_theme", ".nomedia");
        createNewFile(rootFilePath + "/image_temp", ".nomedia");
    }

    public static void createNewFile(String path, String name) {
        try {
            // File.createNewFile returns false for an existing file and leaves it unchanged, so
            // repeated calls are harmless; any failure is only logged.
            new File(path + "/" + name).createNewFile();
        } catch (Exception ex) {
            Log.d("xx", "can't create new file");
        }
    }
}
