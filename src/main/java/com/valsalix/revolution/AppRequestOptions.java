package com.valsalix.revolution;

import android.graphics.Bitmap;

import g1.l_2;

import o1.g_2;

import x0.f_2;

import z0.j_2;

/**
 * Subclass whose overrides only call super and cast the result. This gives each chained option
 * call an AppRequestOptions return type, so chains keep the subtype.
 */
public final class AppRequestOptions extends g_2 {

  @Override
  public AppRequestOptions f0(boolean retain) {
    // Every override here follows the same pattern: it delegates to super unchanged and only
    // narrows the return type.
    return (AppRequestOptions) super.f0(retain);
  }

  @Override
  public AppRequestOptions a(o1.a_2<?> options) {
    return (AppRequestOptions) super.a(options);
  }

  @Override
  public AppRequestOptions b() {
    return (AppRequestOptions) super.b();
  }

  @Override
  public AppRequestOptions clone() {
    // Clone is narrowed the same way, so copies are typed as AppRequestOptions.
    return (AppRequestOptions) super.clone();
  }

  @Override
  public AppRequestOptions e(Class<?> decodeClass) {
    return (AppRequestOptions) super.e(decodeClass);
  }

  @Override
  public AppRequestOptions f(j_2 diskCacheStrategy) {
    return (AppRequestOptions) super.f(diskCacheStrategy);
  }

  @Override
  public AppRequestOptions g(l_2 downsampleStrategy) {
    return (AppRequestOptions) super.g(downsampleStrategy);
  }

  @Override
  public AppRequestOptions L() {
    return (AppRequestOptions) super.L();
  }

  @Override
  public AppRequestOptions M() {
    return (AppRequestOptions) super.M();
  }

  @Override
  public AppRequestOptions N() {
    return (AppRequestOptions) super.N();
  }

  @Override
  public AppRequestOptions O() {
    return (AppRequestOptions) super.O();
  }

  @Override
  public AppRequestOptions R(int width, int height) {
    return (AppRequestOptions) super.R(width, height);
  }

  @Override
  public AppRequestOptions S(com.bumptech.glide.h_2 priority) {
    return (AppRequestOptions) super.S(priority);
  }

  @Override
  public <Y> AppRequestOptions X(x0.g_2<Y> option, Y value) {
    return (AppRequestOptions) super.X(option, value);
  }

  @Override
  public AppRequestOptions Y(f_2 key) {
    return (AppRequestOptions) super.Y(key);
  }

  @Override
  public AppRequestOptions Z(float sizeMultiplier) {
    return (AppRequestOptions) super.Z(sizeMultiplier);
  }

  @Override
  public AppRequestOptions a0(boolean skipMemoryCache) {
    return (AppRequestOptions) super.a0(skipMemoryCache);
  }

  @Override
  public AppRequestOptions d0(x0.l_2<Bitmap> transformation) {
    return (AppRequestOptions) super.d0(transformation);
  }

}
