package com.dalridex.mp3.app.app_room_database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.ui.dao.FavRingtonesDao;

public abstract class MyRoomDatabase extends RoomDatabase {


    /**
     * The database file name. Changing it opens a separate, empty database.
     */
    public static final String DB_NAME = "aapp_db";
    public static MyRoomDatabase instance;

    /**
     * Builds the database on the first call and returns the cached instance afterwards.
     */
    public static MyRoomDatabase getInstance(Context context) {

        if (instance == null) {

            RoomDatabase.Builder<MyRoomDatabase> builder = Room.databaseBuilder(context, MyRoomDatabase.class, DB_NAME);
            // A stored database of another schema version is dropped and created again.
            builder.fallbackToDestructiveMigration();
            // The DAO is called on the main thread.
            builder.allowMainThreadQueries();
            instance = builder.build();
        }
        return instance;
    }

    public abstract FavRingtonesDao favRingtonesDao();


}
