/*
 * Defers one of two actions to run later: tag 0 reports a JobInfoSchedulerService job as finished,
 * and any other tag sets a Typeface on a RouteEditor.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.graphics.Typeface;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

public final class JobRunnable implements Runnable {
    public final Object argument;
    public final Object to;

    public final int from;

    public JobRunnable(Object to, int a, Object argument) {
        this.from = a;
        this.to = to;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.from) {
            case 0: {
                JobService js = (JobInfoSchedulerService) this.to;
                JobParameters jm = (JobParameters)this.argument;
                int ignored = JobInfoSchedulerService.a;
                // Passing false to jobFinished tells the system not to reschedule this job.
                js.jobFinished(jm, false);
                break;
            }

            default: {
                // The target and argument casts throw ClassCastException if the tag does not match
                // the stored objects.
                RouteEditor ste = (RouteEditor) this.to;
                Typeface tf = (Typeface) this.argument;
                ste.setTypeface(tf);
            }
        }
    }
}
