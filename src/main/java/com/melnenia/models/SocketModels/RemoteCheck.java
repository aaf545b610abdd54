package com.melnenia.models.SocketModels;

import io.realm.RealmObject;
import io.realm.RemoteCheckRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * A receipt that the server sent for cloud printing and that has been printed, kept in Realm by
 * its id so a repeated print command does not print it again.
 */
public class RemoteCheck extends RealmObject implements RemoteCheckRealmProxyInterface {

    @PrimaryKey
    private String id;

    /**
     * When the receipt was printed, in milliseconds since the epoch.
     */
    private long date;

    public RemoteCheck() {
        // Realm proxies need their object context set up on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Dated now.
     */
    public RemoteCheck(String id) {
        this();
        realmSet$id(id);
        realmSet$date(System.currentTimeMillis());
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public long realmGet$date() {
        return date;
    }

    @Override
    public void realmSet$date(long date) {
        this.date = date;
    }
}
