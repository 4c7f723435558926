// Stand-in for com.android.volleylite, which no registry serves: a thin layer over the served
// Volley (com.android.volley), with only the members that this library calls.
package com.android.volleylite;

import com.android.volley.Cache;
import com.android.volley.Network;

public class RequestQueue extends com.android.volley.RequestQueue {
    public RequestQueue(Cache cache, Network network) {
        super(cache, network, 1);
    }
}
