/*
 * Runs a task's doInBackground on the RxJava io scheduler and hands the outcome to onPostExecute
 * on the Android main thread. execute wraps the arguments, starts a TaskRunner, and adds its
 * subscription to the CompositeDisposable passed in, so disposing that container cancels runs
 * still pending. onPreExecute runs on the calling thread before the work is scheduled.
 * onPostExecute gets the first result, or null when the work fails.
 */
package app.task;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class BackgroundTask2<Params, Result> {

    public final CompositeDisposable queue;

    public BackgroundTask2(CompositeDisposable subscriptions) {
        this.queue = subscriptions;
    }

    public static CompositeDisposable getQueue(BackgroundTask2 task) {
        return task.queue;
    }

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... values);

    public void onPostExecute(Result result) {
    }

    public final synchronized void execute(Params... paramsArrays) {
        TaskParams params = new TaskParams<>(this, paramsArrays);
        queue.add(
                new TaskRunner(
                        params
                )
                        .start()
        );
    }

    public final class TaskRunner {

        public final TaskParams params;
        public Disposable disposable;

        public TaskRunner(TaskParams params) {
            this.params = params;
        }

        public synchronized Disposable start() {
            params.task.onPreExecute();
            // compute wraps the result in a TaskParams, so a non-null item always reaches
            // subscribe. The returned disposable is also kept in the field so handleError can take
            // it out of the queue.
            return disposable =
                    Flowable.fromCallable(() -> compute())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    taskParams -> deliverResult(taskParams),
                                    error -> handleError(error)
                            );
        }

        // Drops this run's subscription when the background work fails; other runs go on.
        private void handleError(Throwable error) {
            try {
                // CompositeDisposable.remove also disposes the subscription. Errors here are
                // swallowed so onPostExecute(null) still runs.
                getQueue(BackgroundTask2.this).remove(disposable);
            } catch (Throwable t) {
            }
            try {
                params.task.onPostExecute(null);
            } catch (Throwable t) {
            }
        }

        private TaskParams compute() throws Exception {
            return new TaskParams(params.task, params.task.doInBackground(params.values));
        }

        private void deliverResult(TaskParams results) {
            try {
                // compute passes the result as a single vararg, which gives a one-element array,
                // so this branch hands on that element, and it is null when doInBackground
                // returned null. Exceptions thrown by onPostExecute are swallowed.
                if (results.values == null || results.values.length <= 0) {
                    results.task.onPostExecute(null);
                } else {
                    results.task.onPostExecute(results.values[0]);
                }
            } catch (Throwable t) {
            }
        }
    }

    public final class TaskParams<Data> {
        public final BackgroundTask2 task;
        public final Data[] values;

        public TaskParams(BackgroundTask2 task, Data... data) {
            this.task = task;
            this.values = data;
        }
    }
}
