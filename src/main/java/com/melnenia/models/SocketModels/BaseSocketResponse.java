package com.melnenia.models.SocketModels;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Envelope of every cloud-print websocket message, both ways. command is a SocketCommand value,
 * entity names the sender the reply goes back to, and data is the command's payload.
 * <p>
 * The payload is kept as a JSON tree: read from the socket, its numbers keep the text they came
 * with (a check number 12 stays "12", not "12.0") when it is written back and parsed into its own
 * class. An outgoing payload object is turned into a tree when set.
 */
public class BaseSocketResponse {
    private String command;
    private String entity;
    private JsonElement data;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public JsonElement getData() {
        return data;
    }

    /**
     * Null leaves the message without a payload.
     */
    public void setData(Object data) {
        this.data = data == null ? null : new Gson().toJsonTree(data);
    }
}
