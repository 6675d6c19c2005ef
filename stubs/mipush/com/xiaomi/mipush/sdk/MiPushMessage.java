/*
 * Stand-in for the Xiaomi push SDK (not served): a received push message.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only topic, alias and extras; the SDK's message also carries content, title and
 * description.
 */
public class MiPushMessage implements Serializable {
    private String topic;
    private String alias;
    private Map<String, String> extra = new HashMap<>();

    public String getTopic() { return topic; }
    public void setTopic(String topic) { this.topic = topic; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public Map<String, String> getExtra() { return extra; }
    public void setExtra(Map<String, String> extra) { this.extra = extra; }

    @Override
    public String toString() {
        return "MiPushMessage{topic=" + topic + ", alias=" + alias + ", extra=" + extra + "}";
    }
}
