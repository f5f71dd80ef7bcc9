/*
 * Subclass of Glide's RequestOptions that overrides a set of its chained option methods. Each
 * override calls the parent method and casts the result to AppRequestOptions, so a chain such as
 * diskCacheStrategy(...).override(w, h) keeps the subclass type and its overrides. Each cast holds
 * only while the parent returns an object whose runtime class is AppRequestOptions, either this
 * instance or a copy made from it.
 */
package com.valsalix.revolution;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Adds no fields or state of its own; every method here only narrows the parent's return type.
 */
public final class AppRequestOptions extends RequestOptions {

  @Override
  public AppRequestOptions useAnimationPool(boolean retain) {
    return (AppRequestOptions) super.useAnimationPool(retain);
  }

  @Override
  public AppRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> options) {
    return (AppRequestOptions) super.apply(options);
  }

  @Override
  public AppRequestOptions autoClone() {
    return (AppRequestOptions) super.autoClone();
  }

  @Override
  public AppRequestOptions clone() {
    // The cast relies on the parent's copy keeping this object's runtime class.
    return (AppRequestOptions) super.clone();
  }

  @Override
  public AppRequestOptions decode(Class<?> decodeClass) {
    return (AppRequestOptions) super.decode(decodeClass);
  }

  @Override
  public AppRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
    return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  public AppRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
    return (AppRequestOptions) super.downsample(downsampleStrategy);
  }

  @Override
  public AppRequestOptions optionalCenterCrop() {
    return (AppRequestOptions) super.optionalCenterCrop();
  }

  @Override
  public AppRequestOptions optionalCenterInside() {
    return (AppRequestOptions) super.optionalCenterInside();
  }

  @Override
  public AppRequestOptions optionalCircleCrop() {
    return (AppRequestOptions) super.optionalCircleCrop();
  }

  @Override
  public AppRequestOptions optionalFitCenter() {
    return (AppRequestOptions) super.optionalFitCenter();
  }

  @Override
  public AppRequestOptions override(int width, int height) {
    // Width and height pass straight to the parent, with no checks at this level.
    return (AppRequestOptions) super.override(width, height);
  }

  @Override
  public AppRequestOptions priority(com.bumptech.glide.Priority priority) {
    return (AppRequestOptions) super.priority(priority);
  }

  @Override
  public <Y> AppRequestOptions set(com.bumptech.glide.load.Option<Y> option, Y value) {
    return (AppRequestOptions) super.set(option, value);
  }

  @Override
  public AppRequestOptions signature(Key key) {
    return (AppRequestOptions) super.signature(key);
  }

  @Override
  public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
    return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public AppRequestOptions skipMemoryCache(boolean skipMemoryCache) {
    return (AppRequestOptions) super.skipMemoryCache(skipMemoryCache);
  }

  @Override
  public AppRequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    // Only Bitmap transformations are accepted through this override.
    return (AppRequestOptions) super.transform(transformation);
  }

}
