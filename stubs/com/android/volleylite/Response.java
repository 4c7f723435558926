// Stand-in for com.android.volleylite, which no registry serves: a thin layer over the served
// Volley (com.android.volley), with only the members that this library calls.
package com.android.volleylite;

public class Response {
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
