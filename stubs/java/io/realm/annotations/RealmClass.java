/*
 * Stand-in for Realm's @RealmClass (0.8x): marks a class Realm stores. The in-memory store takes
 * any RealmObject subclass, so it does not act on it.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface RealmClass {
}
