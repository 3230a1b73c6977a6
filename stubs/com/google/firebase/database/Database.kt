/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: a working
 * in-memory JSON tree that lives as long as the app's process, with only the members the app
 * calls. Values are stored as trees through Gson and read back through Gson; children come
 * ordered by key; listeners hear the current value on the main thread and again after each change
 * at, above or below their path, until they are removed. Reads under a path in refusedReads are
 * refused as the server's security rules would: the listener is removed and told "Permission denied".
 */
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class DatabaseException(message: String) : RuntimeException(message)

class DatabaseError(val message: String)

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)
    fun onCancelled(databaseError: DatabaseError)
}

class DataSnapshot(val key: String?, private val value: JsonElement?) {
    val children: Iterable<DataSnapshot>
        get() = (value as? JsonObject)?.entrySet()?.sortedBy { it.key }
            ?.map { DataSnapshot(it.key, it.value) } ?: emptyList()

    fun <T> getValue(type: Class<T>): T? =
        if (value == null || value.isJsonNull) null else FirebaseDatabase.gson.fromJson(value, type)
}

class FirebaseDatabase private constructor() {
    private val root = JsonObject()
    private val listeners = ArrayList<Pair<List<String>, ValueEventListener>>()
    private val main = Handler(Looper.getMainLooper())
    private var used = false
    private var lastPushTime = 0L
    val refusedReads = HashSet<String>()

    fun setPersistenceEnabled(enabled: Boolean) {
        if (used) throw DatabaseException("Calls to setPersistenceEnabled() must be made before any other usage of FirebaseDatabase instance.")
    }

    fun getReference(path: String): DatabaseReference {
        used = true
        return DatabaseReference(this, path.split('/').filter { it.isNotEmpty() })
    }

    @Synchronized
    internal fun read(path: List<String>): JsonElement? {
        var node: JsonElement? = root
        for (name in path) node = (node as? JsonObject)?.get(name)
        return node?.deepCopy()
    }

    @Synchronized
    internal fun write(path: List<String>, value: Any?) {
        var parent = root
        for (name in path.dropLast(1)) {
            parent = parent.get(name) as? JsonObject ?: JsonObject().also { parent.add(name, it) }
        }
        val tree = if (value == null) null else gson.toJsonTree(value)
        if (tree == null || tree.isJsonNull) parent.remove(path.last()) else parent.add(path.last(), tree)
        listeners.filter { (at, _) -> at.startsWith(path) || path.startsWith(at) }
            .forEach { (at, listener) -> deliver(at, listener) }
    }

    @Synchronized
    internal fun newKey(): String {
        lastPushTime = maxOf(System.currentTimeMillis(), lastPushTime + 1)
        return "-" + lastPushTime.toString(36).padStart(10, '0')
    }

    @Synchronized
    internal fun listen(path: List<String>, listener: ValueEventListener) {
        listeners += Pair(path, listener)
        deliver(path, listener)
    }

    @Synchronized
    internal fun unlisten(path: List<String>, listener: ValueEventListener) {
        listeners.remove(Pair(path, listener))
    }

    private fun deliver(path: List<String>, listener: ValueEventListener) {
        val refused = refusedReads.any { path.startsWith(it.split('/')) }
        val snapshot = DataSnapshot(path.lastOrNull(), read(path))
        main.post {
            val listening = synchronized(this) { listeners.contains(Pair(path, listener)) }
            if (listening && refused) {
                unlisten(path, listener)
                listener.onCancelled(DatabaseError("Permission denied"))
            } else if (listening) listener.onDataChange(snapshot)
        }
    }

    private fun List<String>.startsWith(prefix: List<String>) =
        size >= prefix.size && subList(0, prefix.size) == prefix

    companion object {
        internal val gson = Gson()
        private val single by lazy { FirebaseDatabase() }

        fun getInstance(): FirebaseDatabase = single
    }
}

open class Query internal constructor(
    internal val database: FirebaseDatabase,
    internal val path: List<String>
) {
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listen(path, listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) = database.unlisten(path, listener)

    /** Children always come ordered by key here. */
    fun orderByKey(): Query = Query(database, path)
}

class DatabaseReference internal constructor(database: FirebaseDatabase, path: List<String>) :
    Query(database, path) {
    val key: String? get() = path.lastOrNull()

    fun child(pathString: String): DatabaseReference =
        DatabaseReference(database, path + pathString.split('/').filter { it.isNotEmpty() })

    fun push(): DatabaseReference = child(database.newKey())

    fun setValue(value: Any?) = database.write(path, value)

    /** Everything is in memory, so there is nothing to keep synced. */
    fun keepSynced(keepSynced: Boolean) {}
}
