/*
 * Tries hosts one after another in ranked order on a main-looper timer, without waiting for
 * earlier ones to fail. mRunnable starts the next candidate's request and schedules the one after
 * it. The first success stops the timer, cancels the other launched requests, weights the winner
 * by its launch slot, saves and reports to the manager. Errors and failures only check whether
 * every request has failed.
 */
package app.fetch;

import net.HttpResponse;
import net.RequestCallback;
import net.HttpRequest;

import android.os.Handler;
import android.os.Looper;

import static ads.util.XorCodec.xorToString;

public class SequentialStrategy extends RequestStrategy {
    SequentialStrategy(WeightManager manager) {
        super(manager);
    }

    @Override
    String getName() {
        return xorToString(new byte[]{}, "");
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int nextIndex = 0;

    RequestCallback callback = new RequestCallback() {
        @Override
        public void onSuccess(HttpRequest request, HttpResponse response) {
            if(!succeeded) {
                succeeded = true;
                // Stops launching hosts that have not started yet; their request stays null.
                mHandler.removeCallbacks(mRunnable);
                for(int i = 0; i < candidates.length; i++) {
                    Candidate candidate = candidates[i];
                    if(candidate == null || candidate.request == null) {
                        continue;
                    }
                    if(candidate.request == request) {
                        winner = candidate;
                        //记录每个请求的顺序位置。
                        if(candidate.slot != 0) {
                            // Weight is slot * 3 - 1, so slot 1 gives 2 and slot 2 gives 5. The
                            // first-launched host (slot 0) keeps its starting 0.
                            candidate.weightEntry.setWeight(candidate.slot * 3 - 1);
                        }
                    }else {
                        // 取消其他请求
                        candidate.request.cancel();
                        // Nulled entries are skipped by later callbacks and by checkAllFailed.
                        candidates[i] = null;
                    }
                }
                manager.save();
                try {
                    if(request instanceof FetchRequest) {
                        ((FetchRequest) request).release();
                    }
                }catch(Exception e) {}
                manager.onRequestSuccess(SequentialStrategy.this, (FetchRequest) request, response);
            }
        }

        @Override
        public void onError(HttpRequest request, int code, String message) {
            // A failure does not bring the next launch forward; the timer alone decides when it
            // happens.
            checkAllFailed();
        }

        @Override
        public void onFailure(HttpRequest request, Throwable e, HttpResponse response) {
            checkAllFailed();
        }
    };

    @Override
    public void start() {
        super.start();
        // The first request is sent right away on the calling thread, and later ones come through
        // the handler.
        mRunnable.run();
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(nextIndex > candidates.length - 1) {
                return;
            }
            Candidate candidate = candidates[nextIndex];
            candidate.slot = nextIndex;
            candidate.request = new FetchRequest(candidate.url, callback);
            // 若是最后一个候选，则不需要再定时第二个请求，否则则叠加1秒的定时
            if(nextIndex >= candidates.length - 1) {
                return;
            }
            nextIndex ++;
            // nextIndex is already incremented here, so the wait grows: after index 0 starts, the
            // next waits 2 s, and after index 1 it waits 3 s. Launches therefore happen at 0, 2
            // and 5 s.
            mHandler.postDelayed(mRunnable, (nextIndex + 1) * 1000L);
        }
    };
}
