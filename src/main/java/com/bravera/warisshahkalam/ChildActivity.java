/*
 * Shows the entries loaded by ListViewActivity on swipeable pages, one entry per page, starting at
 * the position passed in the "data" extra. It also lets the user copy or share the page on screen.
 * onCreate takes the shared list, loads a banner and an interstitial ad, builds the pager with
 * SamplePagerAdapter and wires the copy and share buttons. Sharing goes through showalertdialog.
 * Its Text button sends the page's plain text, and its Image button runs takeScreenshot,
 * saveBitmap and shareIt in that order, with shareIt reading the file path that saveBitmap leaves
 * in imagePath. Copy and both shares read the page through mViewPager.getCurrentItem(), so they
 * follow the user's swipes rather than the starting position.
 */
package com.bravera.warisshahkalam;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ChildActivity extends AppCompatActivity {

    /**
     * Both buttons are hidden along with the banner while the image share captures the screen,
     * then shown again.
     */
    LinearLayout sharebtn, copybtn;
    ViewPager mViewPager;
    /**
     * onCreate replaces this empty list with the list that ListViewActivity.values refers to at
     * that moment, so the list made here never reaches the pager.
     */
    ArrayList<String> values     =new ArrayList<>();
    AdView adView;
    AdRequest adRequest;
    InterstitialAd interstitial;
    /**
     * Static, so every instance of this screen shares it; each onCreate overwrites it with that
     * screen's starting position.
     */
    static int pos;
    /**
     * Raw HTML of the starting entry, read once in onCreate; copy and share read the current page
     * instead.
     */
    String gettext;
    /**
     * Set by saveBitmap and read by shareIt, which runs only after saveBitmap has returned true on
     * the same tap.
     */
    File imagePath;
    PagerAdapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child);

        LinearLayout bglayout = findViewById(R.id.bg_layout);
        // The cast needs the bg_layout background to be an AnimationDrawable. Each new frame fades
        // in over 2 s while the old one fades out over 4 s, so consecutive frames blend.
        AnimationDrawable animationDrawable = (AnimationDrawable) bglayout.getBackground();
        animationDrawable.setEnterFadeDuration(2000);
        animationDrawable.setExitFadeDuration(4000);
        animationDrawable.start();

        // Shares the list filled by ListViewActivity's database listener, so this screen shows
        // whatever that listener last stored; it is null if that list was never loaded (as after
        // the process restarts), and then this screen closes back to the list.
        values = ListViewActivity.values;
        if (values == null) { finish(); return; }
        //Admob Stuffs
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        adView = findViewById(R.id.adView);
        // One request object serves both the banner here and the interstitial below.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        // Loading starts now so the ad may be ready by the time the copy button is pressed;
        // copying never waits for it.
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }
        });

        //Get position from intent
        pos = getIntent().getIntExtra("data", 0);
        // An intent without the "data" extra opens the first entry; any other value must be an
        // index into this same list, or get throws.
        gettext = values.get(pos);

        //find the views within xml
        sharebtn = findViewById(R.id.shareitem);
        copybtn = findViewById(R.id.copyitem);

        //setup View Pager
        mViewPager = findViewById(R.id.pager);
        // Passing false keeps the pages drawn in their normal order while the transformer animates
        // them.
        mViewPager.setPageTransformer(false, new ViewpagerTransformations());

        //setting the adapter
        adapter = new SamplePagerAdapter(this);
        mViewPager.setAdapter(adapter);
        // This call comes after setAdapter, because the pager has no pages before that; true asks
        // for a smooth scroll to the page.
        mViewPager.setCurrentItem(pos, true);

        //Animation
        YoYo.with(Techniques.RotateIn).duration(2000).playOn(sharebtn);
        YoYo.with(Techniques.RotateIn).duration(2000).playOn(copybtn);
        YoYo.with(Techniques.Landing).duration(2000).playOn(mViewPager);

        //Onclick Listeners
        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YoYo.with(Techniques.Tada).duration(1000).playOn(sharebtn);
                showalertdialog();
            }
        });

        copybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YoYo.with(Techniques.Tada).duration(1000).playOn(copybtn);
                // The interstitial is shown only if it has finished loading; the copy below runs
                // either way.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                // Html.fromHtml turns the stored HTML into styled text, and toString drops the
                // styling, so tags never reach the clipboard; for example "<b>abc</b>" is copied
                // as "abc".
                String text = Html.fromHtml(values.get(mViewPager.getCurrentItem())).toString();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The app name becomes the clip's label, and the visible text is the plain page
                // text.
                ClipData clip = ClipData.newPlainText(Constant.application_name, text);
                clipboard.setPrimaryClip(clip);
                Toasty.success(ChildActivity.this, "Copied to clipboard!", Toast.LENGTH_SHORT, true).show();
            }
        });
    }


    /**
     * Builds the share-choice dialog from a custom layout; its texts are set in code, which is
     * what the lint suppression covers. Either button closes the dialog once its share has
     * started.
     */
    @SuppressLint("SetTextI18n")
    private void showalertdialog() {
        //Setup AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Inflated with no parent because setView attaches the view to the dialog; the root's XML
        // layout params are therefore not applied.
        View dialogCustomView = getLayoutInflater().inflate(R.layout.alertdialog_custom_view, null);
        YoYo.with(Techniques.RollIn).duration(200).playOn(dialogCustomView);
        builder.setView(dialogCustomView);


        TextView txt_title = dialogCustomView.findViewById(R.id.dialog_title);
        TextView txt_message = dialogCustomView.findViewById(R.id.dialog_tv);
        Button btn_positive = dialogCustomView.findViewById(R.id.dialog_positive_btn);
        Button btn_negative = dialogCustomView.findViewById(R.id.dialog_negative_btn);


        YoYo.with(Techniques.StandUp).duration(3000).playOn(txt_title);
        YoYo.with(Techniques.RubberBand).duration(3000).playOn(txt_message);
        YoYo.with(Techniques.RollIn).duration(3000).playOn(btn_positive);
        YoYo.with(Techniques.RollIn).duration(3000).playOn(btn_negative);

        txt_title.setText("Share Options!!");
        txt_message.setText("Please select sharing option below?");
        btn_positive.setText("Text");
        btn_negative.setText("Image");

        // create follows setView so the dialog holds the custom view, and the final reference lets
        // both listeners close it.
        final AlertDialog dialog = builder.create();

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page's plain text, a blank line, then "Shared via:" and the store link built
                // from the package name; for a page holding "<b>abc</b>" it starts with "abc".
                String shareText = Html.fromHtml(values.get(mViewPager.getCurrentItem())).toString() + "\n\n" + "Shared via: " + "http://play.google.com/store/apps/details?id=" + Constant.package_name;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, Constant.application_name);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                ChildActivity.this.startActivity(Intent.createChooser(shareIntent, "Share!"));
                dialog.cancel();
            }
        });

        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the dialog, both buttons and the banner, then captures and saves. It
                // starts the share only when the save worked and restores the three views whatever
                // the outcome. Without the permission, saveBitmap requests it and returns false,
                // so nothing is shared on that tap.
                dialog.hide();
                sharebtn.setVisibility(View.GONE);
                copybtn.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
                Bitmap bitmap = takeScreenshot();
                if (saveBitmap(bitmap))
                    shareIt();
                sharebtn.setVisibility(View.VISIBLE);
                copybtn.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
                dialog.cancel();
            }
        });

        dialog.show();
    }


    /**
     * Captures the window's root view through its drawing cache and returns that cached bitmap.
     * The black background is set before the cache is read and stays on the root view afterwards,
     * as does the enabled cache.
     */
    public Bitmap takeScreenshot() {
        View v = findViewById(android.R.id.content).getRootView();
        v.setDrawingCacheEnabled(true);
        v.setBackgroundColor(Color.BLACK);
        return v.getDrawingCache();
    }

    /** Returns whether the image was written; without the write permission it asks for it and writes nothing. */
    private boolean saveBitmap(Bitmap bitmap) {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A result other than PERMISSION_GRANTED triggers the runtime request; 23 is the
        // request code. Once granted, choosing Image again shares.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 23);
            return false;
        }
        int c = 0;
        // Logs the counter once: the write permission is granted by here, so this never spins.
        do //Until granted
        {
            Log.e("Permission: ", "" + c++);
        } while (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);

        // The file sits at the top of external storage and is named after the app, for example
        // "Waris Shah Kalam.png", so each image share overwrites the previous file.
        imagePath = new File(Environment.getExternalStorageDirectory() + "/" + Constant.application_name + ".png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            // Written as PNG, as the name says; PNG ignores the quality.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // Flushing and closing before returning true means the file is complete when shareIt
            // hands it on.
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
            return false;
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            return false;
        }
        return true;

    }

    /**
     * Sends the saved image with the page's text and the store link. It must follow a successful
     * saveBitmap, since it reads imagePath, and it passes the image as a file URI.
     */
    private void shareIt() {

        Uri uri = Uri.fromFile(imagePath);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        String shareText = Html.fromHtml(values.get(mViewPager.getCurrentItem())).toString() + "\n\n" + "Shared via: " + "http://play.google.com/store/apps/details?id=" + Constant.package_name;
        share.putExtra(Intent.EXTRA_SUBJECT, "My score in " + Constant.application_name);
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share via"));

    }

    /**
     * Uses the same client menu as ListViewActivity; onOptionsItemSelected below handles the same
     * four items.
     */
    public boolean onCreateOptionsMenu(Menu menu) { getMenuInflater().inflate(R.menu.client, menu); return true; }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { // Handle presses on the action bar items
        // Feedback opens a mail chooser addressed to Constant.email, share sends the store link as
        // text, and rate and more open store URIs. Each handled item returns true to mark the
        // press as consumed; other ids go to the parent.
        switch (item.getItemId()) {
            case R.id.feedback: Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", Constant.email, null)); emailIntent.putExtra(Intent.EXTRA_SUBJECT, Constant.application_name); startActivity(Intent.createChooser(emailIntent, "Send email...")); return true;
            case R.id.share: Intent shareIntent = new Intent(Intent.ACTION_SEND); shareIntent.setType("text/plain"); shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT); shareIntent.putExtra(Intent.EXTRA_SUBJECT, Constant.application_name); shareIntent.putExtra(Intent.EXTRA_TEXT, "Check this android app: http://play.google.com/store/apps/details?id=" + Constant.package_name); startActivity(Intent.createChooser(shareIntent, "Share App!")); return true;
            case R.id.rate: startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Constant.package_name))); return true;
            case R.id.more: startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + Constant.developer_name))); return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    /**
     * One scrollable page per entry of values, showing the entry's HTML as formatted text.
     */
    class SamplePagerAdapter extends PagerAdapter {
        /**
         * Used only to build each page's views.
         */
        Context context;

        SamplePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // One page per entry, so page positions equal indexes into values and into the list
            // screen's rows.
            return values.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is a TextView inside a ScrollView, so long entries scroll vertically while
            // the pager handles horizontal swipes. The size 20 is in sp, and the padding of 48 is
            // in pixels.
            TextView text = new TextView(context);
            text.setText(Html.fromHtml(values.get(position)));
            text.setTextColor(Color.DKGRAY);
            text.setTextSize(20);
            text.setPadding(48, 48, 48, 48);
            ScrollView page = new ScrollView(context);
            page.addView(text);
            // The page must be added to the container here; destroyItem later removes the same
            // object when the pager drops it.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
