package com.belbeza.lucid.mobile.app.expansion;

import android.content.Context;

import app.expansion.ExpansionFile;
import app.expansion.ExpansionFileLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Registers a loader for ExpansionFile models in Glide, without the network setup that
 * AppGlideModule adds.
 */
public class ExpansionModule
        implements GlideModule {

    /**
     * Registers the loader that reads expansion files as input streams.
     *
     * @param context  A context.
     * @param glide    The Glide singleton to be configured
     * @param registry The registry of the Glide instance.
     */
    @Override
    public void registerComponents(Context context, Glide glide,
                  Registry registry) {
        // An ExpansionFile passed as a load model is then read through ExpansionFileLoader as an
        // InputStream.
        registry.replace(ExpansionFile.class, InputStream.class, new ExpansionFileLoader.Factory());
    }

    /**
     * No options are changed.
     *
     * @param context A context.
     * @param builder A builder
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }
}
