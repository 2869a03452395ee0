/*
 * Sorts failure types into four messages and returns a resource id for the caller to resolve.
 */
package com.ralreren.camera.api2;

import com.ralreren.geneliveman.R;

import io.teldalio.common.http.ErrorType;

/**
 * The text shown to the user for a failed request, as a string resource.
 */
public class ErrorMessages {

    public static int getMessage(ErrorType type) {
        switch (type) {
            case NO_CONNECTION_ERROR:
                return R.string.no_internet_prompt;
            // Network and timeout failures share one message.
            case NETWORK_ERROR:
            case TIMEOUT_ERROR:
                return R.string.network_error;
            case AUTH_FAILURE_ERROR:
                return R.string.login_first;
            // Every other type gets the generic request error; a null type throws from the switch.
            default:
                return R.string.error_request;
        }
    }
}
