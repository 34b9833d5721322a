package com.cytavel.bundlelibrary.imgupload.model.api;

import android.util.Base64;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A picture to upload, as Base64 in {@code img}, with its kind ({@code type}: 3 the front of an
 * ID card, 4 the back or a hand-held one). Made from a file, the file is read for it.
 */
@ActionValue("platform.file.upload")
public class FileUploadRequest extends BaseApiModel {
    /** The local file; not sent. */
    public transient String file;
    private final int type;
    private final String img;

    public FileUploadRequest(String file, int type) {
        this(file, type, readBase64(file));
    }

    public FileUploadRequest(String file, int type, String img) {
        this.file = file;
        this.type = type;
        this.img = img;
    }

    private static String readBase64(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        File source = new File(path);
        byte[] bytes = new byte[(int) source.length()];
        try (InputStream in = new FileInputStream(source)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            return "";
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
