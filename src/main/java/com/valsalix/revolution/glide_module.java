package com.valsalix.revolution;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.engine.GlideException;

public class glide_module extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide builder, Registry registry) {
        super.registerComponents(context, builder, registry);

    }

    @Override
    public void applyOptions(Context context, GlideBuilder registry) {
        super.applyOptions(context, registry);

        // Both callbacks return false. Their only effect is logging a non-null error.
        registry.addGlobalRequestListener(new RequestListener<Object>() {
            @Override
            public boolean onResourceReady(Object o, Object model, com.bumptech.glide.request.target.Target<Object> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Object> target, boolean isFirstResource) {
                if (e != null) {
                    System.out.println("glide error: " + target + " | " + e.getLocalizedMessage());
                }
                return false;
            }
        });
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

}
