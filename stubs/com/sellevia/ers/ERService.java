package com.sellevia.ers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.ERServiceApi;

/**
 * Stand-in for the device's ERService, used by the start and the tests: its binder implements
 * ERServiceApi and is handed to the launcher's bind of com.sellevia.ers/.ERService.
 */
public class ERService extends Service {
    private final ERServiceApi.Stub binder = new ERServiceApi.Stub() {
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
