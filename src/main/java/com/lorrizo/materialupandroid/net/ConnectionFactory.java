/*
 * Supplies the Connection implementation, a ServiceConnection built on the given Context.
 */
package com.lorrizo.materialupandroid.net;

import android.content.Context;

public class ConnectionFactory {

    public static Connection makeServiceConnection(Context context) {
        return new ServiceConnection(context);
    }
}
