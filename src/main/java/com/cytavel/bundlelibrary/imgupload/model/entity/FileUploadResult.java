package com.cytavel.bundlelibrary.imgupload.model.entity;

/**
 * Where an uploaded picture can be fetched.
 */
public class FileUploadResult {
    public String url;

    public String getUrl() {
        return url;
    }
}
