/*
 * Plays a video from the URL extra in a VideoView and shows a loading view until the player is
 * prepared. The TYPE extra decides the controls: only VIDEOS gets a MediaController, which starts
 * hidden and is toggled by taps on the video. The URL and TYPE extras are used without null
 * checks, so both must be present.
 */
package com.pelrorex.app.caststreams;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

public class PlayerActivity extends Activity {
    MediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        View decorView = getWindow().getDecorView();
        // Immersive mode combined with low profile dims the system bars.
        int uiOptions =  View.SYSTEM_UI_FLAG_IMMERSIVE |View.SYSTEM_UI_FLAG_LOW_PROFILE;
        decorView.setSystemUiVisibility(uiOptions);

        Bundle extras = getIntent().getExtras();

        final TextView ld = (TextView) findViewById(R.id.ld);
        VideoView vidView = (VideoView) findViewById(R.id.video_view);
        String url = extras.getString("URL");
        String type = extras.getString("TYPE");

        Uri vidUri = Uri.parse(url);


        vidView.setVideoURI(vidUri);

        // Any other TYPE plays with no on-screen controls.
        if(type.equals("VIDEOS")) {
            mediaController = new MediaController(this);
            mediaController.setAnchorView(vidView);
            vidView.setMediaController(mediaController);
            mediaController.hide();

            vidView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mediaController.isShowing()){
                        mediaController.hide();
                    }else{
                        mediaController.show();
                    }
                    Log.w("LH", "TH");
                }
            });
        }

        // Hides the loading view once the stream is ready to play.
        vidView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.i( "PREP", "NOW" );
                ld.setVisibility(View.INVISIBLE);
            }
        });

        // Called right away; VideoView begins playback once preparation finishes.
        vidView.start();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_faq, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The action bar Up button behaves like Back.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
