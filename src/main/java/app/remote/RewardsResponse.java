/*
 * Models a rewards reply whose payload is a list of Reward entries, each an integer id paired with
 * an integer amount, stored as JsonKey-tagged fields.
 */
package app.remote;

import java.util.List;

import app.serialize.JsonKey;
import messages.ResponseMessage;

public class RewardsResponse extends ResponseMessage<RewardsResponse.RewardList> {
    public static class Reward {
        @JsonKey("")
        public int id;
        @JsonKey("")
        public int amount;
    }

    public static class RewardList {
        @JsonKey("")
        public List<Reward> rewards;
    }
}
