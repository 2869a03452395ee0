/*
 * Error listener for the experience log upload. onError does nothing, so failures go unreported.
 */
package com.fendetia.facesdk.network;

class ExperienceErrorHandler implements ApiRequest.ErrorListener {
    final ExperienceLogRequest request;

    ExperienceErrorHandler(ExperienceLogRequest experienceLogRequest) {
        this.request = experienceLogRequest;
    }

    @Override
    public void onError() {
    }
}
