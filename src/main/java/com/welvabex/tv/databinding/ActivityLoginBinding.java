/*
 * Inflates the login layout and holds its root LinearLayout and the views LoginActivity uses: the
 * username and password fields, the sign-in button, the error text and the progress spinner. bind
 * looks them up in that order and throws on the first one that is absent.
 */
package com.welvabex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvabex.tv.R;

/**
 * ViewBinding for activity_login.xml.
 */
public final class ActivityLoginBinding implements ViewBinding {

    /**
     * The layout's root as passed to bind, typed LinearLayout; getRoot hands it out.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Like the other views, assigned once in the constructor and never null, because bind stops
     * with an exception at the first missing one.
     */
    @NonNull
    public final EditText user;

    @NonNull
    public final EditText pass;

    @NonNull
    public final Button signIn;

    @NonNull
    public final TextView error;

    @NonNull
    public final ProgressBar progress;

    /**
     * Only bind calls this, after all five lookups succeeded.
     */
    private ActivityLoginBinding(
            @NonNull LinearLayout rootView,
            @NonNull EditText user,
            @NonNull EditText pass,
            @NonNull Button signIn,
            @NonNull TextView error,
            @NonNull ProgressBar progress) {
        this.rootView = rootView;
        this.user = user;
        this.pass = pass;
        this.signIn = signIn;
        this.error = error;
        this.progress = progress;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for no parent and no attach: the root comes back detached, with the XML root's
        // layout_* attributes ignored.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach is passed as false even when asked for, because attaching would make inflate
        // return the parent and bind would search and cast the wrong view; the add is done by hand
        // just below.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true fails here with NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // Lookups run in field order with one shared id variable, so a failure reports the id
        // being looked for at that moment.
        int id = R.id.user;
        // Only descendants of rootView are searched; a root carrying this id itself would not be
        // found.
        EditText user = ViewBindings.findChildViewById(rootView, id);
        if (user == null) {
            // The message carries the resource name of the id rather than its integer value.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.pass;
        EditText pass = ViewBindings.findChildViewById(rootView, id);
        if (pass == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.signIn;
        Button signIn = ViewBindings.findChildViewById(rootView, id);
        if (signIn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.error;
        TextView error = ViewBindings.findChildViewById(rootView, id);
        if (error == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.progress;
        ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
        if (progress == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // rootView must be a LinearLayout, or this cast throws ClassCastException.
        return new ActivityLoginBinding((LinearLayout) rootView, user, pass, signIn, error, progress);
    }
}
