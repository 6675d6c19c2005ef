package com.pridatia.dealer.http;

import org.json.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * An upload request: the picture as the "file" part and the JSON that says what it is for as "data".
 */
public class UploadBody {
    public static MultipartBody body(File file, JSONObject j) {
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", j.toString())
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
    }
}
