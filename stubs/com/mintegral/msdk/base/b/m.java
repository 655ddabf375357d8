package com.mintegral.msdk.base.b;

import com.mintegral.msdk.base.entity.g;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Mintegral ad SDK's campaign frequency table, kept in memory by campaign id.
 */
public class m {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    private static final m INSTANCE = new m();
    private final Map<String, g> records = new LinkedHashMap<>();

    public static m a(i helper) {
        return INSTANCE;
    }

    public synchronized boolean a(String campaignId) {
        return records.containsKey(campaignId);
    }

    public synchronized void a(g record) {
        records.put(record.id, record);
    }

    /** Counts one more show of a known campaign. */
    public synchronized void b(String campaignId) {
        records.get(campaignId).c++;
    }

    /** Drops the records older than a day. */
    public synchronized void d() {
        long oldest = System.currentTimeMillis() - DAY_MILLIS;
        records.values().removeIf(record -> record.time < oldest);
    }

    public synchronized g get(String campaignId) {
        return records.get(campaignId);
    }
}
