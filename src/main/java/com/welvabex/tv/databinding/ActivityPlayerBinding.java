/*
 * Inflates the player layout and holds its root FrameLayout and the views PlayerActivity uses: the
 * player view, the buffering spinner, the channel banner, the number-entry text, and the channel
 * menu overlay with its list. bind looks them up in that order and throws on the first one that is
 * absent.
 */
package com.welvabex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvabex.tv.R;

/**
 * ViewBinding for activity_player.xml.
 */
public final class ActivityPlayerBinding implements ViewBinding {

    /**
     * Root of activity_player as given to bind, typed FrameLayout; getRoot returns it.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Every view field is final and set only by the constructor; since bind throws on any null
     * lookup, none can be null. The binding only holds the PlayerView and does not attach a player
     * to it.
     */
    @NonNull
    public final PlayerView player;

    @NonNull
    public final ProgressBar buffering;

    @NonNull
    public final TextView channelBanner;

    @NonNull
    public final TextView numberInput;

    @NonNull
    public final LinearLayout channelMenu;

    @NonNull
    public final RecyclerView channelList;

    /**
     * Private: instances come only from bind, after all six views were found.
     */
    private ActivityPlayerBinding(
            @NonNull FrameLayout rootView,
            @NonNull PlayerView player,
            @NonNull ProgressBar buffering,
            @NonNull TextView channelBanner,
            @NonNull TextView numberInput,
            @NonNull LinearLayout channelMenu,
            @NonNull RecyclerView channelList) {
        this.rootView = rootView;
        this.player = player;
        this.buffering = buffering;
        this.channelBanner = channelBanner;
        this.numberInput = numberInput;
        this.channelMenu = channelMenu;
        this.channelList = channelList;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means layout_* attributes on the XML root are ignored and the view comes back
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attach is kept false here whatever the caller asked: with true, inflate returns the
        // parent, and bind would then search from and cast the parent instead of the inflated
        // root.
        View root = inflater.inflate(R.layout.activity_player, parent, false);
        if (attachToParent) {
            // Done by hand after inflating; a null parent with attachToParent true throws
            // NullPointerException at this call.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPlayerBinding bind(@NonNull View rootView) {
        // One id variable is reassigned before each lookup so every throw below names the id of
        // the view that was not found.
        int id = R.id.player;
        // findChildViewById looks only among rootView's descendants; if rootView is not a
        // ViewGroup every lookup returns null and bind throws on the first one, the player.
        PlayerView player = ViewBindings.findChildViewById(rootView, id);
        if (player == null) {
            // Throws NullPointerException with the id's resource name rather than leaving a null
            // field.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.buffering;
        ProgressBar buffering = ViewBindings.findChildViewById(rootView, id);
        if (buffering == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.channelBanner;
        TextView channelBanner = ViewBindings.findChildViewById(rootView, id);
        if (channelBanner == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.numberInput;
        TextView numberInput = ViewBindings.findChildViewById(rootView, id);
        if (numberInput == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.channelMenu;
        LinearLayout channelMenu = ViewBindings.findChildViewById(rootView, id);
        if (channelMenu == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.channelList;
        // channelList is found by its own id among the root's descendants like the others, not
        // through channelMenu.
        RecyclerView channelList = ViewBindings.findChildViewById(rootView, id);
        if (channelList == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // rootView is cast to FrameLayout; a layout whose root is another type fails here with
        // ClassCastException.
        return new ActivityPlayerBinding((FrameLayout) rootView, player, buffering, channelBanner, numberInput,
                channelMenu, channelList);
    }
}
