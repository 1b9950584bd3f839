package de.talnolor.data.push

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import talnolor.AboRepository

/** The app's push database: its connection and journey subscriptions and their push messages. */
abstract class PushDatabase : RoomDatabase() {
    abstract fun aboRepository(): AboRepository

    companion object {
        const val NAME = "push.db"

        @Volatile
        private var instance: PushDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): PushDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, PushDatabase::class.java, NAME).build().also { instance = it }
        }
    }
}
