/*
 * Stand-in for Realm's RealmObjectProxy (0.8x): the marker of the generated model proxies. The
 * in-memory store keeps plain model objects, so no proxy is ever made.
 */
package io.realm.internal;

public interface RealmObjectProxy {
}
