package com.welvaren.sdk.base.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the data files that ship with the SDK (folder welvaren_res of its class path).
 */
public class AssetReader {

    public AssetReader(Context context) {
    }

    /**
     * The file's text, or "" when it is missing.
     */
    public String read(Context context, String name) {
        try (InputStream in = AssetReader.class.getClassLoader().getResourceAsStream("welvaren_res/" + name)) {
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
