/*
 * Shared base for the app's server tasks: each subclass takes String parameters in doInBackground
 * and hands the server's String reply to onPostExecute. Most subclasses show the progress dialog
 * and start the next screen with the context held here, so setApplicationContext is called before
 * execute.
 */
package net.callalin.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class BaseAsyncTask extends AsyncTask<String, Void, String> {

    

//==============================================================================
    // Fields
    //==============================================================================
    protected ProgressDialog dialog;
    /**
     * Used to show MyProgressDialog and to start activities; subclasses also test it with
     * instanceof to decide whether to finish the screen that launched the task.
     */
    protected Context applicationContext;

//==============================================================================
    // Methods
    //==============================================================================
    /**
     * @return the applicationContext
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * @param applicationContext the applicationContext to set
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }
}
