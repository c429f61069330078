/*
 * Builds and holds the views of the activity_contact_select layout: a LinearLayout root, a
 * LinearLayout container, a search EditText and three RecyclerViews. Either inflate overload ends
 * in bind, which fills every field by an id lookup from the root. The fields are final, so they
 * are set once at construction and never change.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obsarex.im.chat.R;

public final class ActivityContactSelectBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout areaSelectRv;

    @NonNull
    public final EditText contactSearchEdt;

    @NonNull
    public final RecyclerView recList;

    @NonNull
    public final RecyclerView recListSearch;

    @NonNull
    public final RecyclerView rvSelected;

    private ActivityContactSelectBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout areaSelectRv, @NonNull EditText contactSearchEdt, @NonNull RecyclerView recList, @NonNull RecyclerView recListSearch, @NonNull RecyclerView rvSelected) {
        this.rootView = rootView;
        this.areaSelectRv = areaSelectRv;
        this.contactSearchEdt = contactSearchEdt;
        this.recList = recList;
        this.recListSearch = recListSearch;
        this.rvSelected = rvSelected;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityContactSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no parent-derived layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityContactSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_contact_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityContactSelectBinding bind(@NonNull View rootView) {
        // bind checks none of the lookups, so the layout must hold all five ids with matching
        // widget types. A view of the wrong type fails with ClassCastException at this call, and a
        // missing id leaves null in a field marked @NonNull.
        return new ActivityContactSelectBinding((LinearLayout) rootView, rootView.findViewById(R.id.area_select_rv), rootView.findViewById(R.id.contact_search_edt), rootView.findViewById(R.id.rec_list), rootView.findViewById(R.id.rec_list_search), rootView.findViewById(R.id.rv_selected));
    }
}
