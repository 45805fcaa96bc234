/*
 * Declares the Room data-access operations on the VitaAccessInfo table: insert one entity or many,
 * replacing rows that share a primary key, and load every row. It also looks up rows by a comp_id
 * pattern, or a single row by comp_id and version patterns. RoomVitaAccessDao implements these by
 * hand, and SafeVitaAccessDao wraps any implementation with locking.
 */
package com.valdanor.pinduoduo.arch.vita.database.access;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

@Dao
@Keep
public interface VitaAccessDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NonNull VitaAccessInfo vitaAccessInfo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(@NonNull List<VitaAccessInfo> vitaAccessInfoList);

    @Transaction
    @NonNull
    @Query("SELECT * FROM VitaAccessInfo")
    List<VitaAccessInfo> loadAll();

    @NonNull
    @Query("SELECT * From VitaAccessInfo where comp_id LIKE :compId")
    List<VitaAccessInfo> getByCompId(@NonNull String compId);

    @Nullable
    @Query("SELECT * From VitaAccessInfo where comp_id LIKE :compId AND version LIKE :version")
    VitaAccessInfo getByCompIdVersion(@NonNull String compId, @NonNull String version);
}
