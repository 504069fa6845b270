/*
 * Counts ad drops per unit id. Once a unit's count reaches the configured threshold, requests for
 * the original unit id switch to the next id in its replacement list, and after the last entry
 * they go to getSi(). The counts (dropCounts) and the original-to-replacement mappings
 * (realUnitIds) live in static maps. saveDropCounts merges each map with its stored JSON in
 * SharedPreferences, writes the result back, clears memory and sets dropInitPending, so that a
 * later getRealUnitId or resetDropCount reloads through initAdDropCount; handleDropCount reloads
 * on every call. Each load reports the stored JSON as an event and then empties the stored value,
 * so a saved snapshot is loaded only once. Each public method checks the drop switch first; with
 * it off, getRealUnitId returns its input and none of the methods reads or changes the maps.
 */
package com.lannevel.union.sdk.bidcache;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class AdDropManager {

    /**
     * Drop count per unit id. getRealUnitId reads it under the currently mapped id, and it is
     * emptied on each save after being written to preferences.
     */
    public static Map<String, Integer> dropCounts = new HashMap<>();
    /**
     * Preference keys holding the JSON forms of dropCounts and realUnitIds; each stored value is
     * reset to an empty string once loaded.
     */
    private static String dropMsgKey = "drop_msg_key";
    private static String dropUnitKey = "drop_unity_key";
    /**
     * Set once saveDropCounts has moved the maps into preferences, so the next getRealUnitId or
     * resetDropCount reloads before reading; initAdDropCount clears it.
     */
    private static boolean dropInitPending = false;
    /**
     * A unit's 1-based position in the replacement list, rewritten on each replacement in
     * getRealUnitId.
     */
    public static Map<String, Integer> continueDropCounts = new HashMap<>();
    /**
     * Maps a requested unit id to the id currently replacing it; with no entry, the requested id
     * is used as is.
     */
    public static Map<String, String> realUnitIds = new HashMap<>();

    /**
     * Persists both maps. For each one, the stored JSON is merged in first, so a stored value
     * replaces the in-memory one for the same key; the union is written back and memory is
     * cleared. Parse or preference failures are swallowed separately in each block.
     */
    public static void saveDropCounts() {
        try {
            if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
                return;
            }
            // This return ends the whole method, so with no counts the unit mappings are not saved
            // either and dropInitPending is left unchanged.
            if (dropCounts.size() == 0) {
                return;
            }
            String dropString = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropMsgKey, "");
            if (!TextUtils.isEmpty(dropString)) {
                JSONObject jsonObject = new JSONObject(dropString);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    int v = jsonObject.getInt(key);
                    dropCounts.put(key, v);
                }
            }

            String dropString2 = new JSONObject(dropCounts).toString();
            BLogger.d("UAD_DROP_LOG", "saveContinueDropCount dropString2 -->" + dropString2);
            SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropMsgKey, dropString2);

            dropCounts.clear();
            // Set here too because the early return in the next block skips the final assignment.
            dropInitPending = true;
        } catch (Exception e) {
        }

        try {
            if (realUnitIds.size() == 0) {
                return;
            }
            String dropUnit = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropUnitKey, "");
            if (!TextUtils.isEmpty(dropUnit)) {
                JSONObject jsonObject2 = new JSONObject(dropUnit);
                Iterator<String> iterator2 = jsonObject2.keys();
                while (iterator2.hasNext()) {
                    String key = iterator2.next();
                    String v = jsonObject2.optString(key);
                    realUnitIds.put(key, v);
                }
            }
            String dropRealUnit = new JSONObject(realUnitIds).toString();
            BLogger.d("UAD_DROP_LOG", "saveContinueDropCount dropRealUnit -->" + dropRealUnit);
            SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropUnitKey, dropRealUnit);

            realUnitIds.clear();
        } catch (Exception e) {
        }
        dropInitPending = true;
    }

    /**
     * Sets the drop count of an already counted unit back to zero. An id with no entry is not
     * added, and an empty id is ignored.
     */
    public static void resetDropCount(String unitId) {
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
            return;
        }
        // Merges what saveDropCounts persisted, so a count saved since the last load is reset too.
        if (dropInitPending) {
            initAdDropCount();
        }
        if (!TextUtils.isEmpty(unitId)) {
            if (dropCounts.containsKey(unitId)) {
                dropCounts.put(unitId, 0);
                BLogger.d("UAD_DROP_LOG", "resetDropCount unitId -->" + unitId + " drop次数：" + 0);
            }
        }
    }

    /**
     * Returns the unit id to request in place of unitId. The current id is the mapped replacement,
     * if any; its stored count plus one is compared with dpCnt, and once it reaches it the next id
     * in the chain is chosen, recorded in realUnitIds and given a count of zero. The count is not
     * stored here. Example: dpCnt 3, sil [A,B], dropCounts U=2: the count becomes 3, U is not in
     * sil, so A is mapped for U, A's count is set to 0 and A is returned; the next call sees A at
     * count 1 and returns A.
     */
    public static String getRealUnitId(String unitId) {
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
            return unitId;
        }
        // Without a replacement config for this unit, no switching happens at all.
        AdSetting.Data.As.DropReplaceID dropReplaceID = AdTool.getAdTool().getAdxManager().getDropReplaceID(unitId);
        if (dropReplaceID == null) {
            return unitId;
        }

        if (dropInitPending) {
            initAdDropCount();
        }

        String realUnitId;
        if (realUnitIds.containsKey(unitId)) {
            realUnitId = realUnitIds.get(unitId);
        } else {
            realUnitId = unitId;
        }

        int dropCount = 0;
        // Counts are looked up under the replacement id, so drops must be recorded under that id
        // for the chain to advance.
        if (dropCounts.containsKey(realUnitId)) {
            dropCount = dropCounts.get(realUnitId);
        }
        dropCount += 1;

        if (dropCount >= 5) {
            BLogger.d("UAD_DROP_LOG", "getUnitId=" + unitId + " drop次数=" + dropCount + " realUnitId=" + realUnitId);
        }
        boolean replace = false;
        // The config is fetched again; if it is now null, replace stays false and the current id
        // is returned.
        AdSetting.Data.As.DropReplaceID latestDropReplace = AdTool.getAdTool().getAdxManager().getDropReplaceID(unitId);
        if (latestDropReplace != null) {
            if (dropCount >= latestDropReplace.getDpCnt()) {
                replace = true;
            } else {
                replace = false;
            }
        }
        if (replace) {
            // Position of the current unit in the replacement list (1-based, 0 when absent)
            continueDropCounts.put(realUnitId, 0);
            // The scan stops at the first match; if realUnitId is empty or not in sil, the
            // position stays 0.
            for (int i = 0; i < dropReplaceID.getSil().size(); i++) {
                if (!TextUtils.isEmpty(realUnitId)) {
                    if (!realUnitId.equals(dropReplaceID.getSil().get(i))) {
                        continueDropCounts.put(realUnitId, 0);
                    } else if (realUnitId.equals(dropReplaceID.getSil().get(i))) {
                        continueDropCounts.put(realUnitId, i + 1);
                        break;
                    }
                }
            }

            // Switch to the next replacement unit, or back to the original one after the last
            String replacedUnitId = unitId;
            // With sil [A,B,C,D] and original U, the chain is U to A to B to C to D and then back
            // to getSi().
            if (continueDropCounts.get(realUnitId) == 0 && dropReplaceID.getSil().size() > 0) {
                replacedUnitId = dropReplaceID.getSil().get(0);
                realUnitIds.put(unitId, replacedUnitId);
            } else if (continueDropCounts.get(realUnitId) == 1 && dropReplaceID.getSil().size() > 1) {
                // Position 1 means the current id is sil[0], so sil[1] follows; with a one-element
                // sil this case falls through to getSi().
                replacedUnitId = dropReplaceID.getSil().get(1);
                realUnitIds.put(unitId, replacedUnitId);
            } else if (continueDropCounts.get(realUnitId) >= 2 && dropReplaceID.getSil().size() > continueDropCounts.get(realUnitId)) {
                // Position k is 1-based, so sil.get(k) is the entry after the current one; for
                // example, current C in [A,B,C,D] has k 3 and yields D.
                replacedUnitId = dropReplaceID.getSil().get(continueDropCounts.get(realUnitId));
                realUnitIds.put(unitId, replacedUnitId);
            } else if (continueDropCounts.get(realUnitId) == dropReplaceID.getSil().size()) {
                // Reached when the current id is the last entry of sil, or when sil is empty
                // (position 0 equals size 0); for example, sil [A,B] with current B gives position
                // 2, equal to the size.
                replacedUnitId = dropReplaceID.getSi();
                realUnitIds.put(unitId, replacedUnitId);
            }

            // The new id starts from zero, so it must reach dpCnt drops of its own before the next
            // switch.
            dropCounts.put(replacedUnitId, 0);
            BLogger.d("UAD_DROP_LOG", "原始unitId=" + unitId + " 实际unitId=" + replacedUnitId);
            return replacedUnitId;
        } else {
            return realUnitId;
        }
    }

    /**
     * Loads the stored mapping into realUnitIds, with stored entries overwriting the same keys,
     * after reporting the raw JSON as an ad_drop_info event. It then empties the stored value so
     * it is not loaded or reported again. A report failure is ignored and loading continues; a
     * parse failure leaves the stored value in place.
     */
    private static void initAdDropUnit() {
        try {
            if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
                return;
            }
            String dropString = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropUnitKey, "");
            if (TextUtils.isEmpty(dropString))
                return;
            try {
                BLogger.d("UAD_LOG", "reportAdDropInfo：dropString=" + dropString);
                HashMap<String, String> params = new HashMap<>();
                params.put("dropInfo", dropString);
                ReportHandler.onEvent("ad_drop_info", params);
            } catch (Exception ex) {
            }

            BLogger.d("UAD_DROP_LOG", "initAdDropUnit dropUnit -->" + dropString);
            JSONObject jsonObject = new JSONObject(dropString);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String v = jsonObject.optString(key);
                realUnitIds.put(key, v);
            }
            SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropUnitKey, "");
        } catch (Exception e) {
        }
    }

    /**
     * Runs the same load-report-clear cycle for the stored counts under ad_drop_count_info, then
     * loads the mapping. dropInitPending is cleared even if either load failed.
     */
    public static void initAdDropCount() {
        try {
            if (AdTool.getAdTool().getAdxManager().isDropSwitch()) {
                String dropString = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropMsgKey, "");
                if (!TextUtils.isEmpty(dropString)) {
                    BLogger.d("UAD_DROP_LOG", "initAdDropCount dropString -->" + dropString);
                    try {
                        BLogger.d("UAD_LOG", "reportAdDropCountInfo：dropString=" + dropString);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("dropCountInfo", dropString);
                        ReportHandler.onEvent("ad_drop_count_info", params);
                    } catch (Exception ex) {
                    }

                    JSONObject jsonObject = new JSONObject(dropString);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        int v = jsonObject.getInt(key);
                        dropCounts.put(key, v);
                    }
                    SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropMsgKey, "");
                }
            }
        } catch (Exception e) {
        }
        // Called outside the try, so the mapping is still loaded when the counts could not be
        // parsed.
        initAdDropUnit();
        dropInitPending = false;
    }

    /**
     * Adds one drop for unitId after loading any stored data. It calls initAdDropCount every time
     * rather than only when dropInitPending is set, so each call reads preferences.
     */
    public static void handleDropCount(String unitId) {
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
            return;
        }
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        initAdDropCount();
        int dropCount = 0;
        if (dropCounts.containsKey(unitId)) {
            dropCount = dropCounts.get(unitId);
        }
        // No entry gives 1; an entry of 4 becomes 5.
        dropCounts.put(unitId, dropCount + 1);
        BLogger.d("UAD_DROP_LOG", "handleDropCount unitId -->" + unitId + " drop次数：" + (dropCount + 1));
    }
}
