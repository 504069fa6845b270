/*
 * Parses the decrypted config answer into a tree rooted at the "as" object. As keeps the raw JSON
 * for scalar settings, which are read on demand through getLong, getInt, getBoolean and
 * getStrings. It eagerly turns the structured keys into lists and maps: per-slot waterfall entries
 * with their tier lists, drop replacement rules, buffered slot ids, the lowest cpm per key and the
 * two backup network maps. Absent keys never throw here; only text that is not a JSON object does.
 */
package com.lannevel.adx.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad config the ADX server sends at init (the decrypted "data" of /adx/config):
 * <pre>
 * {"as": {"splash_timeout": 3000, "forbid_perm": false,
 *         "bidding_slot_id": 11, "other_slot_id": 12, "highest_slot_id": 13, "full_bidding_slot_id": 14,
 *         "feed_bidding_slot_id": 15, "draw_bidding_slot_id": 16, "splash_bidding_slot_id": 17,
 *         "bidding_cache_size": 2, "new_bidding_cache_size": 2, "inter_bidding_cache_size": 1,
 *         "feed_bidding_cache_size": 1, "banner_bidding_cache_size": 1, "show_count": 5, "hmpc": 3000,
 *         "slot_id_buff": [11, 12], "bf_scenes": ["00"], "bidding_jd": true, "high_cpm_reward": true,
 *         "high_cpm_insert": true, "drop_switch": true, "logo_enable": true, "vivo_enable": true, "close": false,
 *         "lowest_cpm": {"unit-or-slot-id": 10}, "backup_sdk": {"adx-code": ["__sdk__gdt"]},
 *         "fs_backup_sdk": {"backup-sdk": ["__sdk__tt"]}, "not_support_sdk": ["__sdk__op"],
 *         "drop_replace_ids": [{"si": "unit", "dp_cnt": 3, "sil": ["unit2"]}],
 *         "wf": [{"slot_id": 1001, "avg_cpm": 12.5, "vmcs": 2, "full_scene": false,
 *                 "so": [{"id": "tt", "si": "unit", "pos": 1, "vt": 1800000, "cpm": "10", "st": 0,
 *                         "pi": "", "rpm": "", "vat": "rw"}],
 *                 "bso": [{"id": "gdt", "si": "unit", "vt": 1800000, "vat": "rw"}], "dso": []}]}}
 * </pre>
 * Missing keys read as 0, false, -1 for slot ids and empty lists.
 */
public final class AdSetting {

    /**
     * Always non-null after parse, and so is the As inside it.
     */
    private final Data data;

    private AdSetting(Data data) {
        this.data = data;
    }

    /**
     * Throws JSONException only when the text is not a JSON object.
     */
    public static AdSetting parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        // A missing or non-object as is replaced by an empty object, so every getter then returns
        // its default.
        return new AdSetting(new Data(new Data.As(root.optJSONObject("as") == null ? new JSONObject() : root.optJSONObject("as"))));
    }

    public Data getData() {
        return data;
    }

    /**
     * A null array gives an empty list.
     */
    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // optString on a number gives its text, so [11, 12] yields "11" and "12".
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Maps each key to its string list. A value that is not an array maps to an empty list, and a
     * missing object gives an empty map.
     */
    private static Map<String, List<String>> stringLists(JSONObject object) {
        Map<String, List<String>> map = new HashMap<>();
        if (object != null) {
            JSONArray names = object.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                map.put(names.optString(i), strings(object.optJSONArray(names.optString(i))));
            }
        }
        return map;
    }

    public static final class Data {

        /**
         * Never null, because parse always supplies an As.
         */
        private final As as;

        Data(As as) {
            this.as = as;
        }

        public As getAs() {
            return as;
        }

        public static final class As {

            /**
             * The raw object is kept so scalar settings need no field of their own; their keys are
             * read at call time.
             */
            private final JSONObject json;
            /**
             * Filled once in the constructor and returned live by getWf.
             */
            private final List<Wf> wfList = new ArrayList<>();
            private final List<DropReplaceID> dropReplaceIDs = new ArrayList<>();
            private final List<Long> slotIdBuff = new ArrayList<>();
            /**
             * Keyed by the names inside lowest_cpm, each with its integer value.
             */
            private final Map<String, Integer> lowestCpm = new HashMap<>();
            /**
             * Keyed by the names inside backup_sdk, each with its list of network codes in server
             * order.
             */
            private final Map<String, List<String>> backupSdk;
            /**
             * Same shape, read from fs_backup_sdk.
             */
            private final Map<String, List<String>> fullScreenBackupSdk;

            /**
             * Package-private: only parse builds it.
             */
            As(JSONObject json) {
                this.json = json;
                // Entries keep the server's order, so one slot id may appear in more than one
                // entry.
                JSONArray wf = json.optJSONArray("wf");
                for (int i = 0; wf != null && i < wf.length(); i++) {
                    wfList.add(new Wf(wf.optJSONObject(i)));
                }
                JSONArray drop = json.optJSONArray("drop_replace_ids");
                for (int i = 0; drop != null && i < drop.length(); i++) {
                    dropReplaceIDs.add(new DropReplaceID(drop.optJSONObject(i)));
                }
                // slot_id_buff becomes boxed longs, which are exposed only through a read-only
                // view.
                JSONArray buff = json.optJSONArray("slot_id_buff");
                for (int i = 0; buff != null && i < buff.length(); i++) {
                    // optLong turns a non-numeric element into 0 rather than skipping it.
                    slotIdBuff.add(buff.optLong(i));
                }
                // A missing lowest_cpm leaves names null, so the loop below runs zero times.
                JSONObject lowest = json.optJSONObject("lowest_cpm");
                JSONArray names = lowest == null ? null : lowest.names();
                for (int i = 0; names != null && i < names.length(); i++) {
                    // optInt truncates a decimal, so 10.7 is stored as 10; a non-numeric value
                    // becomes 0.
                    lowestCpm.put(names.optString(i), lowest.optInt(names.optString(i)));
                }
                backupSdk = stringLists(json.optJSONObject("backup_sdk"));
                fullScreenBackupSdk = stringLists(json.optJSONObject("fs_backup_sdk"));
            }

            /**
             * The caller picks the default: getLong("bidding_slot_id", -1) gives -1 when the key
             * is absent.
             */
            public long getLong(String key, long defValue) {
                return json.optLong(key, defValue);
            }

            /**
             * Missing or non-numeric values read as 0.
             */
            public int getInt(String key) {
                return json.optInt(key, 0);
            }

            /**
             * Only a boolean, or the string "true" or "false", counts; anything else reads as
             * false.
             */
            public boolean getBoolean(String key) {
                return json.optBoolean(key, false);
            }

            /**
             * Builds a new list on every call, so changes to it never reach the config.
             */
            public List<String> getStrings(String key) {
                return strings(json.optJSONArray(key));
            }

            public List<Wf> getWf() {
                return wfList;
            }

            public List<DropReplaceID> getDropReplaceIDs() {
                return dropReplaceIDs;
            }

            /**
             * Read-only view; the other list and map getters hand out the live, changeable
             * collections.
             */
            public List<Long> getSlotIdBuff() {
                return Collections.unmodifiableList(slotIdBuff);
            }

            public Map<String, Integer> getLowestCpm() {
                return lowestCpm;
            }

            public Map<String, List<String>> getBackupSdk() {
                return backupSdk;
            }

            public Map<String, List<String>> getFullScreenBackupSdk() {
                return fullScreenBackupSdk;
            }

            /**
             * One slot's entry: its price figures and its tier lists (so: waterfall tiers, bso:
             * bidding sources, dso: multi-target sources).
             */
            public static final class Wf {

                private final long slotId;
                private final double avgCpm;
                private final int vmcs;
                private final boolean fullScene;
                private final List<So> so = new ArrayList<>();
                private final List<Bso> bso = new ArrayList<>();
                private final List<Bso> dso = new ArrayList<>();

                /**
                 * Each tier list is filled in the JSON's order, and a missing array leaves it
                 * empty, so so, bso and dso are never null.
                 */
                Wf(JSONObject json) {
                    // A missing slot_id reads as -1, so an entry without one is told apart from
                    // slot 0.
                    slotId = json.optLong("slot_id", -1);
                    // avg_cpm is kept as a double, so 12.5 stays 12.5; it is 0 when absent.
                    avgCpm = json.optDouble("avg_cpm", 0);
                    vmcs = json.optInt("vmcs", 0);
                    fullScene = json.optBoolean("full_scene", false);
                    JSONArray soArray = json.optJSONArray("so");
                    for (int i = 0; soArray != null && i < soArray.length(); i++) {
                        so.add(new So(soArray.optJSONObject(i)));
                    }
                    JSONArray bsoArray = json.optJSONArray("bso");
                    for (int i = 0; bsoArray != null && i < bsoArray.length(); i++) {
                        bso.add(new Bso(bsoArray.optJSONObject(i)));
                    }
                    JSONArray dsoArray = json.optJSONArray("dso");
                    for (int i = 0; dsoArray != null && i < dsoArray.length(); i++) {
                        // dso entries share the Bso shape and parser.
                        dso.add(new Bso(dsoArray.optJSONObject(i)));
                    }
                }

                public long getSlotId() {
                    return slotId;
                }

                public double getAvgCpm() {
                    return avgCpm;
                }

                public int getVmcs() {
                    return vmcs;
                }

                public boolean isFullScene() {
                    return fullScene;
                }

                public List<So> getSo() {
                    return so;
                }

                public List<Bso> getBso() {
                    return bso;
                }

                public List<Bso> getDso() {
                    return dso;
                }

                /**
                 * A waterfall tier: network id (gdt, tt, ks, ssp, op, adx, noah, smb), unit id
                 * (si), position, valid time in ms, cpm, slot type (1 = self-render), placement,
                 * rpm and video ad type (rw, fs, drw, frw, srw).
                 */
                public static final class So {

                    private final String id;
                    private final String si;
                    private final int pos;
                    private final long vt;
                    private final String cpm;
                    private final int st;
                    private final String pi;
                    private final String rpm;
                    private final String vat;

                    /**
                     * Package-private; only Wf builds tiers.
                     */
                    So(JSONObject json) {
                        id = json.optString("id");
                        si = json.optString("si");
                        // A missing pos reads as 0.
                        pos = json.optInt("pos");
                        // In milliseconds: the example 1800000 is 30 minutes.
                        vt = json.optLong("vt");
                        // cpm and rpm stay strings, so numeric parsing and its failures are left
                        // to callers.
                        cpm = json.optString("cpm");
                        st = json.optInt("st");
                        pi = json.optString("pi");
                        rpm = json.optString("rpm");
                        vat = json.optString("vat");
                    }

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public int getSt() {
                        return st;
                    }

                    public String getPi() {
                        return pi;
                    }

                    public String getRpm() {
                        return rpm;
                    }

                    public String getVat() {
                        return vat;
                    }
                }

                /**
                 * A bidding source: network id, unit id, valid time in ms, video ad type.
                 */
                public static final class Bso {

                    private final String id;
                    private final String si;
                    private final long vt;
                    private final String vat;

                    /**
                     * Missing keys read as empty strings and 0, as in So.
                     */
                    Bso(JSONObject json) {
                        id = json.optString("id");
                        si = json.optString("si");
                        vt = json.optLong("vt");
                        vat = json.optString("vat");
                    }

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public String getVat() {
                        return vat;
                    }
                }
            }

            /**
             * Replacement units for a unit (si) that drops too often: after dp_cnt drops the next
             * unit of sil is used.
             */
            public static final class DropReplaceID {

                private final String si;
                private final int dpCnt;
                private final List<String> sil;

                /**
                 * Package-private; only As builds these rules.
                 */
                DropReplaceID(JSONObject json) {
                    si = json.optString("si");
                    // A missing dp_cnt reads as 0.
                    dpCnt = json.optInt("dp_cnt");
                    // A missing sil gives an empty list, so a rule can exist with no replacement
                    // unit to move to.
                    sil = strings(json.optJSONArray("sil"));
                }

                public String getSi() {
                    return si;
                }

                public int getDpCnt() {
                    return dpCnt;
                }

                public List<String> getSil() {
                    return sil;
                }
            }
        }
    }
}
