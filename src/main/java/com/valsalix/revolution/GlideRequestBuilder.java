package com.valsalix.revolution;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.l_2;
import com.bumptech.glide.m_2;

import x0.f_2;
import x0.g_2;

import z0.j_2;

// Request builder whose chained calls keep returning this subclass type.
public class GlideRequestBuilder<TranscodeType> extends l_2<TranscodeType> {
    /**
     * Package-private, so only code in this package can create these builders.
     */
    GlideRequestBuilder(com.bumptech.glide.c_2 glide, m_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Every override here only narrows the return type with a cast, and all behaviour stays in the
     * superclass. If a superclass method returned a builder of another class, the cast would throw
     * ClassCastException. A chainable method that is not overridden here returns the base type and
     * ends the narrowed chain.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> e(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.e(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f(j_2 transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.f(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> g(g1.l_2 strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.g(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h() {
        return (GlideRequestBuilder<TranscodeType>) super.h();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> t0(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.t0(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> u0(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.u0(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> L() {
        return (GlideRequestBuilder<TranscodeType>) super.L();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> M() {
        return (GlideRequestBuilder<TranscodeType>) super.M();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> N() {
        return (GlideRequestBuilder<TranscodeType>) super.N();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> O() {
        return (GlideRequestBuilder<TranscodeType>) super.O();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> R(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.R(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> S(com.bumptech.glide.h_2 priority) {
        return (GlideRequestBuilder<TranscodeType>) super.S(priority);
    }

    /**
     * The generic Y ties the option to its value type, so a mismatched pair fails to compile.
     */
    @Override
    public <Y> GlideRequestBuilder<TranscodeType> X(g_2<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.X(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Y(f_2 signature) {
        return (GlideRequestBuilder<TranscodeType>) super.Y(signature);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Z(float multiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.Z(multiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a0(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.a0(flag);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d0(x0.l_2<Bitmap> bitmapTransformation) {
        return (GlideRequestBuilder<TranscodeType>) super.d0(bitmapTransformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f0(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.f0(flag);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> g0(o1.f_2<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.g0(requestListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(o1.a_2<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> c() {
        return (GlideRequestBuilder<TranscodeType>) super.c();
    }
}
