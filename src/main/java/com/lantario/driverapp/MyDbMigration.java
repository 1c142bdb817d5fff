/*
 * Upgrades an existing Realm file's schema step by step toward the version set in MyApp. Each
 * block handles one starting version and then advances oldVersion. A file at version 12, for
 * example, passes through the 12, 13, 14 and 15 blocks, then the shared block, then the block for
 * 20. Many additions check hasField first, so they succeed whether or not the field already
 * exists. Only classes and fields are added; no existing row data is copied or transformed.
 */
package com.lantario.driverapp;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import timber.log.Timber;

class MyDbMigration implements RealmMigration {

    public MyDbMigration() {
    }

    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        RealmSchema schema = realm.getSchema();

        // Logs the starting version before any step changes it.
        Timber.d(Long.toString(oldVersion));

        // BEGIN MIGRATIONS - No changed or deleted tables

        if (oldVersion == 10) {
            schema.get("Customer")
                    .addField("cooler_location", String.class);
            // Each increment hands control to the next block in sequence, so dropping one would
            // skip every later step.
            oldVersion++;
        }

        if (oldVersion == 11) {
            schema.get("Customer")
                    .addField("likes", String.class)
                    .addField("dislikes", String.class);
            oldVersion++;
        }

        if (oldVersion == 12) {
            schema.get("DownloadedRoute")
                    .addField("lastStop", int.class);
            oldVersion++;
        }

        if (oldVersion == 13) {
            // ProductOption must exist before StoreProduct can hold a list of it. option_id
            // becomes its primary key.
            RealmObjectSchema productOptionSchema = schema.create("ProductOption")
                    .addField("option_id", int.class)
                    .addField("option_name", String.class)
                    .addField("option_price", double.class)
                    .addField("productcode", String.class)
                    .addField("price_mod", String.class)
                    .addPrimaryKey("option_id");

            schema.get("StoreProduct")
                    .addRealmListField("options", productOptionSchema);
            oldVersion++;
        }

        if (oldVersion == 14) {
            schema.get("StoreProduct")
                    .addField("productcode", String.class);
            oldVersion++;
        }

        if (oldVersion == 15) {
            if (!schema.get("Deposit").hasField("da_one_time_charge")) {
                schema.get("Deposit")
                        .addField("da_one_time_charge", int.class);
            }
            if (!schema.get("UserDeposit").hasField("is_charge")) {
                schema.get("UserDeposit")
                        .addField("is_charge", boolean.class);
            }
            if (!schema.get("UserDeposit").hasField("outstanding_count")) {
                schema.get("UserDeposit")
                        .addField("outstanding_count", int.class);
            }
            if (!schema.get("Customer").hasField("pickup_location_name")) {
                schema.get("Customer")
                        .addField("pickup_location_name", String.class);
            }

            oldVersion++;
        }

        // Versions 16 through 19 share this single step, which leaves the schema at version 20 for
        // the next block.
        if (oldVersion <= 19) {

            // AdminNote and Settings are created without any check, unlike the field additions
            // below, which are all guarded.
            RealmObjectSchema adminNoteSchema = schema.create("AdminNote")
                    .addField("note_id", int.class)
                    .addField("followup_date", String.class)
                    .addField("note_by", int.class)
                    .addField("note", String.class)
                    .addField("title", String.class)
                    .addField("follow_up", boolean.class);

            RealmObjectSchema settingsSchema = schema.create("Settings")
                    .addField("advanced_driver_notes", boolean.class)
                    .addField("driver_edit_customer_driver_note", boolean.class)
                    .addField("send_sms_automatically", boolean.class)
                    .addField("show_all_customers_mobile", boolean.class);

            if (!schema.get("Driver").hasField("settings")) {
                schema.get("Driver")
                        .addRealmObjectField("settings", settingsSchema);
            }

            if (!schema.get("Customer").hasField("admin_notes")) {
                schema.get("Customer")
                        .addRealmListField("admin_notes", adminNoteSchema);
            }

            if (!schema.get("Customer").hasField("recurring_notes")) {
                schema.get("Customer")
                        .addField("recurring_notes", String.class);
            }

            if (!schema.get("Customer").hasField("suspended")) {
                // setRequired turns the boxed Boolean column into a non-nullable one.
                schema.get("Customer")
                        .addField("suspended", Boolean.class)
                        .setRequired("suspended", true);
            }

            // Assigned directly instead of incremented, because this block may start from any
            // version between 16 and 19.
            oldVersion = 20;
        }

        // This is the last step, so oldVersion is not advanced here.
        if (oldVersion == 20) {

            if (!schema.get("StoreProduct").hasField("product_color_hex_code")) {
                schema.get("StoreProduct")
                        .addField("product_color_hex_code", String.class);
            }
        }

        // END MIGRATIONS
    }
}
