/*
 * Inflates one channel item layout and holds its root LinearLayout, its logo image and its name
 * text in fields. Both inflate overloads go through bind, which finds the two child views by ID,
 * logo first and then name, and throws on the first one that is absent. Because the constructor is
 * private and bind is the only caller, every instance has all three views non-null.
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
 * ViewBinding for item_channel.xml.
 */
public final class ItemChannelBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final TextView name;

    private ItemChannelBinding(@NonNull LinearLayout rootView, @NonNull ImageView logo, @NonNull TextView name) {
        this.rootView = rootView;
        this.logo = logo;
        this.name = name;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout parameters from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false and adding the view afterwards means bind receives
        // the item's root even when a parent is given.
        View root = inflater.inflate(R.layout.item_channel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemChannelBinding bind(@NonNull View rootView) {
        // The same id variable is reused for each lookup, so the error names whichever view
        // failed. For example, if the logo is found but the name is not, the message carries the
        // resource name of R.id.name.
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
        // The cast assumes the item's root is a LinearLayout and throws ClassCastException
        // otherwise.
        return new ItemChannelBinding((LinearLayout) rootView, logo, name);
    }
}
