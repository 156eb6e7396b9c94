package com.elnoren.mobile.resource;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The resource service that the group resource browser binds while it is open; its binder hands
 * out the service.
 */
public class ResourceCloudService extends Service {
    private final LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public ResourceCloudService getService() {
            return ResourceCloudService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
