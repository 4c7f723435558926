/*
 * Callback that receives a typed response together with an error message.
 */
package com.briraria.gameserver.util;

public interface BrirariaCallback<T> {
    void onResponse(T response, String errorMsg);
}
