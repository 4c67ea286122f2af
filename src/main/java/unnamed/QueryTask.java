/*
 * AsyncTask that calls HttpHelper.getWithHeadersString with its first two arguments and keeps the
 * returned string. Callers can then poll getResult and isFinished instead of using a callback.
 */
package unnamed;

import android.os.AsyncTask;

public class QueryTask extends AsyncTask<String, Integer, String> {
    private String result = null;
    private boolean finished = false;

    public String getResult() {
        return this.result;
    }

    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public void onPostExecute(String result)
    {
        this.result = result;
        this.finished = true;
    }

    @Override
    public String doInBackground(String... param)
    {
        // Needs at least two parameters; executing with fewer throws
        // ArrayIndexOutOfBoundsException on the worker thread.
        result = HttpHelper.getWithHeadersString(param[0], param[1]);
        finished = true;
        return result;
    }
}
