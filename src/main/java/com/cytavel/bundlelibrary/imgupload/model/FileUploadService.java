package com.cytavel.bundlelibrary.imgupload.model;

import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest;
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult;
import com.cytavel.networking.http.core.HiResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.support.MustLogin;

/**
 * Uploads a picture; the answer gives its URL.
 */
public interface FileUploadService {

    @POST
    @MustLogin
    Observable<HiResponse<FileUploadResult>> uploadFile(@Body FileUploadRequest request);
}
