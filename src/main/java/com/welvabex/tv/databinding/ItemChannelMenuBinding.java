/*
 * Inflates the channel menu item layout and holds its root LinearLayout, its logo image, its name
 * text and its number text in fields. Both inflate overloads go through bind, which resolves the
 * children by ID in the order logo, name, number and stops at the first missing one. An instance
 * exists only once all four views are found.
 */
package com.welvabex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvabex.tv.R;

/**
 * ViewBinding for item_channel_menu.xml.
 */
public final class ItemChannelMenuBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView number;

    /**
     * The constructor is private, so bind is the only place that creates instances, after every
     * view has been checked.
     */
    private ItemChannelMenuBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView logo,
            @NonNull TextView name,
            @NonNull TextView number) {
        this.rootView = rootView;
        this.logo = logo;
        this.name = name;
        this.number = number;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChannelMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemChannelMenuBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only for layout parameters during inflation, and attaching is a
        // separate step, so bind always gets the item root.
        View root = inflater.inflate(R.layout.item_channel_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemChannelMenuBinding bind(@NonNull View rootView) {
        // The lookups run in field order, and reusing id lets each error message name the one view
        // that was missing.
        int id = R.id.logo;
        ImageView logo = ViewBindings.findChildViewById(rootView, id);
        if (logo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.name;
        TextView name = ViewBindings.findChildViewById(rootView, id);
        if (name == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The number view gets the same check as the first two, so a layout that lacks it fails
        // even when the logo and name are present.
        id = R.id.number;
        TextView number = ViewBindings.findChildViewById(rootView, id);
        if (number == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Casting to LinearLayout requires the layout's root to be one, or a ClassCastException
        // follows.
        return new ItemChannelMenuBinding((LinearLayout) rootView, logo, name, number);
    }
}
