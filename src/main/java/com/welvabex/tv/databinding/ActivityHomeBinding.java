/*
 * Inflates the home layout and holds its root LinearLayout and the views HomeActivity uses: the
 * clock and date texts, the sign-out button, and the Live TV card with its channel count and
 * "last update" line. bind looks them up in that order and throws on the first one that is absent.
 */
package com.welvabex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvabex.tv.R;

/**
 * ViewBinding for activity_home.xml.
 */
public final class ActivityHomeBinding implements ViewBinding {

    /**
     * Holds the view bind was given, cast to LinearLayout; only getRoot hands it out, and it is
     * the outermost view of activity_home.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public view is set once by the constructor, and bind throws before constructing if any
     * lookup returns null, so none of them is null.
     */
    @NonNull
    public final TextView clock;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final Button signOut;

    @NonNull
    public final LinearLayout cardLive;

    @NonNull
    public final TextView liveCount;

    @NonNull
    public final TextView liveUpdated;

    /**
     * Private, so bind is the only way in and every instance has passed all six lookups.
     */
    private ActivityHomeBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView clock,
            @NonNull TextView dateText,
            @NonNull Button signOut,
            @NonNull LinearLayout cardLive,
            @NonNull TextView liveCount,
            @NonNull TextView liveUpdated) {
        this.rootView = rootView;
        this.clock = clock;
        this.dateText = dateText;
        this.signOut = signOut;
        this.cardLive = cardLive;
        this.liveCount = liveCount;
        this.liveUpdated = liveUpdated;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no ViewGroup to build layout params from, so the
        // layout_* attributes on the XML root are ignored and the view comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflated with attach false: attaching here would make inflate return the parent,
        // and bind would then look up views in the parent and cast it. The parent still supplies
        // layout params.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHomeBinding bind(@NonNull View rootView) {
        // One id variable is reused for each lookup so the exception message can name the view
        // that was missing.
        int id = R.id.clock;
        // findChildViewById searches the descendants of rootView, not rootView itself.
        TextView clock = ViewBindings.findChildViewById(rootView, id);
        if (clock == null) {
            // getResourceName gives the qualified name of the id, so the message shows which view
            // the layout lacks instead of a raw integer.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.dateText;
        TextView dateText = ViewBindings.findChildViewById(rootView, id);
        if (dateText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.signOut;
        Button signOut = ViewBindings.findChildViewById(rootView, id);
        if (signOut == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.cardLive;
        LinearLayout cardLive = ViewBindings.findChildViewById(rootView, id);
        if (cardLive == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.liveCount;
        TextView liveCount = ViewBindings.findChildViewById(rootView, id);
        if (liveCount == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.liveUpdated;
        TextView liveUpdated = ViewBindings.findChildViewById(rootView, id);
        if (liveUpdated == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast requires the root of activity_home to be a LinearLayout; any other root type
        // throws ClassCastException here.
        return new ActivityHomeBinding((LinearLayout) rootView, clock, dateText, signOut, cardLive, liveCount,
                liveUpdated);
    }
}
