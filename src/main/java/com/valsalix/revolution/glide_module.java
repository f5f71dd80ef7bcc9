/*
 * Configures Glide for the whole app as its AppGlideModule. It keeps the default components, adds
 * one global request listener that prints load failures, and turns off manifest module parsing.
 * Each request passes through that listener without its outcome being changed.
 */
package com.valsalix.revolution;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.engine.GlideException;

public class glide_module extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);

    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);

        // The global listener runs for every request, alongside any per-request listeners.
        builder.addGlobalRequestListener(new RequestListener<Object>() {
            @Override
            public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target<Object> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide go on to deliver the resource to the target as usual.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Object> target, boolean isFirstResource) {
                // Only logs when an exception is present; returning false leaves the target's
                // normal failure handling in place.
                if (e != null) {
                    System.out.println("glide error: " + target + " | " + e.getLocalizedMessage());
                }
                return false;
            }
        });
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide does not look up modules declared in the manifest; the configuration here comes
        // from this class.
        return false;
    }

}
