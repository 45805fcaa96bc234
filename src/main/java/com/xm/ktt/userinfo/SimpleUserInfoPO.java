/*
 * Room entity that maps one cached user record to a row in the userinfo table, with uin kept
 * unique by an index.
 */
package com.xm.ktt.userinfo;

import androidx.annotation.Keep;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Keep
@Entity(tableName = "userinfo", indices = {@Index(value = {"uin"}, unique = true)})
public class SimpleUserInfoPO {
    // A boxed Long lets a new object carry null here, and Room then assigns the next id on insert.
    @PrimaryKey(autoGenerate = true)
    public Long id;
    // Unique through the index, so inserting a second row with the same non-null uin violates the
    // constraint.
    public String uin;
    public String nickname;
    public String remarkName;
    public String avatar;
    public String userExt;
    public Long lastUpdateTime;
}
