/*
 * Gson model whose one nullable field reads the JSON key query_material.
 */
package app.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class MaterialQuery {

    @SerializedName("query_material")
    @Nullable
    public String queryMaterial;
}
