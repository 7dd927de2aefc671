package com.belbeza.lucid.mobile.app.glide;

import android.content.Context;

import app.expansion.ExpansionFile;
import app.expansion.ExpansionFileLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import okhttp3.OkHttpClient;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Configuration information for Glide.
 */
public class AppGlideModule
        implements GlideModule {

    /**
     * Registers the loaders for remote urls (with custom timeouts)
     * and for expansion files.
     *
     * @param context  A context.
     * @param glide    The Glide singleton to be configured
     * @param registry The registry of the Glide instance.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

        // Image fetches get their own client: two values of 30 seconds and one of 15, each checked
        // under the name "timeout".
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.readTimeout(30L, unit);
        builder.writeTimeout(30L, unit);
        builder.connectTimeout(15L, unit);
        OkHttpClient okHttpClient = new OkHttpClient(builder);

        // Remote loads go through the client built above, so its timeout values apply to image
        // fetches.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
        // The same ExpansionFile registration as ExpansionModule.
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
