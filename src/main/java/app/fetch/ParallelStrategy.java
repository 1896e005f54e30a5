/*
 * Races all hosts at once: after the base class ranks the candidates, start gives each one a
 * FetchRequest, all sharing one callback. The first success becomes the winner and is reported to
 * the manager, and every success is stamped with its finishing order. updateState counts the
 * requests still running to decide when the race is over. It then sets this run's weights from
 * those orders, cancels every loser and saves. Errors and failures only recheck the state and
 * whether every request failed.
 */
package app.fetch;

import net.HttpResponse;
import net.RequestCallback;
import net.HttpRequest;

import androidx.annotation.Nullable;

import static ads.util.XorCodec.xorToString;

public class ParallelStrategy extends RequestStrategy {
    /**
     * Counts successes across the race: the nth success gets order n, while a candidate that never
     * succeeds keeps order 0.
     */
    private int orderCounter = 0;

    @Override
    String getName() {
        return xorToString(new byte[]{}, "");
    }

    ParallelStrategy(WeightManager manager) {
        super(manager);
    }

    RequestCallback callback = new RequestCallback() {
        @Override
        public void onSuccess(HttpRequest request, HttpResponse response) {
            for(int i = 0; i < candidates.length; i++) {
                Candidate candidate = candidates[i];
                if(candidate == null || candidate.request == null) {
                    continue;
                }
                if(candidate.request == request) {
                    responseCount++;
                    //记录每个请求的顺序位置，成功加1，失败不降级。
                    candidate.order = ++orderCounter;
                    // Only the first success wins and is reported, but later successes still get
                    // an order and so a weight.
                    if(!succeeded) {
                        succeeded = true;
                        winner = candidate;
                        try {
                            ((FetchRequest) request).release();
                        }catch(Exception e) {}
                        manager.onRequestSuccess(ParallelStrategy.this, (FetchRequest) request, response);
                    }
                }
            }
            updateState();
        }

        @Override
        public void onError(HttpRequest request, int code, String message) {
            updateState();
            checkAllFailed();
        }

        @Override
        public void onFailure(HttpRequest request, Throwable e, @Nullable HttpResponse response) {
            updateState();
            checkAllFailed();
        }
    };

    private int responseCount;
    private boolean finished;
    private void updateState() {
        if(finished) {
            return;
        }
        int runningCount = 0;
        for(Candidate candidate : candidates) {
            if(candidate.request.getState() == FetchRequest.State.RUNNING) {
                runningCount++;
            }
        }

        // The race ends once a success exists and at most one request is still running, or when
        // none is running at all. finished makes this block run at most once per race.
        if((succeeded && runningCount <= 1) || runningCount == 0) {
            finished = true;
            // 调整各候选的权重，并取消胜出者以外的请求
            for(Candidate candidate : candidates) {
                if(candidate.order != 0 && candidate.order != candidates.length) {
                    // With n candidates and r successes, order k gets 2n - k - r - 1. For n = 3
                    // and r = 2, the first success gets 6 - 1 - 2 - 1 = 2 and the second gets 1. A
                    // candidate with order 0, or whose order equals n, keeps the entry's starting
                    // weight of 0.
                    candidate.weightEntry.setWeight(candidates.length * 2 - candidate.order - responseCount - 1);
                }
                if(candidate != winner) {
                    candidate.request.cancel();
                }
            }
            manager.save();
        }
    }

    @Override
    public void start() {
        super.start();
        for(Candidate candidate : candidates) {
            candidate.request = new FetchRequest(candidate.url, callback);
        }
    }
}
