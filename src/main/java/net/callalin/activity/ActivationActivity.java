/*
 * Shows the activation layout and nothing else; an error while creating it is logged instead of
 * ending the app.
 */
package net.callalin.activity;

import android.app.Activity;
import android.os.Bundle;

import net.callalin.R;
import net.callalin.util.Logger;

public class ActivationActivity extends Activity {
        @Override
        public void onCreate(Bundle icicle) {
        	try{
                super.onCreate(icicle); 
                setContentView(R.layout.activation);
        	}catch (Throwable x) {
                Logger.error(x);
        	}
        }
}
