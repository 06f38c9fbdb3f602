/*
 * Declares the Retrofit endpoint for uploads: one multipart POST, resolved against the client's
 * base URL, that returns an Observable of the parsed UploadResponse.
 */
package com.valralix.basemodule.network;

import com.valralix.basemodule.network.entitiy.responsebean.UploadResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface NetService {

    String API_PATH = "api/";
    String FILE_PATH = "fileUpload/";

    @Multipart @POST("common/fileuploadaction!fileUpload.action")
    Observable<UploadResponse> requestUpload(@Part MultipartBody.Part file);

}
