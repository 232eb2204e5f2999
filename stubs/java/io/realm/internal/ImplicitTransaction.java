/*
 * Stand-in for Realm's ImplicitTransaction (0.8x): the open file whose tables the generated
 * proxies create and check (tables are named "class_<Model>"). The in-memory store has no
 * tables, so nothing implements it.
 */
package io.realm.internal;

public interface ImplicitTransaction {
    boolean hasTable(String name);

    Table getTable(String name);

    String getPath();
}
