// Stand-in for the okhttputils library (not served here): a small working replacement of the members this app calls, over okhttp3.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Result of a request; id is the request id (always 0 here). */
public abstract class Callback<T> {
    /** Reads the response on the network thread. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
