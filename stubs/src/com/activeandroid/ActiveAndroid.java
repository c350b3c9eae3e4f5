// Small working replacement for ActiveAndroid, written for this project (not the original library).
package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the database of the current Application and maps Model objects to rows. Tables are made
 * from the annotations the first time a Model class is used.
 */
public final class ActiveAndroid {
    private static final String DATABASE_NAME = "Application.db";

    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Set<String> createdTables = new HashSet<>();

    private ActiveAndroid() {
    }

    /** Called by Application.onCreate; a new Application gets its own database connection. */
    public static synchronized void initialize(Context context) {
        // A second call with another context closes the open helper and forgets which tables were
        // made, unlike ActiveAndroid, which keeps its first initialization and ignores later
        // calls.
        if (context == ActiveAndroid.context) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        ActiveAndroid.context = context;
        createdTables.clear();
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created when first needed.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Rows of the type's table matching the where clause (args bound as parameters), ordered by Id. */
    public static synchronized <T extends Model> List<T> query(Class<T> type, String where, Object[] args, String limit) {
        SQLiteDatabase db = database(type);
        // Every query is ordered by Id here, which ActiveAndroid's From only adds when orderBy is
        // called.
        String sql = "SELECT * FROM " + tableName(type)
                + (where != null ? " WHERE " + where : "")
                + " ORDER BY Id"
                + (limit != null ? " LIMIT " + limit : "");
        String[] bound = null;
        if (args != null && args.length > 0) {
            bound = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                bound[i] = toSqlString(args[i]);
            }
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, bound);
        try {
            while (cursor.moveToNext()) {
                // Each row gives a new object, unlike ActiveAndroid, which returns the cached
                // instance for an Id it has already loaded.
                T item = type.getConstructor().newInstance();
                item.id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
                for (Field field : columnFields(type)) {
                    int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                    readField(item, field, cursor, index);
                }
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot load " + type.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    static synchronized void save(Model model) {
        Class<? extends Model> type = model.getClass();
        SQLiteDatabase db = database(type);
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields(type)) {
                putField(values, field.getAnnotation(Column.class).name(), field.get(model));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot save " + type.getName(), e);
        }
        if (model.id == null) {
            model.id = db.insertOrThrow(tableName(type), null, values);
        } else {
            db.update(tableName(type), values, "Id = ?", new String[]{String.valueOf(model.id)});
        }
    }

    private static SQLiteDatabase database(Class<? extends Model> type) {
        if (helper == null) {
            throw new IllegalStateException("Database not initialized: the Application must extend com.activeandroid.app.Application");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableName(type);
        // Tables are created one by one on first use, unlike ActiveAndroid, which creates every
        // model table when the database is first made.
        if (!createdTables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columnFields(type)) {
                sql.append(", ").append(field.getAnnotation(Column.class).name())
                        .append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
            createdTables.add(table);
        }
        return db;
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    /** The @Column fields of the class and its superclasses up to Model. */
    private static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class) {
            return "REAL";
        }
        // Any other field type is stored as TEXT, unlike ActiveAndroid, which maps float to REAL,
        // byte and short to INTEGER and a Model reference to its Id.
        return "TEXT";
    }

    private static String toSqlString(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return String.valueOf(value);
    }

    private static void putField(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Enum) {
            values.put(column, ((Enum<?>) value).name());
        } else {
            values.put(column, value.toString());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void readField(Object item, Field field, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(item, null);
            }
        } else if (type == long.class || type == Long.class) {
            field.set(item, cursor.getLong(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(item, cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(item, cursor.getInt(index) != 0);
        } else if (type == double.class || type == Double.class) {
            field.set(item, cursor.getDouble(index));
        } else if (type.isEnum()) {
            field.set(item, Enum.valueOf((Class<Enum>) type, cursor.getString(index)));
        } else {
            field.set(item, cursor.getString(index));
        }
    }
}
