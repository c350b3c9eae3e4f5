// Small working replacement for ActiveAndroid, written for this project (not the original library).
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.List;

/** Query builder: new Select().from(Type.class).where("Column = ?", value).execute(). */
public class Select {

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<T>(table);
    }

    public static class From<T extends Model> {
        private final Class<T> table;
        private String where;
        private Object[] args;

        From(Class<T> table) {
            this.table = table;
        }

        /** The args are bound to the clause's ? parameters. */
        public From<T> where(String clause, Object... args) {
            this.where = clause;
            this.args = args;
            return this;
        }

        /** All matching rows, ordered by Id. */
        public List<T> execute() {
            return ActiveAndroid.query(table, where, args, null);
        }

        /** First matching row (lowest Id), or null. */
        public T executeSingle() {
            List<T> rows = ActiveAndroid.query(table, where, args, "1");
            return rows.isEmpty() ? null : rows.get(0);
        }
    }
}
