/*
 * Models a single-offer reply: a status integer plus one OfferItem, whose expiry and identity
 * rules live in OffersResponse.
 */
package app.remote;

import app.serialize.JsonKey;
import messages.ResponseMessage;

public class OfferDetailResponse extends ResponseMessage<OfferDetailResponse.OfferDetail> {
    public static class OfferDetail {
        @JsonKey("")
        public int status;
        @JsonKey("")
        public OffersResponse.OfferItem offer;
    }
}
