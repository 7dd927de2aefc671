package com.belbeza.lucid.mobile.app.glide;

import android.content.Context;

import app.expansion.ExpansionFile;
import app.expansion.ExpansionFileLoader;

import f.c.a.d_2;
import f.c.a.g_2;
import f.c.a.m.a.b;
import f.c.a.p.c_2;

import i.y;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Configuration information for Glide.
 */
public class AppGlideModule
        implements c_2 {

    /**
     * Registers the loaders for remote urls (with custom timeouts)
     * and for expansion files.
     *
     * @param context  A context.
     * @param glide    The Glide singleton to be configured
     * @param registry The registry of the Glide instance.
     */
    @Override
    public void a(Context context, f.c.a.c_2 glide, g_2 registry) {

        // Image fetches get their own client: two values of 30 seconds and one of 15, each checked
        // under the name "timeout".
        y.a builder = new y.a();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.s = i.j0.c_2.b("timeout", 30L, unit);
        builder.t = i.j0.c_2.b("timeout", 30L, unit);
        builder.r_2 = i.j0.c_2.b("timeout", 15L, unit);
        y okHttpClient = new y(builder);

        // Remote loads go through the client built above, so its timeout values apply to image
        // fetches.
        registry.i(f.c.a.n.o.g_2.class, InputStream.class, new b.a(okHttpClient));
        // The same ExpansionFile registration as ExpansionModule.
        registry.i(ExpansionFile.class, InputStream.class, new ExpansionFileLoader.Factory());
    }

    /**
     * No options are changed.
     *
     * @param context A context.
     * @param builder A builder
     */
    @Override
    public void b(Context context, d_2 builder) {

    }
}
