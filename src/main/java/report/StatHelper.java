/*
 * Collects statistics events into the report object held by an SdkContext and keeps built reports
 * in a small stored backlog that is submitted in the background. recordStat only stores a report.
 * sendSubStat stores it, then a worker thread submits it and drains up to four older entries,
 * deleting each one the stat call returns a result for. RecordStore keeps the backlog as
 * id-to-record pairs in ConfigStore and reloads and rewrites the whole list on every operation,
 * with each method synchronized on its class. Counter keeps a separate stored number that grows by
 * one per call.
 */
package report;

import config.DynamicConfig;

import rpc.StatCall;

import request.DefaultStatCall;
import request.ScStatCall;

import sdk.SdkContext;

import util.ConfigStore;
import app.util.Logger;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

public class StatHelper {
    /**
     * Each of these logging helpers ignores a null sdkContext and only forwards to reportInfo;
     * nothing reaches RecordStore until recordStat or sendSubStat builds a report.
     */
    public static void logInfo(SdkContext sdkContext, String scene, String event) {
        if (sdkContext == null) return;
        sdkContext.reportInfo.recordEvent(scene, event);
    }

    public static void logWarn(SdkContext sdkContext, String scene, String event, String reason) {
        if (sdkContext == null) return;
        sdkContext.reportInfo.recordError(scene, event, reason);
    }

    public static void logError(SdkContext sdkContext, String scene, String event, Throwable throwable) {
        if (sdkContext == null) return;
        sdkContext.reportInfo.recordException(scene, event, throwable);
    }

    public static void logErrorDetail(SdkContext sdkContext, String scene, String event, Throwable throwable, String ext) {
        if (sdkContext == null) return;
        sdkContext.reportInfo.recordThrowable(scene, event, throwable, ext);
    }

    /**
     * Builds a report for logKey and queues it under panelInfo without submitting it. A blank
     * panelInfo gets a random UUID as its id, and any failure is logged.
     */
    public static synchronized void recordStat(Context context, SdkContext sdkContext, String logKey, String panelInfo) {
        if (context == null || sdkContext == null) return;
        try {
            String record = sdkContext.reportInfo.buildReport(logKey);
            RecordStore.appendRecord(context, record, panelInfo);
        } catch (Throwable th) {
            Logger.logThrowable(th);
        }
    }

    /**
     * Uses the exception's simple class name, such as IOException, as the event name.
     */
    public static void logException(SdkContext sdkContext, String logKey, Throwable throwable) {
        if (sdkContext == null || throwable == null) return;
        sdkContext.reportInfo.recordException(logKey, throwable.getClass().getSimpleName(), throwable);
    }

    public static void logEvent(SdkContext sdkContext, String scene, String event, String detail) {
        if (sdkContext == null) return;
        sdkContext.reportInfo.recordEventWithDetail(scene, event, detail);
    }

    /**
     * Unlike recordStat, this also starts a submission on a worker thread.
     */
    public static synchronized void sendSubStat(Context context, SdkContext sdkContext, String reason, String panelInfo) {
        if (context == null || sdkContext == null) return;
        SubStatSender.sendStat(context, sdkContext.reportInfo, reason, panelInfo);
    }

    public static final class SubStatSender {
        public static synchronized void sendStat(Context context, ReportInfo reportInfo, String reason, String panelInfo) {
            // A null reason returns before any report is built, so nothing is stored.
            if (context == null || reportInfo == null || reason == null) return;
            String record = reportInfo.buildReport(reason);
            sendAndRetry(context, record, panelInfo);
        }

        /**
         * The record is stored before the thread starts, so it stays queued for a later flush if
         * the submission fails or never runs.
         */
        public static synchronized void sendAndRetry(final Context context, final String record, final String panelInfo) {
            if (context == null) return;
            if (!TextUtils.isEmpty(record)) {
                RecordStore.appendRecord(context, record, panelInfo);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // If the new record fails to submit, the thread stops without draining the
                    // backlog; a blank record goes straight to draining.
                    if (!TextUtils.isEmpty(record) && !isSubmitted(context, record)) return;
                    // Flush up to four pending records while submissions keep succeeding.
                    for (int i = 0; i < 4; i++) {
                        // peekRecord returns the oldest entry without removing it. A successful
                        // submit removes it, so the next peek moves on, while a failure breaks out
                        // so the same entry is not resent in this pass.
                        String next = RecordStore.peekRecord(context);
                        if (!TextUtils.isEmpty(next) && isSubmitted(context, next)) continue;
                        break;
                    }
                }
            }).start();
        }

        public static boolean isSubmitted(Context context, String record) {
            return submitSubStat(context, record);
        }

        /**
         * Picks the alternate stat call when DynamicConfig's degLogMcgw flag is on. Any non-null
         * result counts as delivered and removes every stored entry with an equal record text. A
         * null result or an exception leaves the backlog as it is.
         */
        public static synchronized boolean submitSubStat(Context context, String record) {
            Logger.logInfo("mspl", "stat sub " + record);
            StatCall call;
            if (DynamicConfig.getInstance().isDegLogMcgw()) {
                call = new ScStatCall();
            } else {
                call = new DefaultStatCall();
            }
            try {
                if (call.execute(null, context, record) != null) {
                    RecordStore.removeRecords(context, record);
                    return true;
                }
                return false;
            } catch (Throwable th) {
                Logger.logThrowable(th);
                return false;
            }
        }
    }

    public static final class RecordStore {
        /**
         * Matches by record text, not by id, so copies queued under different ids all go; for
         * example, two copies of the same text return 2. The keys are collected first so the map
         * is not changed while it is being iterated. If that step throws, the whole backlog is
         * replaced by an empty list and its former size is returned.
         */
        public static synchronized int removeRecords(Context context, String record) {
            Logger.logInfo("RecordPref", "stat remove " + record);
            if (context == null || TextUtils.isEmpty(record)) return 0;
            RecordList recordList = loadRecords(context);
            if (recordList.entries.isEmpty()) return 0;
            try {
                ArrayList<String> toRemove = new ArrayList<String>();
                for (Map.Entry<String, String> entry : recordList.entries.entrySet()) {
                    if (record.equals(entry.getValue())) {
                        toRemove.add(entry.getKey());
                    }
                }
                Iterator<String> iter = toRemove.iterator();
                while (iter.hasNext()) {
                    recordList.entries.remove(iter.next());
                }
                saveRecords(context, recordList);
                return toRemove.size();
            } catch (Throwable th) {
                Logger.logThrowable(th);
                int size = recordList.entries.size();
                saveRecords(context, new RecordList());
                return size;
            }
        }

        /**
         * Insertion order of the LinkedHashMap makes this the earliest id still queued; returns
         * null when the backlog is empty.
         */
        public static synchronized String peekRecord(Context context) {
            Logger.logInfo("RecordPref", "stat peek");
            if (context == null) return null;
            RecordList recordList = loadRecords(context);
            if (recordList.entries.isEmpty()) return null;
            try {
                for (Map.Entry<String, String> entry : recordList.entries.entrySet()) {
                    return entry.getValue();
                }
                return null;
            } catch (Throwable th) {
                Logger.logThrowable(th);
                return null;
            }
        }

        /**
         * Reusing an id replaces its record but keeps its original place in the order. Returns the
         * id used, or null when the record is blank.
         */
        public static synchronized String appendRecord(Context context, String record, String id) {
            Logger.logInfo("RecordPref", "stat append " + id + " , " + record);
            if (context == null || TextUtils.isEmpty(record)) return null;
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
            }
            RecordList recordList = loadRecords(context);
            // Drop the whole backlog once it grows past 20 entries.
            if (recordList.entries.size() > 20) {
                // The check runs before the put, so the list can reach 21 entries. With 20 queued,
                // the next append makes 21, and the one after that clears them and leaves 1.
                recordList.entries.clear();
            }
            recordList.entries.put(id, record);
            saveRecords(context, recordList);
            return id;
        }

        /**
         * A null list is written as an empty array, which clears the stored backlog.
         */
        public static synchronized void saveRecords(Context context, RecordList recordList) {
            try {
                String jsonStr = (recordList == null ? new RecordList() : recordList).toJsonString();
                ConfigStore.putString(null, context, "alipay_cashier_statistic_record", jsonStr);
            } catch (Throwable th) {
                Logger.logThrowable(th);
            }
        }

        /**
         * Missing, empty or unreadable data yields an empty list, so callers never get null.
         */
        public static synchronized RecordList loadRecords(Context context) {
            try {
                String value = ConfigStore.getString(null, context, "alipay_cashier_statistic_record", null);
                if (TextUtils.isEmpty(value)) {
                    return new RecordList();
                }
                return new RecordList(value);
            } catch (Throwable th) {
                Logger.logThrowable(th);
                return new RecordList();
            }
        }

        /**
         * Stored as a JSON array of [id, record] pairs, which keeps the insertion order across
         * save and load.
         */
        public static final class RecordList {
            public final LinkedHashMap<String, String> entries = new LinkedHashMap<String, String>();

            public RecordList() {
            }

            /**
             * Parsing stops at the first malformed pair and keeps the pairs read before it; for
             * example, [["a","x"],5] loads only a.
             */
            public RecordList(String json) {
                try {
                    JSONArray arr = new JSONArray(json);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONArray pair = arr.getJSONArray(i);
                        entries.put(pair.getString(0), pair.getString(1));
                    }
                } catch (Throwable th) {
                    Logger.logThrowable(th);
                }
            }

            /**
             * On failure returns "[]", which saveRecords then stores as an empty backlog.
             */
            public String toJsonString() {
                try {
                    JSONArray arr = new JSONArray();
                    for (Map.Entry<String, String> entry : entries.entrySet()) {
                        JSONArray pair = new JSONArray();
                        pair.put(entry.getKey()).put(entry.getValue());
                        arr.put(pair);
                    }
                    return arr.toString();
                } catch (Throwable th) {
                    Logger.logThrowable(th);
                    return new JSONArray().toString();
                }
            }
        }
    }

    public static final class Counter {
        /**
         * Reads, increments and writes back under the class lock. An absent or non-numeric value
         * starts from 0, so the first call returns 1, and a stored "41" gives 42. A failed write
         * is ignored, and the incremented value is still returned.
         */
        public static synchronized long incrementCounter(Context context) {
            long value;
            try {
                String raw = ConfigStore.getString(null, context, "alipay_cashier_statistic_v", null);
                value = TextUtils.isEmpty(raw) ? 0L : Long.parseLong(raw);
            } catch (Throwable th) {
                value = 0L;
            }
            value++;
            try {
                ConfigStore.putString(null, context, "alipay_cashier_statistic_v", Long.toString(value));
            } catch (Throwable th) {
            }
            return value;
        }
    }
}
