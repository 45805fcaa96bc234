/*
 * Base Room DAO whose insertOrUpdate inserts a list with conflicts ignored and then updates only
 * the rows the insert rejected, all in one transaction.
 */
package database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract List<Long> insert(List<T> list);

    @Update
    public abstract int update(List<T> list);

    @Transaction
    public void insertOrUpdate(List<T> list) {
        List<Long> insert = insert(list);
        List<T> update = new ArrayList<>();
        for (int i = 0; i < insert.size(); i++) {
            // Room returns -1 for each row that the IGNORE strategy skipped, in the same order as
            // the input. Example: results [5, -1, 7] send only the second element to update.
            if (insert.get(i) == -1) {
                update.add(list.get(i));
            }
        }
        if (!update.isEmpty()) {
            int updateCount = update(update);
            DbLogger.log("IBaseDao", "update row count " + updateCount);
        }
    }
}
