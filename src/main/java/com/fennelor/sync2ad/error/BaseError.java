/*
 * Holds an error's parameter, message and code, read by Gson from JSON fields of the same names.
 */
package com.fennelor.sync2ad.error;

import com.google.gson.annotations.SerializedName;

public class BaseError {

    @SerializedName("parameter")
    public String parameter;

    @SerializedName("message")
    public String message;

    @SerializedName("code")
    public String code;

    @Override
    public String toString() {
        // One field per line; a field that is absent from the JSON prints as null.
        return "parameter: " + parameter + "\nmessage: " + message + "\ncode: " + code;
    }

}
