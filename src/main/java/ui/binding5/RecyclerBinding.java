/*
 * Binds one RecyclerView after the recycler layout is inflated into a caller-supplied parent.
 * inflate attaches LayoutIds.recycler to parent and binds parent itself, so rootView is that
 * container.
 */
package ui.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final RecyclerView gridList;

    public RecyclerBinding(@NonNull View rootView, @NonNull RecyclerView gridList) {
        this.rootView = rootView;
        this.gridList = gridList;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerBinding inflate(@NonNull LayoutInflater inflater,
                                          @NonNull ViewGroup parent) {
        // The explicit check turns a null parent into a NullPointerException with the message
        // parent before inflation.
        if (parent == null) throw new NullPointerException("parent");
        inflater.inflate(LayoutIds.recycler, parent);
        return bind(parent);
    }

    @NonNull
    public static RecyclerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.recyclerList;
            // The field gridList is filled from ViewIds.recyclerList.
            RecyclerView gridList = ViewBindings.findChildViewById(rootView, id);
            if (gridList != null) {
                return new RecyclerBinding(rootView, gridList);
            }
        }
        // Reached only when ViewIds.recyclerList is not found beneath rootView; the message
        // carries its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
