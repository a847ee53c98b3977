/*
 * Builds a three-page tabbed home screen with a feed list, a team grid and a profile page, each
 * tab shown by an Iconify icon rather than a title. The list and grid read JSON text cached in
 * UserDB under FEEDS and TEAMS. When that cache holds "NULL" (or "[]" for feeds), they fetch it
 * through HttpManager; the reply reaches processFinish, is written back to UserDB and becomes the
 * adapter. Tapping a feed either resolves a link through HttpManager for a connected cast session
 * or hands the URL to HomeActivity for local playback. The profile switches and a once-a-second
 * timer in the list page write UserDB flags and HomeActivity's static player state.
 */
package com.pelrorex.app.caststreams;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.cast.MediaStatus;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link android.support.v4.app.FragmentPagerAdapter} that returns a fragment corresponding to
 * one of the app sections.
 */

public class AppSectionsPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider{

    /**
     * Tab titles are blank padding, so the tab strip shows only icons. getCount reports one fewer
     * than this array's length, so only the first three entries are ever reached.
     */
    public String[] sections = {"     ","     ","     ", "     "};

    private Context context;

    public AppSectionsPagerAdapter(FragmentManager fm, Context pcontext) {
        super(fm);
        context = pcontext;
    }

    /**
     * Title and description of the last tapped feed row, read back by ListFragment.processFinish
     * when a link reply arrives. Being static, they are shared by every ListFragment instance.
     */
    public static String lItem;
    public static String lDesc;

    @Override
    public Fragment getItem(int i) {
        UserDB userHelper = new UserDB(context);
        // Position 0 is the feed list and 1 is the team grid. Any other position (only 2, given
        // getCount) is the profile page.
        switch (i) {
            case 0:
                return new ListFragment();
            case 1:
                return new GridFragment();
            default:
                // Profile values are read once here and passed as fragment arguments, so the
                // profile page shows what UserDB held when getItem ran.
                String name = userHelper.getQuery("NAME");
                String profile_pic = userHelper.getQuery("PROFILE_PIC");
                String uname = userHelper.getQuery("USERNAME");

                Fragment fragment = new ProfileSectionFragment();
                Bundle args = new Bundle();

                args.putString("name", name);
                args.putString("profile_pic", profile_pic);
                args.putString("uname", uname);
                fragment.setArguments(args);

                return fragment;
        }
    }

    @Override
    public int getCount() {
        return sections.length-1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return sections[position];
    }

    /**
     * Maps a page to its Font Awesome glyph: film for the list, play circle for the grid, and user
     * for every other position.
     */
    public Iconify.IconValue getPageIcon(int position) {
        Iconify.IconValue value;
        switch (position) {
            case 0: value = Iconify.IconValue.fa_film; break;
            case 1: value = Iconify.IconValue.fa_play_circle; break;
            default: value = Iconify.IconValue.fa_user; break;
        }
        return value;
    }

    @Override
    public Drawable getPageIconResId(int position) {
        // PagerSlidingTabStrip calls this for each tab, and every icon is built in the unselected
        // color at action bar size.
        return new IconDrawable(context, getPageIcon(position))
                .colorRes(R.color.unselected_color)
                .actionBarSize();
    }

    /**
     * Expects the argument bundle filled by getItem. Its two switches mirror and persist the
     * ISFULL and ISTV flags.
     */
    public static class ProfileSectionFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

            Bundle args = getArguments();
            String ppic = args.getString("profile_pic");
            String name = args.getString("name");
            String uname = args.getString("uname");

            final SwitchCompat full = (SwitchCompat) rootView.findViewById(R.id.isFull);
            final SwitchCompat tv = (SwitchCompat) rootView.findViewById(R.id.isTv);

            final UserDB userHelper = new UserDB(getActivity());

            TextView nameView = (TextView) rootView.findViewById(R.id.display_name);
            nameView.setText(name);

            TextView emailView = (TextView) rootView.findViewById(R.id.display_email);
            emailView.setText(uname);

            ImageView mImageView = (ImageView) rootView.findViewById(R.id.profile_pic);

            // The string "NULL" selects the bundled placeholder drawable. Any other value is
            // handed to Picasso as an image location.
            if("NULL".equals(ppic)){
                Picasso.with(getActivity()).load(R.drawable.pic).into(mImageView);
            }else{
                Picasso.with(getActivity()).load(ppic).into(mImageView);
            }

            // TV mode is on only for "1"; every other stored value, including "NULL", leaves the
            // switch off.
            String isTv = userHelper.getQuery("ISTV");
            if(isTv.equals("1")) {
                tv.setChecked(true);
            }else{
                tv.setChecked(false);
            }

            String isFull = userHelper.getQuery("ISFULL");
            // Full screen defaults to on: both "1" and the unset "NULL" check the switch.
            if(isFull.equals("1") || isFull.equals("NULL") ) {
                full.setChecked(true);
            }else{
                full.setChecked(false);
            }

            // Listeners are attached only after the initial setChecked calls, so restoring the
            // stored state does not fire them. For the TV switch, firing would also force an
            // orientation change.
            full.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    Log.v("Switch State=", "" + isChecked);
                    if(isChecked) {
                        userHelper.setQuery("ISFULL", "1");
                    }else{
                        userHelper.setQuery("ISFULL", "0");
                    }
                }
            });

            // Turning TV mode on forces landscape and turning it off forces portrait, then "1" or
            // "0" is saved. GridFragment reads the same flag to choose four columns.
            tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    Log.v("Switch State=", "" + isChecked);
                    if(isChecked) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        userHelper.setQuery("ISTV", "1");
                    }else{
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        userHelper.setQuery("ISTV", "0");
                    }
                }
            });

            return rootView;
        }
    }

    /**
     * Team grid. When any teams exist, cell 0 is a fixed "Recent" entry and the remaining cells
     * follow the team array in order, so a click position is one more than its team index.
     */
    public static class GridFragment extends Fragment implements HttpManager.AsyncResponse {
        private GridView gridView;
        private CategoryAdapter cAdapter;
        Context context;
        JSONArray team;
        GridFragment gContext;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View fragmentView = inflater.inflate(R.layout.fragment_gridview, container, false);

            gridView = (GridView) fragmentView.findViewById(R.id.gridView);

            context = this.getActivity();

            gContext = this;

            UserDB userHelper = new UserDB(context);

            // TEAMS holds the team array as JSON text after a successful fetch. The value "NULL"
            // makes the grid fetch instead.
            String tms = userHelper.getQuery("TEAMS");

            if(!"NULL".equals(tms)) {
                try {
                    team = new JSONArray(tms);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // The cache is parsed a second time here to build the adapter. A parse failure in
            // either block is only printed.
            if(!"NULL".equals(tms)) {
                try {
                    cAdapter = new CategoryAdapter(this.getActivity(), getTeamArr(new JSONArray(tms)));
                    gridView.setAdapter(cAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                HttpManager httpmanager = new HttpManager(context);
                httpmanager.delegate = this;
                httpmanager.getTeams();
            }

            // TV mode widens the grid to four columns; otherwise the layout's column count stands.
            if(userHelper.getQuery("ISTV").equals("1")){
                gridView.setNumColumns(4);
            }

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Intent intent = new Intent(gContext.context, VideosActivity.class);
                    String sName;
                    String name;

                    try {
                        // Position 0 is the Recent cell and is sent as team code "RECENT". Any
                        // other position reads team entry position-1; for example, position 3
                        // reads team index 2. The entry's shortName goes to VideosActivity as TEAM
                        // and its name goes as NAME.
                        if(position == 0){
                            sName = "RECENT";
                            name = "Recent";
                        }else{
                            sName = team.getJSONObject(position-1).getString("shortName");
                            name = team.getJSONObject(position-1).getString("name");
                        }

                        intent.putExtra("TEAM",sName);
                        intent.putExtra("NAME",name);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            return fragmentView;
        }

        /**
         * Only a reply containing teamList is used. It is cached under TEAMS so later views skip
         * the request, then it replaces the grid's adapter.
         */
        @Override
        public void processFinish(JSONObject output) throws JSONException{
            UserDB userHelper = new UserDB(context);
            if(output.has("teamList")){
                team = output.getJSONArray("teamList");
                userHelper.setQuery("TEAMS", team.toString());
                cAdapter = new CategoryAdapter(this.getActivity(), getTeamArr(team));
                gridView.setAdapter(cAdapter);

            }
        }

        /**
         * Index 0 is "Recent" and index i+1 is team i's name, or "no name" if the team has none;
         * teams A and B give [Recent, A, B]. An entry that is not an object leaves a null slot. An
         * empty array yields an empty result, which also means no Recent cell.
         */
        private String[] getTeamArr(JSONArray teams){
            String[] teamArr = new String [teams.length()+1];
            teamArr[0] ="Recent";

            for(int i=0 ; i < teams.length(); i++){
                try {
                    if(teams.getJSONObject(i).has("name")){
                        teamArr[i+1] = teams.getJSONObject(i).getString("name");
                    }else{
                        teamArr[i+1] = "no name";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (teams.length() <= 0){
                teamArr = new String[0];
            }

            return teamArr;
        }

    }

    /**
     * Feed list. It shows cached FEEDS entries and starts playback on tap, and while its view
     * exists it polls HomeActivity's player state every second.
     */
    public static class ListFragment extends android.support.v4.app.ListFragment implements HttpManager.AsyncResponse {

        TextView loadList;
        TextView noList;
        private Context context;
        UserDB userHelper;
        private ListAdapterFragment adapterCustom;
        private Timer timer;
        private TimerTask mTimerTask;
        /**
         * Bound to the looper of the thread that constructs the fragment, so posted work runs
         * there rather than on the Timer's thread.
         */
        private final Handler timerHandler = new Handler();
        private ListFragment listContext;
        ListView lv;
        private View view;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.list_fragment, container, false);

            context = this.getActivity();

            listContext = this;

            userHelper = new UserDB(context);

            HttpManager httpmanager = new HttpManager(context);
            httpmanager.delegate = listContext;

            loadList = (TextView) view.findViewById(R.id.load_list);
            lv = (ListView) view.findViewById(android.R.id.list);
            noList = (TextView) view.findViewById(R.id.no_list);

            String feed_vid = userHelper.getQuery("FEEDS");

            // An unset or empty cache shows the loading text and requests feeds; the reply arrives
            // in processFinish under "feeds".
            if(feed_vid.equals("NULL") || feed_vid.equals("[]")) {
                loadList.setVisibility(View.VISIBLE);
                httpmanager.getFeeds();
            }else {
                JSONArray feed_vid_json;

                try {
                    feed_vid_json = new JSONArray(feed_vid);

                    if (feed_vid.length() == 0) {
                        lv.setVisibility(View.GONE);
                        noList.setVisibility(View.VISIBLE);
                    }else{
                        // All five arrays are built from the same feed array, so index i of each
                        // describes entry i: name, description, home object, away object and
                        // update time.
                        adapterCustom = new ListAdapterFragment(getActivity(), getVidArr(feed_vid_json), getVidDescArr(feed_vid_json), getHomeObj(feed_vid_json),  getAwayObj(feed_vid_json), getTimeArr(feed_vid_json));
                        this.setListAdapter(adapterCustom);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Each tick posts to timerHandler, because the Timer runs its task on its own
            // background thread while this work updates UserDB and HomeActivity's static flag.
            mTimerTask = new TimerTask(){
                @Override
                public void run() {
                    timerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int ps = HomeActivity.getPlayerState();
                            HomeActivity.getMediaType();
                            // Only the playing and paused states are written to STATE; any other
                            // state keeps the last stored value.
                            if(MediaStatus.PLAYER_STATE_PLAYING == ps) {
                                userHelper.setQuery("STATE", "PLAY");
                            }else if(MediaStatus.PLAYER_STATE_PAUSED == ps){
                                userHelper.setQuery("STATE", "PAUSE");
                            }

                            // Buffering counts as playing for HomeActivity.isPlaying, although it
                            // leaves STATE unchanged.
                            if(ps==MediaStatus.PLAYER_STATE_PLAYING || ps==MediaStatus.PLAYER_STATE_PAUSED || ps==MediaStatus.PLAYER_STATE_BUFFERING){
                                HomeActivity.isPlaying = true;
                            }else{
                                HomeActivity.isPlaying = false;
                            }
                        }
                    });

                }
            };

            timer = new Timer();
            // The first tick fires after 10 ms, then one fires every 1000 ms.
            timer.schedule(mTimerTask, 10, 1000);

            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Stops the timer that onCreateView started. Each recreated view schedules a new
            // timer, so without this call the old ones would keep writing to UserDB.
            timer.cancel();
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            super.onListItemClick(l, v, position, id);

            TextView listItem = (TextView) v.findViewById(R.id.list_item_name);
            TextView listDesc = (TextView) v.findViewById(R.id.list_item_desc);
            // Stored statically so that processFinish can title the link when it arrives later.
            lItem = (String) listItem.getText();
            lDesc = (String) listDesc.getText();

            UserDB userHelper  = new UserDB(context);
            String url = "";

            try {
                String vid = userHelper.getQuery("FEEDS");
                JSONArray fd = new JSONArray(vid);
                // The URL is the first element of the url array in the FEEDS entry at the tapped
                // position, so the row order must match the cached array. On failure the URL stays
                // "".
                url = fd.getJSONObject(position).getJSONArray("url").getString(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // With a connected cast session, the URL goes through getGame and the returned link is
            // sent from processFinish. Otherwise HomeActivity plays it directly.
            if(HomeActivity.mCastSession != null && HomeActivity.mCastSession.isConnected()){
                HttpManager httpmanager = new HttpManager(context);
                httpmanager.delegate = this;
                httpmanager.getGame(url);
            }else {
                HomeActivity ha = (HomeActivity) getActivity();
                ha.playMedia("FEEDS", lItem, url);
            }
        }

        /**
         * One delegate serves two requests: the feed list from onCreateView and the link from
         * onListItemClick. Each key is checked independently.
         */
        @Override
        public void processFinish(JSONObject output) throws JSONException {
            if(output.has("feeds")) {
                loadList.setVisibility(View.GONE);
                JSONArray feed_vid = output.getJSONArray("feeds");
                // The list is cached even when empty; a later view then sees "[]" and fetches
                // again.
                userHelper.setQuery("FEEDS",feed_vid.toString());

                int length = feed_vid.length();

                if(length >  0) {
                    ListAdapterFragment adapterCustom1 = new ListAdapterFragment(context, getVidArr(feed_vid), getVidDescArr(feed_vid), getHomeObj(feed_vid),  getAwayObj(feed_vid),getTimeArr(feed_vid));
                    this.setListAdapter(adapterCustom1);
                }else{
                    loadList.setVisibility(View.GONE);
                    noList.setVisibility(View.VISIBLE);
                }
            }

            // Passes the link to HomeActivity.sendMedia with the title saved in lItem at tap time.
            if(output.has("link")) {
                String link = output.getString("link");
                HomeActivity.sendMedia("FEEDS",lItem, link);
            }
        }

        /**
         * Row titles come from each entry's nam key, with "no name" when the key is absent. A
         * non-object entry leaves its slot null.
         */
        private String[] getVidArr(JSONArray vid){
            int length = vid.length();
            String[] vidArr = new String [length];

            for(int i=0 ; i < vid.length(); i++){
                try {
                    if(vid.getJSONObject(i).has("nam")){
                        vidArr[i] = vid.getJSONObject(i).getString("nam");
                    }else{
                        vidArr[i] = "no name";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (length <= 0){
                vidArr = new String[0];
            }

            return vidArr;
        }

        /**
         * Update times come from the udate key; a missing key also yields "no name".
         */
        private String[] getTimeArr(JSONArray vid){
            int length = vid.length();
            String[] vidArr = new String [length];

            for(int i=0 ; i < vid.length(); i++){
                try {
                    if(vid.getJSONObject(i).has("udate")){
                        vidArr[i] = vid.getJSONObject(i).getString("udate");
                    }else{
                        vidArr[i] = "no name";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (length <= 0){
                vidArr = new String[0];
            }

            return vidArr;
        }

        /**
         * Descriptions come from the desc key, using the same "no name" fallback.
         */
        private String[] getVidDescArr(JSONArray vid){
            String[] vidDescArr = new String [vid.length()];

            for(int i=0 ; i < vid.length(); i++){
                try {
                    if(vid.getJSONObject(i).has("desc")){
                        vidDescArr[i] = vid.getJSONObject(i).getString("desc");
                    }else{
                        vidDescArr[i] = "no name";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return vidDescArr;
        }

        /**
         * A slot is null when an entry lacks home or is not an object; getAwayObj does the same
         * for away.
         */
        private JSONObject[] getHomeObj(JSONArray vid){
            int length = vid.length();
            JSONObject[] homeArr = new JSONObject[length];
            for(int i=0 ; i < vid.length(); i++){
                try {
                    if(vid.getJSONObject(i).has("home")){
                        homeArr[i] = vid.getJSONObject(i).getJSONObject("home");
                    }else{
                        homeArr[i] = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return homeArr;
        }

        private JSONObject[] getAwayObj(JSONArray vid){
            int length = vid.length();
            JSONObject[] awayArr = new JSONObject[length];
            for(int i=0 ; i < vid.length(); i++){
                try {
                    if(vid.getJSONObject(i).has("away")){
                        awayArr[i] = vid.getJSONObject(i).getJSONObject("away");
                    }else{
                        awayArr[i] = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return awayArr;
        }

    }
}
