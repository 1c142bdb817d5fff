package com.lantario.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * An id for this installation of the app: made once, kept in the app's files, and gone with the
 * app's data.
 */
public class Installation {
    public static final String INSTALLATION = "INSTALLATION";
    public static String sID = null;

    public static synchronized String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    Files.write(installation.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                }
                sID = new String(Files.readAllBytes(installation.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
