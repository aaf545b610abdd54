/*
 * Downloads one file into memory and reports either the bytes or an error category to a Callback.
 * download() builds a Retrofit client whose base URL is just the scheme and authority of the file
 * URL, then requests the full URL through an @Url GET. While a download is pending, the inWork
 * flag makes further calls return at once. The flag is cleared before any callback runs, so a
 * callback may start the next download.
 */
package com.melnenia.lib.utils;

import android.net.Uri;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

@SuppressWarnings("unused")
public class FileDownloader {
    public interface Callback {
        enum Error {
            HTTP_ERROR,
            HTTP_SERVER_ERROR,
            IO_ERROR,
            CONNECTION_ERROR,
            INCORRECT_URL
        }

        void success(byte[] fileBody);

        void error(Error error);
    }

    private interface DownloadFileInterface {
        @GET
        Call<ResponseBody> downloadFile(@Url String fileUrl);
    }

    private Callback callback;
    private String fileUrl;
    private boolean inWork;

    public FileDownloader(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void download(Callback callback) {
        if (inWork) {
            return;
        }

        inWork = true;

        this.callback = callback;
        try {
            // Retrofit needs a base URL, and the absolute URL passed with @Url replaces it for the
            // request. A URL without scheme or host makes the builder throw, which is reported as
            // INCORRECT_URL.
            Uri uri = Uri.parse(fileUrl);
            Uri.Builder fileUri = new Uri.Builder();
            fileUri.scheme(uri.getScheme());
            fileUri.authority(uri.getAuthority());

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY level logs the complete requests and responses, including the downloaded file
            // contents.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging).build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(fileUri.build().toString())
                    .client(client)
                    .build();

            DownloadFileInterface downloadService = retrofit.create(DownloadFileInterface.class);

            Call<ResponseBody> call = downloadService.downloadFile(fileUrl);

            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful()) {
                            // bytes() reads the whole body into memory; an IOException while
                            // reading becomes IO_ERROR.
                            byte[] body = response.body().bytes();
                            inWork = false;
                            FileDownloader.this.callback.success(body);
                        } else if (response.code() == 500) {
                            raiseError(Callback.Error.HTTP_SERVER_ERROR);
                        } else {
                            raiseError(Callback.Error.HTTP_ERROR);
                        }
                    } catch (IOException e) {
                        raiseError(Callback.Error.IO_ERROR);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    raiseError(Callback.Error.CONNECTION_ERROR);
                }
            });
        } catch (Throwable th) {
            raiseError(Callback.Error.INCORRECT_URL);
        }
    }

    private void raiseError(Callback.Error error) {
        inWork = false;
        callback.error(error);
    }
}
