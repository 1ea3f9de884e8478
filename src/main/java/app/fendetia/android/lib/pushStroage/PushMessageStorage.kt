/*
 * Keeps received push messages in one SQLite table with an autoincrement id, title, message,
 * landing path and receive time. conn opens the writable database into a field that saveMessage,
 * getList and removeMessage all use, so conn must run first and disconnect closes the helper
 * afterwards.
 */
package app.fendetia.android.lib.pushStroage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * SQLite store of received push messages. Call conn() before and disconnect() after use.
 */
class PushMessageStorage(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    companion object {
        private const val DB_NAME = "push_message.db"
        private const val DB_VERSION = 1
        private const val TABLE = "push_message"
    }

    /**
     * Set only by conn; any read before conn throws because the property is still uninitialized.
     */
    private lateinit var db: SQLiteDatabase

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, message TEXT, urlPath TEXT, time INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun conn() {
        db = writableDatabase
    }

    fun disconnect() {
        close()
    }

    fun saveMessage(title: String?, message: String?, urlPath: String?, time: Long): Long {
        val values = ContentValues()
        values.put("title", title)
        values.put("message", message)
        values.put("urlPath", urlPath)
        values.put("time", time)
        // Returns the new row's id, or -1 if the insert fails.
        return db.insert(TABLE, null, values)
    }

    /**
     * Newest first.
     */
    fun getList(): List<PushMessage> {
        val list = ArrayList<PushMessage>()
        // Ordering by descending id puts the latest insert first, because AUTOINCREMENT ids only
        // grow.
        db.query(TABLE, arrayOf("id", "title", "message", "urlPath", "time"), null, null, null, null, "id DESC").use { cursor ->
            while (cursor.moveToNext()) {
                // NULL columns become empty strings, since the PushMessage fields are non-null.
                list.add(PushMessage(cursor.getInt(0), cursor.getString(1) ?: "", cursor.getString(2) ?: "",
                    cursor.getString(3) ?: "", cursor.getLong(4)))
            }
        }
        return list
    }

    fun removeMessage(id: Int) {
        db.delete(TABLE, "id = ?", arrayOf(id.toString()))
    }
}
