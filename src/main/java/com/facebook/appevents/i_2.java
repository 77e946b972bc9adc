package com.facebook.appevents;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The game's stream helper that the original build outlined into this package. */
public final class i_2 {
    private i_2() {
    }

    /** Reads the stream to its end and returns every byte read. The stream is left open. */
    public static byte[] a(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
