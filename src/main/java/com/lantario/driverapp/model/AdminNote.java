/*
 * Realm-stored note attached to a customer and filled from JSON by Jackson, which skips unknown
 * JSON keys. Plain fields plus getters and setters carry the values, and the follow-up flag can
 * arrive as a number but is stored as a boolean.
 */
package com.lantario.driverapp.model;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.realm.RealmObject;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(as = AdminNote.class)
@Keep
public class AdminNote extends RealmObject {
    public String note;
    public String title;
    public boolean follow_up;
    public int note_id;
    public String followup_date;
    public int note_by;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFollow_up() {
        return follow_up;
    }

    /**
     * Jackson uses this overload for the JSON key, so 0 becomes false and any other number, such
     * as 1 or 2, becomes true.
     */
    @JsonProperty("follow_up")
    public void setFollow_up(int follow_up) {
        if (follow_up == 0) this.follow_up = false;
        else this.follow_up = true;
    }

    /**
     * For code that already holds a boolean.
     */
    public void setFollow_up(boolean follow_up) {
        this.follow_up = follow_up;
    }

    public int getNote_id() {
        return note_id;
    }

    public void setNote_id(int note_id) {
        this.note_id = note_id;
    }

    public String getFollowup_date() {
        return followup_date;
    }

    public void setFollowup_date(String followup_date) {
        this.followup_date = followup_date;
    }

    public int getNote_by() {
        return note_by;
    }

    public void setNote_by(int note_by) {
        this.note_by = note_by;
    }
}
