/*
 * ApiRequest calls it on the main looper after parsing a reply, passing itself.
 */
package network;

public interface ResponseCallback {
    void onResponse(ApiRequest response);
}
