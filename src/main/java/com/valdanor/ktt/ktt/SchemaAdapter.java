/*
 * A RecyclerView adapter listing Rime schemas. It copies the schema list once at construction,
 * with null giving an empty list, and keeps a fixed selected schema id. Each bind sets the schema
 * name, picks the icon background by schema id, marks the icon selected when the ids match and
 * forwards row clicks to an optional listener.
 */
package com.valdanor.ktt.ktt;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import res.DrawableIds;
import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

import com.osfans.trime.Rime;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.kuaituantuan.baseview.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class SchemaAdapter extends RecyclerView.Adapter<SchemaAdapter.SchemaViewHolder> {
    /**
     * Holds its own copy, so later changes to the caller's list are not shown.
     */
    public final List<Rime.RimeSchema> schemas = new ArrayList<>();
    /**
     * Final, so showing a different selection needs a new adapter.
     */
    public final String selectedSchemaId;
    public OnItemClickListener2 itemClickListener;

    public SchemaAdapter(List<Rime.RimeSchema> list, String selectedSchemaId) {
        schemas.clear();
        if (list != null) {
            schemas.addAll(list);
        }
        this.selectedSchemaId = selectedSchemaId;
    }

    @Override
    public void onBindViewHolder(@NonNull SchemaViewHolder holder, int position) {
        // Position comes from RecyclerView and indexes the copied list.
        holder.bind(schemas.get(position), selectedSchemaId);
    }

    @NonNull
    @Override
    public SchemaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.input_schema_item, parent, false);
        return new SchemaViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return schemas.size();
    }

    public void setItemClickListener(OnItemClickListener2 itemListener) {
        this.itemClickListener = itemListener;
    }

    public interface OnItemClickListener2 {
        void onItemClick(View v, int position);
    }

    public class SchemaViewHolder extends RecyclerView.ViewHolder {

        public final RoundImageView avatarView;

        public final ImageView checkIcon;

        public final TextView nameText;

        public SchemaViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(ViewIds.schema_icon);
            checkIcon = itemView.findViewById(ViewIds.check_icon);
            nameText = itemView.findViewById(ViewIds.schema_name);
        }

        public void bind(@NonNull Rime.RimeSchema schema, String selectedId) {
            nameText.setText(schema.getName());
            // Only the id "clover_jiugong" gets its own background; every other schema uses the
            // default one.
            if (TextUtils.equals("clover_jiugong", schema.getSchemaId())) {
                avatarView.setBackground(ResourceUtils.getDrawable(DrawableIds.schema_jiugong_bg));
            } else {
                avatarView.setBackground(ResourceUtils.getDrawable(DrawableIds.schema_default_bg));
            }
            // The selected state is set on every bind, so a recycled row never keeps a stale mark.
            // TextUtils.equals treats two nulls as equal.
            avatarView.setSelected(TextUtils.equals(selectedId, schema.getSchemaId()));
            // Rebinding replaces the click listener, so the row's handler is always the current
            // one.
            itemView.setOnClickListener(view -> onItemClicked(view));
        }

        private void onItemClicked(View v) {
            if (itemClickListener != null) {
                // Reports itemView together with the layout position read at click time, not the
                // position given to bind.
                itemClickListener.onItemClick(itemView, getLayoutPosition());
            }
        }
    }
}
