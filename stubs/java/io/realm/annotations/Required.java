/*
 * Stand-in for Realm's @Required (0.8x): marks a field whose column may not hold null. The
 * in-memory store keeps plain objects and does not act on it.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface Required {
}
