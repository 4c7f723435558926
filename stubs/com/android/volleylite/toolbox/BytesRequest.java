// Stand-in for com.android.volleylite, which no registry serves: a thin layer over the served
// Volley (com.android.volley), with only the members that this library calls.
package com.android.volleylite.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volleylite.Response;
import com.android.volleylite.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends its bytes as the body, with the credentials in the Authorization header, and hands the
 * reply's bytes to the listener; a failed connection or an HTTP error goes to the error listener.
 */
public class BytesRequest extends Request<byte[]> {
    private final byte[] mBody;
    private final Response.Listener<byte[]> mListener;
    private String mCredentials;

    public BytesRequest(int method, String url, byte[] body, Response.Listener<byte[]> listener,
                        Response.ErrorListener errorListener) {
        super(method, url, error -> errorListener.onErrorResponse(new VolleyError(error)));
        mBody = body;
        mListener = listener;
        setShouldCache(false);
    }

    public void setCredentials(String credentials) {
        mCredentials = credentials;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (mCredentials != null)
            headers.put("Authorization", mCredentials);
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-protobuf";
    }

    @Override
    public byte[] getBody() {
        return mBody;
    }

    @Override
    protected com.android.volley.Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return com.android.volley.Response.success(response.data, null);
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }
}
