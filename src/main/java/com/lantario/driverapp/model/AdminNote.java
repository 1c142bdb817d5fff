package com.lantario.driverapp.model;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.realm.RealmObject;
import io.realm.com_lantario_driverapp_model_AdminNoteRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(as = AdminNote.class)
@Keep
public class AdminNote extends RealmObject implements com_lantario_driverapp_model_AdminNoteRealmProxyInterface {
    public String note;
    public String title;
    public boolean follow_up;
    public int note_id;
    public String followup_date;
    public int note_by;

    /**
     * A managed proxy must get its Realm context injected before use; a plain instance skips this.
     */
    public AdminNote() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Accessors go through realmGet$/realmSet$ so a managed proxy can override them to read and
     * write the database.
     */
    public String getNote() {
        return realmGet$note();
    }

    public void setNote(String note) {
        this.realmSet$note(note);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        this.realmSet$title(title);
    }

    public boolean isFollow_up() {
        return realmGet$follow_up();
    }

    /**
     * Jackson maps the JSON follow_up number here; any non-zero value counts as true, for example
     * 2 becomes true.
     */
    @JsonProperty("follow_up")
    public void setFollow_up(int follow_up) {
        if (follow_up == 0) this.realmSet$follow_up(false);
        else this.realmSet$follow_up(true);
    }

    public void setFollow_up(boolean follow_up) {
        this.realmSet$follow_up(follow_up);
    }

    public int getNote_id() {
        return realmGet$note_id();
    }

    public void setNote_id(int note_id) {
        this.realmSet$note_id(note_id);
    }

    public String getFollowup_date() {
        return realmGet$followup_date();
    }

    public void setFollowup_date(String followup_date) {
        this.realmSet$followup_date(followup_date);
    }

    public int getNote_by() {
        return realmGet$note_by();
    }

    public void setNote_by(int note_by) {
        this.realmSet$note_by(note_by);
    }

    /**
     * These plain field accessors serve unmanaged instances.
     */
    @Override
    public boolean realmGet$follow_up() {
        return this.follow_up;
    }

    @Override
    public String realmGet$followup_date() {
        return this.followup_date;
    }

    @Override
    public String realmGet$note() {
        return this.note;
    }

    @Override
    public int realmGet$note_by() {
        return this.note_by;
    }

    @Override
    public int realmGet$note_id() {
        return this.note_id;
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    @Override
    public void realmSet$follow_up(boolean value) {
        this.follow_up = value;
    }

    @Override
    public void realmSet$followup_date(String value) {
        this.followup_date = value;
    }

    @Override
    public void realmSet$note(String value) {
        this.note = value;
    }

    @Override
    public void realmSet$note_by(int value) {
        this.note_by = value;
    }

    @Override
    public void realmSet$note_id(int value) {
        this.note_id = value;
    }

    @Override
    public void realmSet$title(String value) {
        this.title = value;
    }
}
