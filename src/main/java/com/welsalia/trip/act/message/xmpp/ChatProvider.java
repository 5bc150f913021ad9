/*
 * Stores chat messages in one SQLite table and serves them through a ContentProvider. query either
 * reads rows directly or builds a one-row-per-conversation summary, insert adds a message, and
 * update changes one message by its id. Every write notifies CONTENT_URI, and every returned
 * cursor, including conversation cursors, watches CONTENT_URI, so a conversation list is refreshed
 * whenever any message is added or changed. The DatabaseHelper is created in onCreate, and the
 * database file is only opened by the first read or write.
 */
package com.welsalia.trip.act.message.xmpp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Chat messages in SQLite, one row per message, under content://AUTHORITY/chats and
 * content://AUTHORITY/chats/&lt;_id&gt;. nick and iconUrl always describe the other party (jid);
 * owner is the logged-in account the row belongs to. content://AUTHORITY/conversations lists the
 * newest row of each conversation with its count of unread received messages ("unread").
 */
public class ChatProvider extends ContentProvider {

    public static final String AUTHORITY = "com.welsalia.trip.xmpp.db.ChatProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/chats");
    public static final Uri CONVERSATIONS_URI = Uri.parse("content://" + AUTHORITY + "/conversations");

    public static final String TABLE = "chats";
    public static final String _ID = "_id";
    public static final String DATE = "date";
    public static final String FROM_ME = "from_me";
    public static final String JID = "jid";
    public static final String MESSAGE = "message";
    public static final String READ = "read";
    public static final String ICON_URL = "iconUrl";
    public static final String NICK = "nick";
    public static final String OWNER = "owner";
    public static final String UNREAD = "unread";

    private static final int CHATS = 1;
    private static final int CHAT_ID = 2;
    private static final int CONVERSATIONS = 3;
    /**
     * Maps the three paths to codes. "chats/#" matches only a numeric last segment: chats/42 gives
     * CHAT_ID, while chats/abc gives NO_MATCH, which query, insert and update reject with
     * IllegalArgumentException.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "chats", CHATS);
        MATCHER.addURI(AUTHORITY, "chats/#", CHAT_ID);
        MATCHER.addURI(AUTHORITY, "conversations", CONVERSATIONS);
    }

    private DatabaseHelper helper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // The database file is chat.db at schema version 1; onCreate below runs only when that
            // file does not exist yet.
            super(context, "chat.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Because _id is AUTOINCREMENT, ids only grow and are never reused, so the
            // conversations query can take MAX(_id) per jid as the most recently inserted row.
            // from_me and read are stored as integer flags, and the unread count tests them for 0.
            db.execSQL("CREATE TABLE " + TABLE + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DATE + " INTEGER, " + FROM_ME + " INTEGER, " + JID + " TEXT, " + MESSAGE + " TEXT, "
                    + READ + " INTEGER, " + ICON_URL + " TEXT, " + NICK + " TEXT, " + OWNER + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor;
        switch (MATCHER.match(uri)) {
            case CHATS:
                // Only the collection URI and the conversations URI are readable; a row URI such
                // as chats/7 reaches the default branch and throws.
                cursor = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case CONVERSATIONS:
                // selection/selectionArgs filter the rows (e.g. by owner) before grouping.
                String where = TextUtils.isEmpty(selection) ? "" : " WHERE " + selection;
                // The inner SELECT MAX(_id) ... GROUP BY jid picks the newest row per jid among
                // the rows that pass selection; the outer query returns those full rows, newest
                // date first. unread counts received (from_me=0), unread (read=0) rows with the
                // same jid and owner; IS lets a null owner match a null owner. That count ignores
                // selection. Example: rows 3 (jid A), 4 (jid B) and 5 (jid A, received, unread)
                // give rows 5 and 4, with unread 1 for A if row 3 was read. Grouping is by jid
                // alone, so without an owner filter two accounts' rows with the same jid merge
                // into one.
                cursor = db.rawQuery("SELECT c.*, (SELECT COUNT(*) FROM " + TABLE + " u WHERE u." + JID + "=c." + JID
                        + " AND u." + OWNER + " IS c." + OWNER + " AND u." + FROM_ME + "=0 AND u." + READ + "=0) AS " + UNREAD
                        + " FROM " + TABLE + " c WHERE c." + _ID + " IN (SELECT MAX(" + _ID + ") FROM " + TABLE + where
                        + " GROUP BY " + JID + ") ORDER BY c." + DATE + " DESC", selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Every cursor, including the conversation summary, listens on CONTENT_URI, the only URI
        // insert and update notify.
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CHATS:
            case CONVERSATIONS:
                // Both list URIs report the directory type and a row URI reports the item type;
                // any other URI gives null.
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TABLE;
            case CHAT_ID:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + TABLE;
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the collection URI accepts inserts; the new row's _id comes from SQLite.
        if (MATCHER.match(uri) != CHATS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted; the returned URI then
        // ends in -1, and observers are still notified.
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        Uri row = ContentUris.withAppendedId(CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * Updates the one row of a row URI; selection is not used.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != CHAT_ID) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The id comes from the URI's last segment as a bound argument; when no row has that id
        // the count is 0, and observers are notified either way.
        int count = helper.getWritableDatabase().update(TABLE, values, _ID + "=?", new String[]{uri.getLastPathSegment()});
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return count;
    }
}
