/*
 * Shows a splash layout with the action bar hidden while InitiateDb runs in the background, then
 * opens MainActivity with two update-check flags and finishes itself.
 */
package pellerix.staar7th;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import pellerix.staar7th.asyncs.InitiateDb;
import pellerix.staar7th.interfaces.AsyncResponse;

public class SplashActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //hide toolbar
        getSupportActionBar().hide();

        // The callback ignores its output and redirects as soon as the task reports it is done.
        InitiateDb initiateDb = new InitiateDb(this, new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                redirectToMainActivity();
            }
        },false);
        initiateDb.execute();
    }

    private void redirectToMainActivity(){
        final Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra("checkForUpdate",true);
        mainIntent.putExtra("checkForDatabaseUpdate",true);
        startActivity(mainIntent);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
