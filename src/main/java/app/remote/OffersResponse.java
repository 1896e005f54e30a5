/*
 * Models an offers reply in which OffersResult holds one OfferInfo, and OfferInfo holds a list of
 * OfferItem entries plus key, flag and numeric tuning fields. OfferItem checks its own expiry
 * against ServerClock. It compares by id alone, so hash-based collections treat items with the
 * same id as one. OfferInfo.merge copies from another OfferInfo only the fields that differ from
 * their default "unset" markers.
 */
package app.remote;

import android.text.TextUtils;

import java.util.List;

import app.billing.ServerClock;
import app.serialize.JsonKey;
import ads.util.XorCodec;
import messages.ResponseMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class OffersResponse extends ResponseMessage<OffersResponse.OffersResult> {
    public class OfferItem {
        @JsonKey("")
        public String id;

        @JsonKey("")
        public String name;

        @JsonKey("")
        public String key;
        @JsonKey("")
        public int count;
        @JsonKey("")
        public int ttl;

        /**
         * A ttl of 0 means no expiry. Otherwise ttl times 1000, computed in long so it cannot
         * overflow int, is an expiry instant compared with server time. For ttl 1000 the instant
         * is 1_000_000: a server time of 1_000_000 gives false, and 999_999 gives true.
         */
        public boolean isValid() {
            if (ttl == 0) {
                return true;
            }

            long currentValue = ServerClock.getInstance().getServerTime();
            long expireTime = ttl * 1_000L;

            if (expireTime <= currentValue) {
                return false;
            }

            return true;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            OfferItem otherOffer = (OfferItem) o;
            return TextUtils.equals(otherOffer.id, id);
        }

        /**
         * Hashes id only, matching equals; a null id hashes to 0.
         */
        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }
    }

    public class OfferInfo {
        @JsonKey("")
        public List<OfferItem> items;
        @JsonKey("")
        public String key;
        @JsonKey("")
        public boolean enabled;

        /**
         * Integer.MIN_VALUE here and -1 for threshold act as "unset" markers that merge checks
         * before copying.
         */
        @JsonKey("")
        public int priority = Integer.MIN_VALUE;
        @JsonKey("")
        public float weight = 0.0f;
        @JsonKey("")
        public float threshold = -1.0f;

        // Takes over the values set in infoData; the flag is read from extraData when it is given.
        public void merge(OfferInfo infoData, JSONObject extraData) {
            if (infoData.items != null) {
                this.items = infoData.items;
            }
            if (infoData.priority != Integer.MIN_VALUE) {
                this.priority = infoData.priority;
            }
            // A weight of exactly 0 counts as unset, so merge can never reset weight to zero. The
            // key field is never copied at all.
            if (infoData.weight != 0) {
                this.weight = infoData.weight;
            }
            if (extraData != null) {
                try {
                    boolean enabled = extraData.getBoolean(
                            XorCodec.xorToString(new byte[]{}, ""));
                    if (enabled != this.enabled) {
                        this.enabled = enabled;
                    }

                } catch (JSONException jsonExc) {
                    // A missing or non-boolean entry throws JSONException, which is printed and
                    // leaves enabled unchanged.
                    jsonExc.printStackTrace();
                }
            } else {
                // Without extraData the flag can only go from false to true; an enabled offer
                // stays enabled even if infoData says false.
                if (this.enabled == false && infoData.enabled != this.enabled) {
                    this.enabled = infoData.enabled;
                }
            }

            if (infoData.threshold >= 0.0f) {
                this.threshold = infoData.threshold;
            }
        }
    }

    public class OffersResult {
        @JsonKey("")
        public OfferInfo info;
    }
}
