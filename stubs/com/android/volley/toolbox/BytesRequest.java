// Stand-in for com.android.volley.toolbox.BytesRequest, a request that the served Volley does not
// hold, with only the members that this library calls.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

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
        super(method, url, errorListener);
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
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, null);
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }
}
