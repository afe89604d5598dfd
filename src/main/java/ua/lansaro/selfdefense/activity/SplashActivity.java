package ua.lansaro.selfdefense.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ua.lansaro.selfdefense.R;
import ua.lansaro.selfdefense.activity.abstract_activity.NoActionbarActivity;
import ua.lansaro.selfdefense.util.Prefs;

public class SplashActivity extends NoActionbarActivity {

    /**
     * Both delays are in milliseconds: 2 seconds for the plain splash, then up to 6 seconds for
     * the trainer screen.
     */
    private static final short SLEEP_TIME = 2000;
    private static final short SLEEP_TIME_LONG = 6000;
    TextView trainerTitle;
    TextView trainerDescr;
    /** The wait of the current resume; a pause clears it. */
    private volatile Thread worker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

    }


    @Override
    protected void onResume() {
        super.onResume();

        final ImageView imageView = (ImageView) findViewById(R.id.splash);
        trainerTitle = (TextView) findViewById(R.id.trainer_title);
        trainerDescr = (TextView) findViewById(R.id.trainer_descr);

        // The waits run off the main thread, and the view changes go back to it through
        // imageView.post.
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The worker thread is captured here so the click handler, which runs on the main
                // thread, can interrupt it and cut the long wait short.
                final Thread thread = Thread.currentThread();
                try {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageResource(R.drawable.trener_man);
                            // tapping the trainer image skips the remaining wait
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    thread.interrupt();
                                }
                            });
                            trainerTitle.setVisibility(View.VISIBLE);
                            trainerDescr.setVisibility(View.VISIBLE);

                        }
                    });

                    // Whether this sleep runs out or is interrupted by a tap, the finally block
                    // moves on to the next screen, unless the splash was paused meanwhile.
                    Thread.sleep(SLEEP_TIME_LONG);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                        // The menu opens once preferences are set; otherwise the language screen
                        // is shown first. After a pause neither opens: the next resume waits anew.
                        if (worker != thread) {
                            // paused
                        } else if (Prefs.isSetted(SplashActivity.this)) {
                            startMenuActivity();
                        } else {
                            startLanguageActivity();
                        }
                }
            }
        });
        worker.start();


    }

    /**
     * Start the language activity
     */
    private void startLanguageActivity() {
        Intent intent = new Intent(this, LangActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so Back does not return to it.
        finish();
    }

    /**
     * Start menu activity
     */
    private void startMenuActivity() {
        Intent intent = new Intent(this, MenuActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        worker = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        trainerTitle = null;
        trainerDescr = null;
    }

}
