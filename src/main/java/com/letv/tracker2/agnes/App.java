/*
 * Holds one application's tracking state: its id, a run id, a version, a signed-in user, an app
 * store, a property map and a list of lifecycle actions. bldMsg serializes the pending parts into
 * an AppRequest. Setters and action methods only record state, and bldMsg sends each pending piece
 * once and then clears it, so later reports carry only what changed plus the identity fields.
 * Names that collide with reserved ids for apps, keys or event types are stored with an "ERR:"
 * prefix rather than rejected. Event, Widget, VideoPlay and MusicPlay objects created here share
 * this app's id, run id and Version object.
 */
package com.letv.tracker2.agnes;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.bean.Action;
import com.letv.tracker.msg.bean.Version;
import com.letv.tracker.msg.proto.AppRequestProto;
import com.letv.tracker.msg.proto.CommonMsgProto;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.enums.AppStore;
import com.letv.tracker2.enums.AppType;
import com.letv.tracker2.enums.EventType;
import com.letv.tracker2.enums.Key;
import com.letv.tracker2.enums.LeUIApp;
import com.letv.tracker2.enums.TriggerSourceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class App {

    private static final String TAG = "Agnes_TrackerApp";

    private String id;
    private String runId;
    private Version version;
    private String userId;
    private AppStore appStore;
    /**
     * These flags mark a user id or app store as pending; bldMsg sends each one once and then
     * resets its flag.
     */
    private boolean userHolder = false;
    private boolean storeHolder = false;
    /**
     * Fixed at construction, so every request built from this App carries the same current time.
     */
    private long timestamp;
    private Map<String, String> props = new HashMap<String, String>();
    private List<Action> acts = new ArrayList<Action>();

    /**
     * An id that matches an AppType or LeUIApp id gets an "ERR:" prefix. The run id is a random
     * UUID with its four dashes removed, leaving 32 hex characters.
     */
    App(String appId) {
        if (AppType.isExsited(appId) || LeUIApp.isExsited(appId)) {
            this.version = new Version();
            this.id = "ERR:" + appId;
            this.runId = UUID.randomUUID().toString().replace("-", "");
        } else {
            this.version = new Version();
            this.id = appId;
            this.runId = UUID.randomUUID().toString().replace("-", "");
        }
        this.timestamp = System.currentTimeMillis();
    }

    App(AppType type) {
        this.version = new Version();
        this.id = type.getAppId();
        this.runId = UUID.randomUUID().toString().replace("-", "");
        this.timestamp = System.currentTimeMillis();
    }

    App(LeUIApp app) {
        this.version = new Version();
        this.id = app.getId();
        this.runId = UUID.randomUUID().toString().replace("-", "");
        this.timestamp = System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    public String getRunId() {
        return this.runId;
    }

    public Version getVersion() {
        return this.version;
    }

    /**
     * A null id clears the pending flag, and any non-null id marks it pending for the next bldMsg.
     */
    public void setSignedUserId(String userId) {
        this.userId = userId;
        if (this.userId == null) {
            userHolder = false;
        } else {
            userHolder = true;
        }
    }

    public String getSignedUserId() {
        return this.userId;
    }

    /**
     * Marks the store pending for the next bldMsg, whatever value is passed.
     */
    public void setAppStore(AppStore store) {
        this.appStore = store;
        this.storeHolder = true;
    }

    public String getAppStore() {
        return appStore.toString();
    }

    public void setChannel(String channel) {
        if (channel != null) {
            this.props.put("channel", channel);
        }
    }

    public void setStartFrom(String from) {
        if (from != null) {
            this.props.put("startFrom", from);
        }
    }

    public void setTriggerSource(TriggerSourceType source) {
        this.props.put("agnes_triggersource", source.getId());
    }

    /**
     * Reserved key names are stored as "ERR:" plus the key, and a null value becomes an empty
     * string. Reusing a key replaces its earlier value until the next bldMsg clears the map.
     */
    public void addProp(String key, String value) {
        if (!Key.isExsited(key)) {
            if (value == null) {
                this.props.put(key, "");
            } else {
                this.props.put(key, value);
            }
        } else {
            if (value == null) {
                this.props.put("ERR:" + key, "");
            } else {
                this.props.put("ERR:" + key, value);
            }
        }
    }

    public void addProp(Key key, String value) {
        if (value == null) {
            this.props.put(key.getKeyId(), "");
        } else {
            this.props.put(key.getKeyId(), value);
        }
    }

    /**
     * For example, addStats("fps", null) stores "stats_fps" with an empty value when "fps" is not
     * reserved. The reserved-name check looks at the key without the "stats_" prefix.
     */
    public void addStats(String key, String value) {
        if (!Key.isExsited(key)) {
            if (value == null) {
                this.props.put("stats_" + key, "");
            } else {
                this.props.put("stats_" + key, value);
            }

        } else {
            if (value == null) {
                this.props.put("ERR:stats_" + key, "");
            } else {
                this.props.put("ERR:stats_" + key, value);
            }
        }
    }

    /**
     * Enum keys skip the reserved-name check; only the "stats_" prefix and the null-to-empty rule
     * apply.
     */
    public void addStats(Key key, String value) {
        if (value == null) {
            this.props.put("stats_" + key.getKeyId(), "");
        } else {
            this.props.put("stats_" + key.getKeyId(), value);
        }
    }

    public Map<String, String> getProps() {
        return props;
    }

    /**
     * Actions accumulate in call order until bldMsg drains them.
     */
    public void run() {
        Action action = new Action("run");
        acts.add(action);
    }

    public void ready() {
        Action action = new Action("ready");
        acts.add(action);
    }

    public void deactive() {
        Action action = new Action("deactive");
        acts.add(action);
    }

    public void deactive(String des) {
        Action action = new Action("deactive");
        action.setDes(des);
        acts.add(action);
    }

    public void exit() {
        Action action = new Action("exit");
        acts.add(action);
    }

    public void exit(String des) {
        Action action = new Action("exit");
        action.setDes(des);
        acts.add(action);
    }

    /**
     * Records the login action with the user id, then marks that id pending.
     */
    public void login(String userId) {
        Action action = new Action("login");
        action.setDes(userId);
        acts.add(action);
        setSignedUserId(userId);
    }

    /**
     * The action carries the user id from before logout. Clearing it also drops the pending flag,
     * so a user id not yet sent is not sent.
     */
    public void logout() {
        Action action = new Action("logout");
        action.setDes(getSignedUserId());
        acts.add(action);
        setSignedUserId(null);
    }

    public Event createEvent(EventType type) {
        return new Event(this.id, this.runId, this.version, type);
    }

    /**
     * A type string that matches a reserved EventType name is passed on with an "ERR:" prefix.
     */
    public Event createEvent(String type) {
        if (!EventType.isExsited(type)) {
            return new Event(this.id, this.runId, this.version, type);
        } else {
            return new Event(this.id, this.runId, this.version, "ERR:" + type);
        }
    }

    public Widget createWidget(String id) {
        return new Widget(this.id, this.runId, this.version, id);
    }

    public VideoPlay createVideoPlay() {
        return new VideoPlay(this.id, this.runId, this.version);
    }

    public MusicPlay createMusicPlay() {
        return new MusicPlay(this.id, this.runId, this.version);
    }

    /**
     * valid becomes true if any pending user, store, action or property was drained. Each drained
     * source is reset so it is not sent twice.
     */
    public AppRequestProto.AppRequest bldMsg() {
        AppRequestProto.AppRequest appReq = null;
        boolean valid = false;
        try {
            AppRequestProto.AppRequest.Builder builder = AppRequestProto.AppRequest.newBuilder();
            if (userHolder) {
                builder.setUserId(userId);
                userHolder = false;
                valid = true;
            }
            if (storeHolder) {
                builder.setAppStore(this.getAppStore());
                storeHolder = false;
                valid = true;
            }

            if (!acts.isEmpty()) {
                for (Action action : acts) {
                    builder.addActions(RequestBuilder.buildAction(action));
                }
                acts.clear();
                valid = true;
            }

            if (!props.isEmpty()) {
                for (Map.Entry<String, String> e : props.entrySet()) {
                    CommonMsgProto.CommonMsg.Property.Builder pb = CommonMsgProto.CommonMsg.Property.newBuilder();
                    pb.setKey(e.getKey());
                    pb.setValue(e.getValue());
                    builder.addProps(pb);
                }
                props.clear();
                valid = true;
            }

            // Identity fields are added when something was pending or the version is complete. For
            // example, an App with only a complete version still yields a request with its id, run
            // id and version. The run id travels as an "app_run_id" property that is never stored
            // in props.
            if (valid || version.hasRequiredFields()) {
                if (version.hasRequiredFields()) {
                    builder.setAppVersion(RequestBuilder.buildVersion(version));
                }
                builder.setCurrentTime(this.timestamp);
                builder.setAppId(this.id);
                CommonMsgProto.CommonMsg.Property.Builder pb = CommonMsgProto.CommonMsg.Property.newBuilder();
                pb.setKey("app_run_id");
                pb.setValue(this.runId);
                builder.addProps(pb);
                String startId = RequestBuilder.getStartId();
                // Goes through Agnes.getInstance(), which creates the shared tracker with the
                // default hardware type if it does not exist yet.
                String hardwareType = Agnes.getInstance().getHardwareType();
                builder.setStartId(startId);
                builder.setHardwareType(hardwareType);
            }
            appReq = builder.build();
        } catch (Exception e) {
            // On exception, this returns null, and Agnes.report then sends nothing.
            TrackerLog.error(TAG, "", "failed to build app request", e);
        }
        return appReq;
    }
}
