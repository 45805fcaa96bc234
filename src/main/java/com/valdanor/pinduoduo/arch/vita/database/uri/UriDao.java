/*
 * Declares the operations on the UriInfo table, with Room annotations that give each one its SQL
 * or conflict rule. RoomUriDao and SafeUriDao both implement it, and SafeUriDao does so by
 * delegating to another UriDao under a lock.
 */
package com.valdanor.pinduoduo.arch.vita.database.uri;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

@Keep
@Dao
public interface UriDao {
    /**
     * With REPLACE, a repeated key overwrites the stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(@NonNull List<UriInfo> data) throws UriTableAccessException;

    @Transaction
    @Query("SELECT * FROM UriInfo")
    @NonNull
    List<UriInfo> loadAll() throws UriTableAccessException;

    @Delete
    void deleteAll(@NonNull List<UriInfo> list);

    /**
     * Deletes only the rows whose comp_id equals compId exactly.
     */
    @Query("DELETE FROM UriInfo WHERE comp_id = :compId")
    void deleteByCompId(@NonNull String compId) throws UriTableAccessException;
}
