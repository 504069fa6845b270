/*
 * Parses the decrypted bid answer into objects with final fields. AdItem holds the bids; each Bid
 * holds its routing fields, its backup network codes and an optional native payload, which in turn
 * holds assets with up to three images. Every field is read with opt getters, so absent keys
 * become empty strings, 0 or null instead of failing. Only a non-object entry in bids throws.
 */
package com.lannevel.adx.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ADX server's answer to a bid request (the decrypted "data" of /adx/bid):
 * <pre>
 * {"bids": [{"slot_id": 1001, "uuid": "b1", "extra_info": "x", "ad_system": "ownflow", "action": 1,
 *            "slot_wait_time": 5000, "landing_url": "...", "deeplink": "...", "download_url": "...",
 *            "mode": 1, "backup_sdk": ["__sdk__gdt"],
 *            "admnative": {"ad_id": 77, "assets": [{"title": "", "data": "", "duration": 15.0,
 *                          "logo_url": "", "video_url": "", "img": {"url": ""}, "img2": {"url": ""},
 *                          "img3": {"url": ""}}]}}]}
 * </pre>
 * ad_system is the payload: empty or "ownflow" for the exchange's own ad, otherwise the network
 * code ("__sdk__tt", ...) that should fill the request instead.
 */
public final class AdItem {

    /**
     * Returned directly by getBids, so callers see, and can change, the live list.
     */
    private final List<Bid> bids = new ArrayList<>();

    public static AdItem parse(String json) throws JSONException {
        AdItem item = new AdItem();
        // A missing or non-array bids key yields an AdItem with no bids.
        JSONArray array = new JSONObject(json).optJSONArray("bids");
        // The null check sits in the loop condition, so a missing bids array means zero
        // iterations.
        for (int i = 0; array != null && i < array.length(); i++) {
            // getJSONObject throws JSONException if an element is not an object, which aborts the
            // whole parse.
            item.bids.add(new Bid(array.getJSONObject(i)));
        }
        return item;
    }

    public List<Bid> getBids() {
        return bids;
    }

    public static final class Bid {

        private final long slotId;
        private final String uuid;
        private final String extraInfo;
        private final String adSystem;
        private final int action;
        private final long slotWaitTime;
        private final String landingUrl;
        private final String deeplink;
        private final String downloadUrl;
        private final int mode;
        private final List<String> backupSdk = new ArrayList<>();
        private final Admnative admnative;

        /**
         * Package-private: bids are only built by AdItem.parse.
         */
        Bid(JSONObject json) {
            // optLong accepts a number or a numeric string; anything else becomes 0.
            slotId = json.optLong("slot_id");
            uuid = json.optString("uuid");
            extraInfo = json.optString("extra_info");
            adSystem = json.optString("ad_system");
            // A missing action reads as 0, which AdBidHelper treats as a landing-page click.
            action = json.optInt("action");
            slotWaitTime = json.optLong("slot_wait_time");
            landingUrl = json.optString("landing_url");
            deeplink = json.optString("deeplink");
            downloadUrl = json.optString("download_url");
            mode = json.optInt("mode");
            // Backup network codes keep the server's order; a missing array leaves the list empty.
            JSONArray backup = json.optJSONArray("backup_sdk");
            for (int i = 0; backup != null && i < backup.length(); i++) {
                backupSdk.add(backup.optString(i));
            }
            // A bid without admnative keeps null here, which hasNativeAd and isValidBid reject.
            JSONObject native_ = json.optJSONObject("admnative");
            admnative = native_ == null ? null : new Admnative(native_);
        }

        public long getSlotId() {
            return slotId;
        }

        public String getUuid() {
            return uuid;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public String getAdSystem() {
            return adSystem;
        }

        /**
         * 2 deeplink; 3, 4, 5 download; 9 add; 10, 12 follow; 11 chat; anything else the landing page.
         */
        public int getAction() {
            return action;
        }

        public long getSlotWaitTime() {
            return slotWaitTime;
        }

        public String getLandingUrl() {
            return landingUrl;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        /**
         * Feed picture mode: 1 large image, 5 three images, anything else a small image.
         */
        public int getMode() {
            return mode;
        }

        public List<String> getBackupSdk() {
            return backupSdk;
        }

        public Admnative getAdmnative() {
            return admnative;
        }

        public static final class Admnative {

            private final long adId;
            /**
             * Always non-null, which isValidBid relies on when it calls isEmpty.
             */
            private final List<Assets> assets = new ArrayList<>();

            Admnative(JSONObject json) {
                // A missing ad_id reads as 0.
                adId = json.optLong("ad_id");
                JSONArray array = json.optJSONArray("assets");
                for (int i = 0; array != null && i < array.length(); i++) {
                    assets.add(new Assets(array.optJSONObject(i)));
                }
            }

            public long getAdId() {
                return adId;
            }

            public List<Assets> getAssets() {
                return assets;
            }

            public static final class Assets {

                private final String title;
                private final String data;
                private final double duration;
                private final String logoUrl;
                private final String videoUrl;
                private final Img img;
                private final Img img2;
                private final Img img3;

                Assets(JSONObject json) {
                    // optString returns an empty string for a missing key, so the text fields are
                    // never null.
                    title = json.optString("title");
                    data = json.optString("data");
                    // A missing or non-numeric duration reads as 0.
                    duration = json.optDouble("duration", 0);
                    logoUrl = json.optString("logo_url");
                    videoUrl = json.optString("video_url");
                    // Each image is null when its key is absent, so callers must check before
                    // calling getUrl.
                    img = Img.of(json.optJSONObject("img"));
                    img2 = Img.of(json.optJSONObject("img2"));
                    img3 = Img.of(json.optJSONObject("img3"));
                }

                public String getTitle() {
                    return title;
                }

                public String getData() {
                    return data;
                }

                public double getDuration() {
                    return duration;
                }

                public String getLogoUrl() {
                    return logoUrl;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                public Img getImg() {
                    return img;
                }

                public Img getImg2() {
                    return img2;
                }

                public Img getImg3() {
                    return img3;
                }

                public static final class Img {

                    private final String url;

                    /**
                     * Private, so images are only made through of, which maps a missing object to
                     * null.
                     */
                    private Img(String url) {
                        this.url = url;
                    }

                    static Img of(JSONObject json) {
                        // A present object without url gives an Img whose url is the empty string.
                        return json == null ? null : new Img(json.optString("url"));
                    }

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}
