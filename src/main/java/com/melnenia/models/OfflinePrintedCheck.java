package com.melnenia.models;

/**
 * Number of a fiscal check printed while its payment could not be confirmed online. time is when
 * the check was first left unprocessed by the server, in milliseconds; 0 means not stamped yet.
 * Two entries are equal when their ids are, so a queue can find an entry from the id alone.
 */
public class OfflinePrintedCheck {

    private String id;
    private long time;

    public OfflinePrintedCheck(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OfflinePrintedCheck)) return false;
        OfflinePrintedCheck that = (OfflinePrintedCheck) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
