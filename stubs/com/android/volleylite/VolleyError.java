// Stand-in for com.android.volleylite, which no registry serves: a thin layer over the served
// Volley (com.android.volley), with only the members that this library calls.
package com.android.volleylite;

/** A failed connection or an HTTP error status, as the served Volley reports it. */
public class VolleyError extends Exception {
    public VolleyError(com.android.volley.VolleyError cause) {
        super(cause.getMessage(), cause);
    }
}
