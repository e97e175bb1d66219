/*
 * Inflates the splash screen layout and holds its root LinearLayout and its logo ImageView in
 * fields, so callers need no view lookups. Both inflate overloads end in bind, which checks that
 * the logo exists before building the object, so every instance holds two non-null views.
 */
package com.welvabex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvabex.tv.R;

/**
 * ViewBinding for activity_splash.xml.
 */
public final class ActivitySplashBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView brandLogo;

    private ActivitySplashBinding(@NonNull LinearLayout rootView, @NonNull ImageView brandLogo) {
        this.rootView = rootView;
        this.brandLogo = brandLogo;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout parameters here and is never attached during inflation,
        // so bind always gets the inflated layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        int id = R.id.brandLogo;
        ImageView logo = ViewBindings.findChildViewById(rootView, id);
        if (logo == null) {
            // A layout without the logo fails at bind time, and the message carries the resource
            // name of the missing ID.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast requires the layout root to be a LinearLayout; any other root type throws
        // ClassCastException.
        return new ActivitySplashBinding((LinearLayout) rootView, logo);
    }
}
