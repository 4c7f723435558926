// Stand-in for com.android.volleylite, which no registry serves: a thin layer over the served
// Volley (com.android.volley), with only the members that this library calls.
package com.android.volleylite.toolbox;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volleylite.RequestQueue;

public class Volley {
    /** A started queue over HttpURLConnection; POSTed replies are not cached. */
    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
