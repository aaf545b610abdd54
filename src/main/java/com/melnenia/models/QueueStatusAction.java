/*
 * A single lowercase constant, so its name() is exactly "reconnect".
 */
package com.melnenia.models;

public enum QueueStatusAction {

     reconnect,

}
