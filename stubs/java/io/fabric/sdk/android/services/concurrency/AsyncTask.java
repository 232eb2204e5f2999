/*
 * Stand-in for Fabric's io.fabric.sdk.android.services.concurrency.AsyncTask, which no registry
 * serves. Fabric's class is a copy of the platform AsyncTask, so this hands the work on to it:
 * execute() queues the task, doInBackground runs on a worker and onPostExecute on the main thread.
 */
package io.fabric.sdk.android.services.concurrency;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
