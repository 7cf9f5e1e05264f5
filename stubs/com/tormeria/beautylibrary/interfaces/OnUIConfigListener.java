/*
 * Stand-in for the beauty SDK's init callback (written from this module's calls, not the SDK's code).
 */
package com.tormeria.beautylibrary.interfaces;

public interface OnUIConfigListener {
    void onUIConfig(String config);
}
