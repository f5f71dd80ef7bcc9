package com.valsalix.revolution;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

import o1.f_2;

import z0.q_2;

public class glide_module extends m1.a_2 {
    @Override
    public void a(Context context, Glide builder, Registry registry) {
        super.a(context, builder, registry);

    }

    @Override
    public void b(Context context, GlideBuilder registry) {
        super.b(context, registry);

        // Both callbacks return false. Their only effect is logging a non-null error.
        registry.a(new f_2<Object>() {
            @Override
            public boolean a(Object o, Object model, p1.h_2<Object> target, x0.a_2 dataSource, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean b(q_2 e, Object model, p1.h_2<Object> target, boolean isFirstResource) {
                if (e != null) {
                    System.out.println("glide error: " + target + " | " + e.getLocalizedMessage());
                }
                return false;
            }
        });
    }

    @Override
    public boolean c() {
        return false;
    }

}
