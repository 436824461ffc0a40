package com.velravia.mapp;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

import server.StubServer;

/**
 * The test host's application (robolectric.properties): the app's MAPPApplication, with the manifest's content
 * providers started first as Android does before Application.onCreate (Robolectric only creates them when first
 * asked), so the Firebase init provider sets up the default FirebaseApp the screens use. The server stand-in is up
 * before, so the guidance SDK's first fetch at the application's start reaches it.
 */
public class StartedProvidersApplication extends MAPPApplication {

    @Override
    public void onCreate() {
        StubServer.start();
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
