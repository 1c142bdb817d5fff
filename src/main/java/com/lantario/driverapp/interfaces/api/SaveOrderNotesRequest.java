/*
 * Notes body, Serializable so that it can be stored in a persisted job.
 */
package com.lantario.driverapp.interfaces.api;

import java.io.Serializable;

public class SaveOrderNotesRequest implements Serializable {
    public String notes;

    public SaveOrderNotesRequest(String notes) {
        this.notes = notes;
    }
}
