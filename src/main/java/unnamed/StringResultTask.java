/*
 * AsyncTask that sends its string parameters through HttpHelper in the background and records the
 * response; callers poll isDone and getResult, which are set only once onPostExecute runs.
 */
package unnamed;

import android.os.AsyncTask;

public class StringResultTask extends AsyncTask<String, Integer, String>
{		
    private String result = null;
    private boolean done = false;

    @Override
    public void onPostExecute(String result) {
        this.result = result;
        done = true;
    }

    public synchronized String getResult() {
        return result;
    }

    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public String doInBackground(String... params)
    {	
        // Needs at least three parameters; fewer throws ArrayIndexOutOfBoundsException.
        result = HttpHelper.postWithHeadersString(params[0],  params[1], params[2]);
        return result;
    }

}
