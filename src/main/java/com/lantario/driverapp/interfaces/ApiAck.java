/*
 * JSON acknowledgement body for order calls; unknown response fields are ignored.
 */
package com.lantario.driverapp.interfaces;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiAck {
    public String message;

    public ApiAck() {
        message = "";
    }
}
