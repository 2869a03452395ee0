/*
 * Collects Events and packs them into one BatchRequest stamped with the batch's creation time and
 * the current start id. bldMsg refuses to build when the serialized request is over 20 MiB or
 * holds more than 50 events.
 */
package com.letv.tracker2.agnes;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.BatchRequestProto;
import com.letv.tracker.msg.proto.CommonMsgProto;
import com.letv.tracker.util.TrackerLog;

import java.util.ArrayList;
import java.util.List;

public final class Batch {

    private static final String TAG = "Agnes_TrackerBatch";
    private static final int MAXNUM = 50;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes.
     */
    private static final long MAXLEN = 20 * 1024 * 1024;

    private List<Event> evts = new ArrayList<Event>();

    private long timestamp;

    public Batch() {
        timestamp = System.currentTimeMillis();
    }

    /**
     * No limit is checked here; the count and size limits apply only in bldMsg.
     */
    public void addEvent(Event event) {
        evts.add(event);
    }

    /**
     * Returns null when there are no events, when a limit is exceeded, or on most exceptions.
     */
    public BatchRequestProto.BatchRequest bldMsg() {
        BatchRequestProto.BatchRequest batchReq = null;
        try {
            if (evts.isEmpty()) {
                batchReq = null;
            } else {
                BatchRequestProto.BatchRequest.Builder builder = BatchRequestProto.BatchRequest.newBuilder();
                builder.setCurrentTime(timestamp);
                String startId = RequestBuilder.getStartId();
                builder.setStartId(startId);
                String imei = RequestBuilder.getEncIMEI();
                // Adds this property only when RequestBuilder returns a non-empty string.
                if (!imei.equals("")) {
                    builder.addProps(CommonMsgProto.CommonMsg.Property.newBuilder()
                            .setKey("agnes_jnfj").setValue(imei));
                }
                // Builds each event's own message in insertion order.
                for (Event e : evts) {
                    builder.addEvents(e.bldMsg());
                }
                batchReq = builder.build();
            }

            // Check the size and number of events
            if (batchReq != null && batchReq.toByteArray().length > MAXLEN) {
                TrackerLog.log(TAG, "", "batch msg size over 20M can't send");
                batchReq = null;
            }
            if (batchReq != null && batchReq.getEventsList().size() > MAXNUM) {
                TrackerLog.log(TAG, "", "batch msg number over 50 can't send");
                batchReq = null;
            }
            // Events are cleared only once the batch passes both limits; a batch over either
            // limit, for example 51 events, returns null and keeps its events.
            if (batchReq != null) {
                evts.clear();
            }
        } catch (Exception e) {
            TrackerLog.error(TAG, "", "failed to build batch request");
        }
        return batchReq;
    }

}
