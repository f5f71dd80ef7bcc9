package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.valsalix.revolution.GlideRequestManager;
import com.valsalix.revolution.glide_module;

// Glide looks this class up by name when it starts: it hands Glide the app's module (glide_module)
// and builds every request manager as a GlideRequestManager.
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final glide_module appGlideModule = new glide_module();

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequestManager::new;
    }
}
