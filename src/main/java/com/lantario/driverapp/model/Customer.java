package com.lantario.driverapp.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_lantario_driverapp_model_CustomerRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.text.NumberFormat;

/**
 * Realm model for a delivery customer, filled by Jackson with unknown JSON fields ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class Customer extends RealmObject implements com_lantario_driverapp_model_CustomerRealmProxyInterface {
    public String firstname;
    public String lastname;
    public String login;
    public String phone;
    public String s_address;
    public String s_city;
    public String s_country;
    public String s_county;
    public String s_zipcode;
    public String s_state;
    public String driver_notes;
    public int customer_id;
    public double latitude;
    public double longitude;
    public String likes;
    public String dislikes;
    public boolean sms;
    public double balance;
    public String cooler_location;
    public String pickup_location_name;
    public String recurring_notes;
    public RealmList<AdminNote> admin_notes;
    private boolean suspended;

    /**
     * Proxy instances need their Realm context injected; plain instances skip it.
     */
    public Customer() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Requires driver_notes to be non-null; an empty string counts as no notes.
     */
    public boolean hasDriverNotes() {
        return realmGet$driver_notes().length() > 0;
    }

    public void setDriverNotes(String notes) {
        this.realmSet$driver_notes(notes);
    }

    public String getPickupLocationName() {
        // Maps a null pickup location name to an empty string.
        return realmGet$pickup_location_name() == null ? "" : realmGet$pickup_location_name();
    }

    public String getDriverNotes() {
        return realmGet$driver_notes();
    }

    public String getCoolerLocation() {
        return realmGet$cooler_location();
    }

    public String getLikes() {
        return realmGet$likes();
    }

    public String getDislikes() {
        return realmGet$dislikes();
    }

    public boolean hasLikesDislikes() {
        // TextUtils.isEmpty treats null as empty, so this is true only if likes or dislikes has
        // text.
        return !TextUtils.isEmpty(realmGet$likes()) || !TextUtils.isEmpty(realmGet$dislikes());
    }


    public double getLatitude() {
        return realmGet$latitude();
    }

    public double getLongitude() {
        return realmGet$longitude();
    }

    public String getPhone() {
        return realmGet$phone();
    }

    public String getFullName() {
        // trim drops the separating space when one part is empty, for example "Ann" and "" give
        // "Ann".
        return (realmGet$firstname() + " "  + realmGet$lastname()).trim();
    }

    public String getEmail() {
        // The login field holds the value returned as the email address.
        return realmGet$login();
    }

    public String getFullAddress() {
        // Format is address, city, state and zip joined as "A, C, S Z"; getAddressLine1 and
        // getAddressLine2 split the same text.
        return realmGet$s_address() + ", "
                + realmGet$s_city() + ", "
                + realmGet$s_state() + " "
                + realmGet$s_zipcode();
    }

    public String getAddressLine1() {
        return realmGet$s_address();
    }

    public String getAddressLine2() {
        return realmGet$s_city() + ", " + realmGet$s_state() + " " + realmGet$s_zipcode();
    }


    public boolean canSms() {
        return realmGet$sms();
    }

    public String getBalanceAsText() {
        // Formats with the device's default locale; under a US locale 12.5 becomes "$12.50".
        return NumberFormat.getCurrencyInstance().format(realmGet$balance());
    }

    public int getCustomerId() {
        return realmGet$customer_id();
    }

    public String getRecurring_notes() {
        return realmGet$recurring_notes();
    }

    public void setRecurring_notes(String recurring_notes) {
        this.realmSet$recurring_notes(recurring_notes);
    }

    public RealmList<AdminNote> getAdmin_notes() {
        return realmGet$admin_notes();
    }

    public void setAdmin_notes(RealmList<AdminNote> admin_notes) {
        this.realmSet$admin_notes(admin_notes);
    }

    public boolean hasNotes() {
        // A null admin note list counts as no notes.
        return realmGet$admin_notes() != null && realmGet$admin_notes().size() > 0;
    }

    public String getLogin() {
        return realmGet$login();
    }

    public void setLogin(String login) {
        this.realmSet$login(login);
    }

    public boolean isSuspended() {
        return realmGet$suspended();
    }

    public void setSuspended(boolean suspended) {
        this.realmSet$suspended(suspended);
    }

    /**
     * Plain field accessors for unmanaged instances; a managed proxy overrides them to use the
     * database.
     */
    @Override
    public RealmList realmGet$admin_notes() {
        return this.admin_notes;
    }

    @Override
    public double realmGet$balance() {
        return this.balance;
    }

    @Override
    public String realmGet$cooler_location() {
        return this.cooler_location;
    }

    @Override
    public int realmGet$customer_id() {
        return this.customer_id;
    }

    @Override
    public String realmGet$dislikes() {
        return this.dislikes;
    }

    @Override
    public String realmGet$driver_notes() {
        return this.driver_notes;
    }

    @Override
    public String realmGet$firstname() {
        return this.firstname;
    }

    @Override
    public String realmGet$lastname() {
        return this.lastname;
    }

    @Override
    public double realmGet$latitude() {
        return this.latitude;
    }

    @Override
    public String realmGet$likes() {
        return this.likes;
    }

    @Override
    public String realmGet$login() {
        return this.login;
    }

    @Override
    public double realmGet$longitude() {
        return this.longitude;
    }

    @Override
    public String realmGet$phone() {
        return this.phone;
    }

    @Override
    public String realmGet$pickup_location_name() {
        return this.pickup_location_name;
    }

    @Override
    public String realmGet$recurring_notes() {
        return this.recurring_notes;
    }

    @Override
    public String realmGet$s_address() {
        return this.s_address;
    }

    @Override
    public String realmGet$s_city() {
        return this.s_city;
    }

    @Override
    public String realmGet$s_country() {
        return this.s_country;
    }

    @Override
    public String realmGet$s_county() {
        return this.s_county;
    }

    @Override
    public String realmGet$s_state() {
        return this.s_state;
    }

    @Override
    public String realmGet$s_zipcode() {
        return this.s_zipcode;
    }

    @Override
    public boolean realmGet$sms() {
        return this.sms;
    }

    @Override
    public boolean realmGet$suspended() {
        return this.suspended;
    }

    @Override
    public void realmSet$admin_notes(RealmList value) {
        this.admin_notes = value;
    }

    @Override
    public void realmSet$balance(double value) {
        this.balance = value;
    }

    @Override
    public void realmSet$cooler_location(String value) {
        this.cooler_location = value;
    }

    @Override
    public void realmSet$customer_id(int value) {
        this.customer_id = value;
    }

    @Override
    public void realmSet$dislikes(String value) {
        this.dislikes = value;
    }

    @Override
    public void realmSet$driver_notes(String value) {
        this.driver_notes = value;
    }

    @Override
    public void realmSet$firstname(String value) {
        this.firstname = value;
    }

    @Override
    public void realmSet$lastname(String value) {
        this.lastname = value;
    }

    @Override
    public void realmSet$latitude(double value) {
        this.latitude = value;
    }

    @Override
    public void realmSet$likes(String value) {
        this.likes = value;
    }

    @Override
    public void realmSet$login(String value) {
        this.login = value;
    }

    @Override
    public void realmSet$longitude(double value) {
        this.longitude = value;
    }

    @Override
    public void realmSet$phone(String value) {
        this.phone = value;
    }

    @Override
    public void realmSet$pickup_location_name(String value) {
        this.pickup_location_name = value;
    }

    @Override
    public void realmSet$recurring_notes(String value) {
        this.recurring_notes = value;
    }

    @Override
    public void realmSet$s_address(String value) {
        this.s_address = value;
    }

    @Override
    public void realmSet$s_city(String value) {
        this.s_city = value;
    }

    @Override
    public void realmSet$s_country(String value) {
        this.s_country = value;
    }

    @Override
    public void realmSet$s_county(String value) {
        this.s_county = value;
    }

    @Override
    public void realmSet$s_state(String value) {
        this.s_state = value;
    }

    @Override
    public void realmSet$s_zipcode(String value) {
        this.s_zipcode = value;
    }

    @Override
    public void realmSet$sms(boolean value) {
        this.sms = value;
    }

    @Override
    public void realmSet$suspended(boolean value) {
        this.suspended = value;
    }
}
