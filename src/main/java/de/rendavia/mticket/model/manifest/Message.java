/*
 * Carries one backend message as Gson reads it. Only the title and the content have getters; the
 * id, dates, type, interval and actions are kept as delivered.
 */
package de.rendavia.mticket.model.manifest;

import com.google.gson.JsonElement;

import java.util.Date;

/**
 * A message of the backend to the app's users, shown between its dates.
 */
public class Message {
    private String id;
    private Date from;
    private Date to;
    private String type;
    private String interval;
    private String title;
    private String content;
    /**
     * Kept as an untyped JSON tree, so actions of any shape deserialise without a class of their
     * own.
     */
    private JsonElement actions;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
