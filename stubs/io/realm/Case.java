// Stands in for Realm's database, whose native library can't load on a JVM.
package io.realm;

/**
 * Whether string conditions of a RealmQuery compare letters with or without their case.
 */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
