// Stands in for the afinal library's net.tsz.afinal.FinalDb (no registry serves afinal).
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stores plain objects in SQLite ("afinal.db"). Table: the class name with '.' as '_'; columns:
 * the class's declared non-static fields; "id" is the INTEGER autoincrement key.
 */
public class FinalDb {
    private static final Map<Context, FinalDb> DBS = new WeakHashMap<Context, FinalDb>();
    private final SQLiteDatabase db;
    private final Set<String> tables = new HashSet<String>();

    private FinalDb(Context context) {
        db = new SQLiteOpenHelper(context, "afinal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /** One instance per application. */
    public static synchronized FinalDb create(Context context) {
        Context app = context.getApplicationContext();
        FinalDb fd = DBS.get(app);
        if (fd == null) {
            fd = new FinalDb(app);
            DBS.put(app, fd);
        }
        return fd;
    }

    /** Inserts the row and sets the new key back into the object's "id". */
    public void save(Object entity) {
        String table = table(entity.getClass());
        long rowId = db.insert(table, null, values(entity));
        Field id = idField(entity.getClass());
        // Unlike afinal, where only saveBindId writes the new key back and plain save leaves the
        // object's id untouched, this stub's save also sets "id". If the insert fails (rowId -1)
        // or the class has no "id" field, it sets nothing.
        if (rowId != -1 && id != null) {
            setValue(entity, id, rowId);
        }
    }

    /** Updates the row whose id is the object's "id". */
    public void update(Object entity) {
        String table = table(entity.getClass());
        try {
            Object id = idField(entity.getClass()).get(entity);
            db.update(table, values(entity), "id=?", new String[]{String.valueOf(id)});
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** strWhere is an SQL condition, used as given; its ? marks take args as bound values. */
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String... args) {
        String table = table(clazz);
        List<T> list = new ArrayList<T>();
        Cursor c = db.rawQuery("SELECT * FROM " + table + " WHERE " + strWhere, args);
        try {
            while (c.moveToNext()) {
                T entity = clazz.getDeclaredConstructor().newInstance();
                for (Field f : fields(clazz)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        setValue(entity, f, read(c, i, f.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    // Creates the class's table on first use.
    private String table(Class<?> clazz) {
        // The table name always comes from the class name here. afinal instead uses a @Table
        // annotation's name when the class has one.
        String name = clazz.getName().replace('.', '_');
        if (tables.add(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(clazz)) {
                if (!"id".equals(f.getName())) sql.append(", ").append(f.getName());
            }
            db.execSQL(sql.append(")").toString());
        }
        return name;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field idField(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if ("id".equals(f.getName())) return f;
        }
        return null;
    }

    // Every field but "id" (the key the database assigns).
    private static ContentValues values(Object entity) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : fields(entity.getClass())) {
                if ("id".equals(f.getName())) continue;
                Object v = f.get(entity);
                if (v == null) cv.putNull(f.getName());
                else if (v instanceof Double || v instanceof Float) cv.put(f.getName(), ((Number) v).doubleValue());
                else if (v instanceof Number) cv.put(f.getName(), ((Number) v).longValue());
                else if (v instanceof Boolean) cv.put(f.getName(), (Boolean) v ? 1 : 0);
                else cv.put(f.getName(), v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return cv;
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        if (type == int.class || type == Integer.class) return c.getInt(i);
        if (type == long.class || type == Long.class) return c.getLong(i);
        if (type == double.class || type == Double.class) return c.getDouble(i);
        if (type == float.class || type == Float.class) return c.getFloat(i);
        if (type == boolean.class || type == Boolean.class) return c.getInt(i) != 0;
        return c.getString(i);
    }

    // Converts a number to the field's number type (e.g. the long row id into an int id).
    private static void setValue(Object entity, Field f, Object v) {
        Class<?> t = f.getType();
        if (v instanceof Number) {
            Number n = (Number) v;
            if (t == int.class || t == Integer.class) v = n.intValue();
            else if (t == long.class || t == Long.class) v = n.longValue();
            else if (t == String.class) v = String.valueOf(n);
        }
        try {
            f.set(entity, v);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
