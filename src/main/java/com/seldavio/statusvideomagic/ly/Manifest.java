/*
 * Holds one constant: the Android permission name for writing to external storage.
 */
package com.seldavio.statusvideomagic.ly;

public final class Manifest {

    public static final class permission {

        public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    }

}
