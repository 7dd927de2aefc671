package com.belbeza.lucid.mobile.app.expansion;

import android.content.Context;

import app.expansion.ExpansionFile;
import app.expansion.ExpansionFileLoader;

import f.c.a.d_2;
import f.c.a.g_2;
import f.c.a.p.c_2;

import java.io.InputStream;

/**
 * Registers a loader for ExpansionFile models in Glide, without the network setup that
 * AppGlideModule adds.
 */
public class ExpansionModule
        implements c_2 {

    /**
     * Registers the loader that reads expansion files as input streams.
     *
     * @param context  A context.
     * @param glide    The Glide singleton to be configured
     * @param registry The registry of the Glide instance.
     */
    @Override
    public void a(Context context, f.c.a.c_2 glide,
                  g_2 registry) {
        // An ExpansionFile passed as a load model is then read through ExpansionFileLoader as an
        // InputStream.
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
