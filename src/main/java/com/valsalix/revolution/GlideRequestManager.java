/*
 * Narrows Glide's RequestManager so that request builders come back typed as GlideRequestBuilder
 * and all stored options are AppRequestOptions. as() creates the builder. asBitmap, asDrawable and
 * load only cast what the base class returns, and those casts hold because the base
 * implementations build their builders through as().
 */
package com.valsalix.revolution;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceType) {
        return new GlideRequestBuilder<>(this.glide, this, resourceType, this.context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Drawable drawable) {
        return (GlideRequestBuilder<Drawable>) super.load(drawable);
    }


    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Plain RequestOptions are copied onto a new AppRequestOptions by apply, while
        // AppRequestOptions pass through unchanged, so the stored options always have the app's
        // type.
        super.setRequestOptions((options instanceof AppRequestOptions) ? options : new AppRequestOptions().apply(options));
    }

}
