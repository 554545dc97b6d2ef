package com.cybenex.notifications;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's job scheduler, keeping the work items the app enqueues for a job (Robolectric's
 * keeps only the job), so that a run can hand them to the job's service as the system would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final Map<Integer, List<JobWorkItem>> WORK = new HashMap<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        WORK.computeIfAbsent(job.getId(), id -> new ArrayList<>()).add(work);
        return super.enqueue(job, work);
    }

    /** The work items enqueued for a job and not yet handed on; they are handed on once. */
    public static List<JobWorkItem> take(int jobId) {
        List<JobWorkItem> work = WORK.remove(jobId);
        return work == null ? new ArrayList<>() : work;
    }

    /** A test starts with no work kept from an earlier one. */
    @Resetter
    public static void reset() {
        WORK.clear();
    }
}
