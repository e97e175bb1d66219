/*
 * Wraps the chip layout, whose root is itself the TextView, so there is no child lookup by ID.
 * Both inflate overloads end in bind, which casts the given view and stores it as both the root
 * and the chip field.
 */
package com.welvabex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welvabex.tv.R;

/**
 * ViewBinding for item_chip.xml.
 */
public final class ItemChipBinding implements ViewBinding {

    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView chip;

    private ItemChipBinding(@NonNull TextView rootView, @NonNull TextView chip) {
        this.rootView = rootView;
        this.chip = chip;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemChipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_chip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemChipBinding bind(@NonNull View rootView) {
        // A null argument throws a NullPointerException whose message is "rootView", and this
        // happens before the cast is reached.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Any view that is not a TextView throws ClassCastException here.
        TextView chipView = (TextView) rootView;
        // The same object fills both fields, so getRoot() and chip are one view, and any change
        // made through either shows on both.
        return new ItemChipBinding(chipView, chipView);
    }
}
