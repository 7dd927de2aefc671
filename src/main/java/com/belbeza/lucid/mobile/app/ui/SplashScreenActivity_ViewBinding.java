/*
 * Looks up the splash image view by id and assigns it to the activity's field; unbinding does
 * nothing.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.Utils;

public class SplashScreenActivity_ViewBinding implements Unbinder {
    public SplashScreenActivity_ViewBinding(SplashScreenActivity activity, View view) {
        // findRequiredView throws if the layout lacks this id.
        activity.mImageView = Utils.castView(Utils.findRequiredView(view, R.id.image_view, "field \'mImageView\'"), R.id.image_view, "field \'mImageView\'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
