/*
 * Checks that two BackgroundTask2 instances built on one CompositeDisposable run independently:
 * the second throws while the first still sleeps, and the first must still deliver its result.
 */
package com.lantevik.smartapp;

import static com.lantevik.smartapp.JobSupport.*;
import static org.junit.Assert.assertTrue;

import app.task.BackgroundTask2;
import io.reactivex.disposables.CompositeDisposable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule every job's server call rests on: a screen's background tasks share one queue. */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {

    @Test
    public void aFailingTaskLeavesTheOtherTasksOfItsScreenRunning() {
        CompositeDisposable screen = new CompositeDisposable();
        String[] delivered = new String[1];
        // Sleeps 500 ms so it is still running when the other task fails.
        new BackgroundTask2<Void, String>(screen) {
            @Override
            public String doInBackground(Void... voids) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {
                }
                return "done";
            }

            @Override
            public void onPostExecute(String result) {
                delivered[0] = result;
            }
        }.execute();
        new BackgroundTask2<Void, String>(screen) {
            @Override
            public String doInBackground(Void... voids) {
                throw new IllegalStateException("no answer");
            }
        }.execute();
        // Passes only if the failure did not stop the sleeping task's onPostExecute.
        assertTrue(waitFor(() -> "done".equals(delivered[0])));
    }
}
