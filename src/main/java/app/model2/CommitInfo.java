/*
 * Gson model holding a commit identifier read from "commit_id".
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class CommitInfo {

    @SerializedName("commit_id")
    public String commitId;
}
