/*
 * Declares the Retrofit endpoints the network layer calls, each taking a full @Url so one service
 * instance can reach any host. Methods returning rx.Observable run when subscribed, and those
 * returning Call are run by the caller with execute or enqueue. Variants differ in three ways:
 * form fields, query maps or a raw or multipart body; with or without a caller-built header map
 * such as ApiConstans.getHeaderMap; and a bare ResponseBody or a Response wrapper that also
 * exposes status code and headers. Download methods are @Streaming, so the body must be read from
 * its stream.
 */
package com.prinenor.mspcore.network;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface BaseApiService {

    /**
     * Sends params as application/x-www-form-urlencoded fields.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> executeExactPost(@Url String url,
                                              @FieldMap Map<String, String> params);

    /**
     * The RequestBody is sent as is, with its own content type.
     */
    @POST
    Observable<ResponseBody> executeExactPost(@Url String url, @Body RequestBody params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> executeExactPostWithHeader(
                                @HeaderMap Map<String, String> headers,
                                @Url String url,
                                @FieldMap Map<String, String> params);

    /**
     * Returns Response so the caller can inspect the HTTP status and response headers as well as
     * the body.
     */
    @POST
    Observable<Response<ResponseBody>> executeExactPostWithHeader(
                                @HeaderMap Map<String, String> headers,
                                @Url String url,
                                @Body RequestBody params);

    /**
     * Returns a Call for callers that need the result on the current thread through execute().
     */
    @POST
    Call<ResponseBody> syncExecuteExactPostWithHeader(
            @HeaderMap Map<String, String> headers,
            @Url String url,
            @Body RequestBody params);

    /**
     * Each map entry is appended to the URL as a query parameter.
     */
    @GET
    Observable<ResponseBody> executeGet(@Url String url,
                                        @QueryMap Map<String, String> params);

    @GET
    Observable<ResponseBody> executeGet(
                   @HeaderMap Map<String, String> headers,
                   @Url String url,
                   @QueryMap Map<String, String> params);

    /**
     * Fetches the URL exactly as given, with no extra parameters.
     */
    @GET
    Observable<ResponseBody> executeGet(@Url String url);

    @GET
    Call<ResponseBody> syncExecuteGet(@Url String url);

    @GET
    Call<ResponseBody> syncExecuteGet(@HeaderMap Map<String, String> headers,
                                      @Url String url,
                                      @QueryMap Map<String, String> params);

    /**
     * 文件上传
     *
     * @param url
     * @param body
     * @return
     */
    @POST
    Observable<ResponseBody> uploadFile(
            @Url String url,
            @Body RequestBody body);

    /**
     * Multipart upload with caller headers; BaseInterceptor adds only the parts whose content type
     * is JSON to its signature.
     */
    @POST
    Observable<ResponseBody> requestUploadWork(
            @HeaderMap Map<String, String> headers,
            @Url String url,
            @Body MultipartBody multipartBody);

    /**
     * Same upload, wrapped in Response so the status code is visible.
     */
    @POST
    Observable<Response<ResponseBody>> requestUploadWork2(
            @HeaderMap Map<String, String> headers,
            @Url String url,
            @Body MultipartBody multipartBody);
    /**
     * Streaming  大文件需要加入这个判断，防止下载过程中写入到内存中
     * 使用@Url可以自己输入地址，因为Retrofit是默认是会有一个baseUrl的，当@Url的地址是全路径时，则会采用@Url指定的地址
     *
     * @return
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * start is sent verbatim as the RANGE header, so the caller must format it, for example
     * "bytes=1024-" to resume after 1024 bytes.
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Header("RANGE") String start, @Url String fileUrl);
    /**
     * Caller headers are added to those BaseInterceptor sets.
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@HeaderMap Map<String, String> headers,@Url String fileUrl);

    /**
     * Combines a caller header map with a RANGE value for resumed downloads.
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@HeaderMap Map<String, String> headers, @Header("RANGE") String start, @Url String fileUrl);


}
