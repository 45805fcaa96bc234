/*
 * Room database holding `SimpleUserInfoPO` rows at schema version 1. One shared instance is served
 * through `getInstance`, and `userInfoDao` gives access to the rows.
 */
package com.xm.ktt.userinfo

import androidx.room.Database
import androidx.room.RoomDatabase
import database.DatabaseFactory
import kotlin.jvm.JvmStatic

@Database(entities = [SimpleUserInfoPO::class], version = 1)
abstract class UserDatabase : RoomDatabase() {

    companion object {

        /**
         * Built through `DatabaseFactory` on first access; `lazy` defaults to synchronized mode,
         * so every caller gets the same instance.
         */
        private val userDb by lazy {
            DatabaseFactory.create(UserDatabase::class.java)
        }

        @JvmStatic
        @Synchronized
        fun getInstance(): UserDatabase {
            return getDatabase()
        }

        private fun getDatabase(): UserDatabase {
            return userDb
        }
    }

    abstract fun userInfoDao(): SimpleUserInfoDao
}
