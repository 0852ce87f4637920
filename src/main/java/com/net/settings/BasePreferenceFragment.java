package com.net.settings;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.net.monitos.R;

/**
 * Base for the settings screens. It replaces the stock divider with a transparent, zero-height one
 * and draws DividerItemDecoration rows instead.
 */
public class BasePreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Subclasses load their own preferences
    }

    // Draws a divider between the rows of the preference list.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects a RecyclerView with id recycler_view in the fragment's view. A missing view makes the
        // next call throw NullPointerException.
        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);
        // Both insets come from the same dimension, so the dividers are symmetric.
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(),
                getResources().getDimensionPixelSize(R.dimen.row_preferences_margin_horizontal),
                getResources().getDimensionPixelSize(R.dimen.row_preferences_margin_horizontal));
        recyclerView.addItemDecoration(decoration);
    }

    // Replaces any requested divider with a transparent one.
    @Override
    public void setDivider(Drawable divider) {
        super.setDivider(new ColorDrawable(Color.TRANSPARENT));
    }

    // Ignores the requested height and always passes 0.
    @Override
    public void setDividerHeight(int height) {
        super.setDividerHeight(0);
    }
}
