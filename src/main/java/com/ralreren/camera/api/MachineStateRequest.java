/*
 * Requests machine states for one live from "/live/{liveId}/machineState". The payload type is
 * List<MachineState>, so the listener receives the whole list.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.MachineState;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;
import java.util.List;

public class MachineStateRequest extends ApiRequest<List<MachineState>> {

    /**
     * Public and matching T exactly: Response wraps the same List<MachineState> the listener
     * expects.
     */
    public static final Type RESPONSE_TYPE = new TypeToken<Response<List<MachineState>>>(){}.getType();
    String liveId;

    public MachineStateRequest(String liveId) {
        this.liveId = liveId;
    }

    @Override
    protected String getPath() {
        return "/live/"+ liveId + "/machineState";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }
}
