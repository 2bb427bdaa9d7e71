/*
 * Shows a leaderboard screen. onCreate inflates the layout, styles the heading and attaches a
 * ListViewAdapter to the list. onUpdate, called through the UpdateListener interface, rewrites the
 * heading with a friend count read from the adapter.
 */
package in.veltafen.sharkattack;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.common.CommonTools;

import in.veltafen.games.impl.GamesSDKImpl;

public class LeaderBoardActivity extends Activity implements UpdateListener {
    private TextView headingView;
    private ListView listView;
    private ListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaderboard_layout);
        GamesSDKImpl.getGamesSdk().getCurrentGameUser();
        headingView = (TextView)findViewById(R.id.leaderboard_headingView);
        headingView.setTextSize(CommonTools.TEXT_SIZE * 2);
        headingView.setTextColor(Color.BLACK);
        listView = (ListView)findViewById(R.id.listView);
        adapter = new ListViewAdapter(this,this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onUpdate() {
        if(adapter!=null){
            // The heading shows one less than the adapter's row count, so an adapter holding 5
            // rows yields "FRIENDS (4)".
            headingView.setText("FRIENDS ("+(adapter.getCount()-1)+")");
        }
    }
}
