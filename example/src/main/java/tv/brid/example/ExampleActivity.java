package tv.brid.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.api.BridPlayerBuilder;

/** The app's part: a FrameLayout on screen, the player built into it, listeners that print what they get. */
public class ExampleActivity extends Activity {
    BridPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        setContentView(frame);
        player = new BridPlayerBuilder(this, frame).build();
        player.setBridListener((name, value) -> System.out.println("event: " + name + " " + value));
        player.setBridLogListener(line -> System.out.println("log: " + line));
    }
}
