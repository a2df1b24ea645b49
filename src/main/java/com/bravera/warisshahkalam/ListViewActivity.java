/*
 * Lists the entries under the recycler_data node of the Firebase Realtime Database as plain text
 * and opens ChildActivity at the tapped position. onCreate sets up the background, ads and
 * adapter, then runs GetDataFromFirebase. That task registers a value listener that stores each
 * snapshot in the static values list and refills the adapter. Taps are wired in onPostExecute, and
 * each tap records itemPosition. If an interstitial is loaded it is shown, and its close handler
 * calls startChildActivity; otherwise startChildActivity runs at once. ChildActivity reads values
 * directly, so row order must match that list, which the refill loop keeps.
 */
package com.bravera.warisshahkalam;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lazygeniouz.house.ads.HouseAdsNative;
import com.lazygeniouz.house.ads.listener.NativeAdListener;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Random;

public class ListViewActivity extends AppCompatActivity {

    CardView cardview;
    AdView adView;
    AdRequest adRequest;
    ProgressDialog pd;
    ListView listview;
    TextView t;
    /**
     * Holds the plain-text form of each entry in the same order as values, so a row position is
     * also an index into values.
     */
    ArrayAdapter<String> adapter;
    private InterstitialAd interstitial;
    /**
     * A field because the interstitial's close handler starts the child screen later, after the
     * tap handler has returned.
     */
    private int itemPosition;
    /**
     * Static so ChildActivity can read it. It stays null until the first snapshot arrives, and
     * each later snapshot replaces it.
     */
    public static ArrayList<String> values;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
        AppRater.app_launched(this);



        LinearLayout bglayout = findViewById(R.id.bg_layout);
        YoYo.with(Techniques.StandUp).duration(2000).playOn(bglayout);

        AnimationDrawable animationDrawable = (AnimationDrawable) bglayout.getBackground();
        animationDrawable.setEnterFadeDuration(2000);
        animationDrawable.setExitFadeDuration(4000);
        animationDrawable.start();

        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

        cardview = findViewById(R.id.card_view);

        //Admob Stuffs
        adView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        // Shows either the banner or the house ad; see chooseAd.
        chooseAd();

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {

                super.onAdClosed();
                // Loads a fresh ad so a later tap can show one again, then opens the screen the
                // tap asked for.
                interstitial.loadAd(adRequest);
                startChildActivity();
            }
        });

        listview = findViewById(R.id. list);
        pd = new ProgressDialog(this, R.style.ProgressDialogTheme);

        // Only warns; the load below still starts.
        if(!isInternetOn()){
            Toasty.error(ListViewActivity.this, "Check internet connection...",Toast.LENGTH_LONG, true).show();
        }


        // Each row inflates list_single and puts its string into the txt view.
        adapter = new ArrayAdapter<String>(this, R.layout.list_single,R.id.txt);


        // The thread-pool executor keeps this task from waiting behind other tasks on the default
        // serial executor.
        new GetDataFromFirebase().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }


    /**
     * Returns true when the mobile or wifi network is connected or connecting, and false in every
     * other case, including when both infos are null. Example: wifi CONNECTING with mobile
     * DISCONNECTED gives true, because the first test is checked before the DISCONNECTED branch.
     */
    public final boolean isInternetOn() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec =(ConnectivityManager)getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections; a device without a mobile radio (or wifi) has no info for it
        NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mobile != null && (mobile.getState() == NetworkInfo.State.CONNECTED || mobile.getState() == NetworkInfo.State.CONNECTING)
                || wifi != null && (wifi.getState() == NetworkInfo.State.CONNECTING || wifi.getState() ==NetworkInfo.State.CONNECTED ))
        {
            // if connected with internet

            return true;

        } else if (mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED || wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED) {

            return false;
        }
        return false;
    }

    /**
     * doInBackground only registers the listener and returns. The data arrives later through
     * callbacks that the Firebase client delivers on the main thread, so onPostExecute may run
     * before any rows exist.
     */
    private class GetDataFromFirebase extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog appears only when a network is up; offline, the listener still
            // runs but nothing shows it.
            if(isInternetOn()){
            pd.setTitle("Please Wait");
            pd.setMessage("Loading");
            pd.show();}
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("recycler_data");
            // Keeps a local copy of this node synced, so the listener can be served from it.
            myRef.keepSynced(true);
            // The listener fires once with the current data and again on every change to the node.
            myRef.addValueEventListener(new ValueEventListener() {
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // The cast holds when the node's children are keyed 0, 1, 2 and so on, which
                    // the client returns as a list.
                    ListViewActivity.values = (ArrayList<String>) snapshot.getValue();

                    // Each call replaces the entries, so a later change doesn't repeat them.
                    adapter.clear();
                    for(int i = 0;i<values.size();i++) {
                        // Rows get only the plain text, while values keeps the HTML for
                        // ChildActivity to render.
                        adapter.add(Html.fromHtml(values.get(i)).toString());
                    }

                    // Setting the adapter on every snapshot is what first attaches it to the list.
                    listview.setAdapter(adapter);

                    if(pd.isShowing())
                        pd.hide();
                    YoYo.with(Techniques.FlipInX).duration(2000).playOn(listview);
                }

                public void onCancelled(@NonNull DatabaseError error) {
                    // Read errors hide the progress dialog and show a toast; values keeps whatever
                    // it last held.
                    System.out.println("Failed to read value. " + error.toException());
                    if(pd.isShowing())
                        pd.hide();
                    Toasty.error(ListViewActivity.this, "Failed to load data...", Toast.LENGTH_LONG, true).show();
                }
            });
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);


         // Attached right after the listener is registered, so taps work as soon as rows appear.
         listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    YoYo.with(Techniques.Tada).duration(200).playOn(view);
                    itemPosition = position;


                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }else
                    {
                        startChildActivity();
                    }
                }
            });

        }
    }

    /**
     * Passes itemPosition as the "data" extra, which ChildActivity uses both as its starting page
     * and as the index into values.
     */
    private void startChildActivity() {
        Intent intent = new Intent(this, ChildActivity.class);
        intent.putExtra("data", itemPosition);
        startActivity(intent);
    }


/**
 * Picks one ad with equal chance: nextInt(2) gives 0 or 1. A 0 hides the card and loads the
 * banner. A 1 hides the banner and fills the card from the house-ads JSON; the card shows only
 * after that load succeeds and stays hidden if it fails.
 */
private void chooseAd(){
    Random random = new Random();
    int i = random.nextInt(2);
        if(i == 0)
    {
        cardview.setVisibility(View.GONE);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(adRequest);
    }
        else
    {
            adView.setVisibility(View.GONE);
        final HouseAdsNative mHouseAdsNative = new HouseAdsNative(this, Constant.houseAdsURL);
        mHouseAdsNative.setNativeAdView(cardview);
        mHouseAdsNative.usePalette(false);
        mHouseAdsNative.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded() {
                cardview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoadFailed(Exception e) {
                cardview.setVisibility(View.GONE);
            }
        });
        mHouseAdsNative.loadAds();
    }
}

    /**
     * Inflates the client menu shared with ChildActivity.
     */
    public boolean onCreateOptionsMenu(Menu menu) { getMenuInflater().inflate(R.menu.client, menu); return true; }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { // Handle presses on the action bar items
        // Same items and handling as in ChildActivity: each handled item starts an outside
        // activity and returns true, and other ids go to the parent.
        switch (item.getItemId()) {
            case R.id.feedback: Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", Constant.email, null)); emailIntent.putExtra(Intent.EXTRA_SUBJECT, Constant.application_name);  startActivity(Intent.createChooser(emailIntent, "Send email..."));  return true;
            case R.id.share: Intent shareIntent = new Intent(Intent.ACTION_SEND); shareIntent.setType("text/plain"); shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT); shareIntent.putExtra(Intent.EXTRA_SUBJECT, Constant.application_name); shareIntent.putExtra(Intent.EXTRA_TEXT, "Check this android app: http://play.google.com/store/apps/details?id="+Constant.package_name);  startActivity(Intent.createChooser(shareIntent, "Share App!")); return true;
            case R.id.rate: startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+Constant.package_name))); return true;
            case R.id.more: startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"+Constant.developer_name)));   return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

}
