package database;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import appcontext.AppContext;

/**
 * Builds the app's Room databases, one file per database class.
 */
public final class DatabaseFactory {

    private DatabaseFactory() {
    }

    public static <T extends RoomDatabase> T create(Class<T> klass) {
        return Room.databaseBuilder(AppContext.getApplication(), klass, klass.getSimpleName() + ".db")
                .fallbackToDestructiveMigration()
                .build();
    }
}
