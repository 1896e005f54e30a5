/*
 * Base for the host-fetching strategies. start ranks the manager's hosts into candidates by stored
 * total weight, highest first, and gives each host a fresh weight entry for this run. Subclasses
 * then create the requests and record the outcome in those entries. checkAllFailed reports failure
 * to the manager once every candidate's request has failed or been cancelled.
 */
package app.fetch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// 站点请求策略，包含顺序请求、并行请求
public abstract class RequestStrategy {
    RequestStrategy(WeightManager manager) {
        this.manager = manager;
    }
    protected boolean succeeded = false;
    protected final WeightManager manager;
    Candidate winner;
    protected Candidate[] candidates;

    abstract String getName();

    public void start() {
        // 总权重排序
        String[] urls = manager.hosts;
        List<Candidate> sorted = new ArrayList<Candidate>();
        for(String url : urls) {
            Candidate candidate = new Candidate();
            candidate.url = url;
            // The score is read before addEntry, so it sums earlier runs only and is taken before
            // the oldest entry may be dropped.
            candidate.score = manager.totalWeight(url);
            candidate.weightEntry = manager.addEntry(url);
            sorted.add(candidate);
        }
        // Higher scores sort first, and equal scores keep host order because Collections.sort is
        // stable. For example, scores 0, 5 and 2 give the order 5, 2, 0.
        Collections.sort(sorted, new Comparator<Candidate>() {
            @Override
            public int compare(Candidate a1, Candidate a2) {
                int result = a1.score - a2.score;
                if(result > 0)
                {
                    return -1;
                }
                else if(result < 0)
                {
                    return 1;
                }
                else
                {
                    return 0;
                }
            }
        });
        // 将url转成基于url+权重分数的数据结构
        candidates = new Candidate[urls.length];
        sorted.toArray(candidates);
    }

    protected void checkAllFailed()
    {
        int errorCount = 0;
        for (int i = 0; i < candidates.length; i++) {
            Candidate candidate = candidates[i];
            // A candidate with no request yet, or one removed after a success, is skipped but
            // still counts in the length. It therefore keeps errorCount below the length, so no
            // failure is reported.
            if (candidate == null || candidate.request == null) {
                continue;
            }
            if (candidate.request.getState() == FetchRequest.State.FAILED || candidate.request.getState() == FetchRequest.State.CANCELLED) {
                errorCount++;
            }
        }
        if (errorCount == candidates.length) {
            manager.onRequestFailed(this);
        }
    }

    /**
     * Per-run view of one host: order is set by the parallel race and slot by the sequential one.
     */
    class Candidate {
        public WeightManager.WeightEntry weightEntry;
        String url;
        public int score;
        FetchRequest request;
        public int order;
        public int slot;
    }
}
