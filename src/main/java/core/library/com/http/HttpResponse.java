package core.library.com.http;

/**
 * Callback of HttpRequst. The type argument is the model the answer is parsed into; null is passed
 * when the call fails or the answer cannot be parsed.
 */
public abstract class HttpResponse<T> {
    public void onResponse(T data) {
    }
}
