package com.lorrolor.host;

import android.content.Context;
import android.content.pm.ProviderInfo;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * Registers the host's stand-in for Android's own content providers (stubs/com/lorrolor/host/
 * HostProvider) with Robolectric's content resolver, under each authority and its user-qualified
 * form ("0@media", as RingtoneManager writes). Robolectric forgets registered providers after
 * each test: call it in every test that reaches those providers, and once in the README start.
 */
public final class HostProviders {
    private HostProviders() {
    }

    public static HostProvider register(Context context) {
        ProviderInfo info = new ProviderInfo();
        info.authority = String.join(";", HostProvider.AUTHORITIES);
        info.name = HostProvider.class.getName();
        info.packageName = context.getPackageName();
        info.applicationInfo = context.getApplicationInfo();
        info.exported = true;
        HostProvider provider = new HostProvider();
        provider.attachInfo(context, info);
        for (String authority : HostProvider.AUTHORITIES) {
            ShadowContentResolver.registerProviderInternal(authority, provider);
            ShadowContentResolver.registerProviderInternal("0@" + authority, provider);
        }
        return provider;
    }
}
