/*
 * Generic Room DAO base with insert, update and delete for single rows and lists, plus
 * transactional upserts built on top of them. Inserts ignore conflicts, and the upserts use the -1
 * result to decide which rows need an update instead.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao.base;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class IBaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract long insert(T t);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract List<Long> insert(List<T> t);

    @Update
    public abstract int update(T t);

    @Update
    public abstract int update(List<T> t);

    @Delete
    public abstract int delete(T record);

    @Delete
    public abstract int delete(List<T> t);

    /**
     * The transaction makes the insert and any update one atomic step.
     */
    @Transaction
    public void upsert(T users) {
        // an ignored insert returns -1, so the existing row is updated instead
        long id = insert(users);
        if (id == -1) {
            update(users);
        }
    }

    @Transaction
    public void upsert(List<T> list) {
        List<Long> insertResult = insert(list);
        List<T> updateList = new ArrayList<>();
        // Room returns row ids in input order, so index i of the result matches element i of the
        // list. For example, [a,b,c] giving [5,-1,7] updates only b.
        for (int i = 0; i < insertResult.size(); i++) {
            if (insertResult.get(i) == -1) {
                updateList.add(list.get(i));
            }
        }
        // When every row was newly inserted, no update call is made.
        if (!updateList.isEmpty()) {
            update(updateList);
        }
    }
}
