package io.realm;

/**
 * Interface that exposes which fields are managed by Realm.
 */
public interface RemoteCheckRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    /**
     * A primitive long, so date is never null.
     */
    public long realmGet$date();
    public void realmSet$date(long value);
}
