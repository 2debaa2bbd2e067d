package cn.com.oblenex.star.cloudtalk.general.http;

public interface HttpCallback {
    /** The reply body of an answer with a 2xx status. */
    void onSuccess(String result);

    /** The HTTP status, or -1 when no answer came. */
    void onFailure(int statusCode);
}
