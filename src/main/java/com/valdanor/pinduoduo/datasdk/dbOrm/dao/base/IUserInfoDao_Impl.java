/*
 * Implements the userinfo DAO with three adapters bound to one RoomDatabase: an INSERT OR IGNORE,
 * a delete by id, and a full-row update over six columns. Each write method runs one adapter
 * inside a transaction and marks it successful only after the adapter returns, so a thrown
 * exception rolls the work back in finally. The class declares no read queries. Its upsert
 * overloads defer to the superclass, wrapped in the same transaction pattern.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao.base;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.UserInfoPO;

import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

public class IUserInfoDao_Impl extends IUserInfoDao {
    /**
     * Source of the transactions, and the database that the three adapters are bound to.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfUserInfoPO;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserInfoPO;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserInfoPO;

    public IUserInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserInfoPO = new EntityInsertionAdapter<UserInfoPO>(__db) {
            @Override
            public String createQuery() {
                // Skips a row that breaks a constraint. Single insert then reports -1, and the
                // list insert puts -1 at that position.
                return "INSERT OR IGNORE INTO `userinfo`(`id`,`uniqueId`,`nickname`,`remarkName`,`avatar`,`userExt`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserInfoPO value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getUniqueId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUniqueId());
                }
                if (value.getNickname() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getNickname());
                }
                if (value.getRemarkName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRemarkName());
                }
                if (value.getAvatar() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAvatar());
                }
                if (value.getUserExt() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUserExt());
                }
            }
        };
        this.__deletionAdapterOfUserInfoPO = new EntityDeletionOrUpdateAdapter<UserInfoPO>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `userinfo` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserInfoPO value) {
                // An object with a null id binds id = NULL, which no row satisfies, so delete
                // counts 0 for it.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfUserInfoPO = new EntityDeletionOrUpdateAdapter<UserInfoPO>(__db) {
            @Override
            public String createQuery() {
                // Aborts by throwing on a constraint violation, which leaves the caller's
                // transaction unmarked so endTransaction rolls it back.
                return "UPDATE OR ABORT `userinfo` SET `id` = ?,`uniqueId` = ?,`nickname` = ?,`remarkName` = ?,`avatar` = ?,`userExt` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserInfoPO value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getUniqueId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUniqueId());
                }
                if (value.getNickname() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getNickname());
                }
                if (value.getRemarkName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRemarkName());
                }
                if (value.getAvatar() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAvatar());
                }
                if (value.getUserExt() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUserExt());
                }
                // Position 7 is the WHERE id, taken from the same object, so each object updates
                // only the row holding its own id.
                if (value.getId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getId());
                }
            }
        };
    }

    @Override
    public int delete(UserInfoPO po) {
        int total = 0;
        __db.beginTransaction();
        try {
            // Rows removed by the id match.
            total += __deletionAdapterOfUserInfoPO.handle(po);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return total;
    }

    @Override
    public long insert(UserInfoPO po) {
        long result = 0;
        __db.beginTransaction();
        try {
            // New row id, or -1 when OR IGNORE skipped the row.
            result = __insertionAdapterOfUserInfoPO.insertAndReturnId(po);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return result;
    }

    @Override
    public int update(UserInfoPO po) {
        int total = 0;
        __db.beginTransaction();
        try {
            // 0 means no row had the object's id.
            total += __updateAdapterOfUserInfoPO.handle(po);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return total;
    }

    @Override
    public void upsert(UserInfoPO po) {
        __db.beginTransaction();
        try {
            // Runs the superclass upsert inside this transaction so that its steps succeed or fail
            // together.
            super.upsert(po);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(List<UserInfoPO> pos) {
        int result = 0;
        __db.beginTransaction();
        try {
            // Sum over the list of rows deleted, all in one transaction, so a failure partway
            // undoes the earlier deletions.
            result = result + __deletionAdapterOfUserInfoPO.handleMultiple(pos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return result;
    }

    @Override
    public List<Long> insert(List<UserInfoPO> poList) {
        List<Long> result = null;
        __db.beginTransaction();
        try {
            // One id per element, in input order, with -1 where a row was ignored.
            result = __insertionAdapterOfUserInfoPO.insertAndReturnIdsList(poList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return result;
    }

    @Override
    public int update(List<UserInfoPO> poList) {
        int result = 0;
        __db.beginTransaction();
        try {
            // Total rows changed across the list. For example, two objects with matching ids and
            // one without give 2.
            result = result + __updateAdapterOfUserInfoPO.handleMultiple(poList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return result;
    }

    @Override
    public void upsert(List<UserInfoPO> poList) {
        __db.beginTransaction();
        try {
            // Batch upsert in one transaction, like the single-object overload.
            super.upsert(poList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
