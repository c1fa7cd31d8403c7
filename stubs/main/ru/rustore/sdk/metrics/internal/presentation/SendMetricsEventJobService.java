/*
 * Stand-in for the RuStore SDK, which no package registry serves: only the members this app calls,
 * answering as a device without RuStore. The SDK's periodic job that would upload stored metrics
 * events; with no store and no metrics endpoint here it finishes at once.
 */
package ru.rustore.sdk.metrics.internal.presentation;

import android.app.job.JobParameters;
import android.app.job.JobService;

public final class SendMetricsEventJobService extends JobService {
    /** Set once the system stops the job, so a late finish is not reported. */
    public volatile boolean stopped;

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        stopped = true;
        return false;
    }
}
