/*
 * Copies is to os in 1024-byte chunks until end of stream; any exception only prints its stack
 * trace and stops the copy, and neither stream is closed.
 */
package com.seldavio.statusvideomagic.ly.ladyload;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            while (true) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    return;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
