package com.galreria.utils.fileutil;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers
 */
public class IoUtils {

    /**
     * Closes the stream; a null stream and a failing close are ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
