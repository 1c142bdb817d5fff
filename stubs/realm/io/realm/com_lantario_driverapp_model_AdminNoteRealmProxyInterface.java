package io.realm;

/**
 * Part of the Realm stand-in: the field accessors of AdminNote that Realm's proxies override.
 */
public interface com_lantario_driverapp_model_AdminNoteRealmProxyInterface {
    boolean realmGet$follow_up();
    String realmGet$followup_date();
    String realmGet$note();
    int realmGet$note_by();
    int realmGet$note_id();
    String realmGet$title();
    void realmSet$follow_up(boolean value);
    void realmSet$followup_date(String value);
    void realmSet$note(String value);
    void realmSet$note_by(int value);
    void realmSet$note_id(int value);
    void realmSet$title(String value);
}
