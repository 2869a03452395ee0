package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.List;

/**
 * Part of the small ActiveAndroid replacement: select rows of one Model class, the where clause's
 * values bound as SQL parameters.
 */
public class Select {

    private Class<? extends Model> type;
    private String where;
    private String[] args;

    public Select from(Class<? extends Model> table) {
        type = table;
        return this;
    }

    /**
     * A second where replaces the first here, unlike ActiveAndroid, which joins the clauses with
     * AND.
     */
    public Select where(String clause, Object... values) {
        where = clause;
        args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        return (List<T>) Model.query(type, where, args, null);
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        List<T> rows = (List<T>) Model.query(type, where, args, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
