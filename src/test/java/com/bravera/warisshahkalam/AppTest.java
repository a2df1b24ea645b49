/*
 * Robolectric tests that start the app's real launcher activity against a temporary JSON database
 * file and check its behaviour. They cover the list screen, the reading screen it opens, copying
 * and sharing, the options menus and the rate prompt. The helpers chain together: openRow calls
 * launch, and chosen reads the intent that a click has just started. Each call to
 * getNextStartedActivity takes one intent off the queue, so the order of those calls inside a test
 * matters.
 */
package com.bravera.warisshahkalam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * These are the rows the database below should produce once its HTML is shown as plain text:
     * the bold and italic tags are dropped and <br> becomes a newline.
     */
    static final String[] PLAIN = {"First\nline one", "Second", "Third"};

    @Before
    public void database() throws Exception {
        File file = File.createTempFile("database", ".json");
        Files.write(file.toPath(), "{\"recycler_data\": [\"<b>First</b><br>line one\", \"<i>Second</i>\", \"Third\"]}".getBytes());
        // The database reference reads the file named by this property each time a listener is
        // added. Writing the file before every test gives each launch the same three entries.
        System.setProperty("firebase.database", file.getPath());
    }

    /** Starts the app's launcher activity as Android does and waits until its list is loaded. */
    static ListViewActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        ListViewActivity activity = (ListViewActivity) Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup().get();
        // The item click listener is taken as the sign that the list has loaded. The loop idles
        // the main looper so that posted database callbacks run, and gives up after 500 rounds of
        // 10 ms. In that case it returns the activity anyway, and the test's own assertions then
        // fail.
        for (int i = 0; i < 500 && activity.listview.getOnItemClickListener() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    static ChildActivity openRow(int position) throws Exception {
        ListViewActivity list = launch();
        // The list assigns that row's position as its id too, so the click handler gets the same
        // number either way.
        list.listview.performItemClick(list.listview.getChildAt(position), position, position);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ChildActivity.class.getName(), intent.getComponent().getClassName());
        // The reading screen is told which row to open through the "data" extra. Building the
        // activity from this same intent opens it on that row.
        assertEquals(position, intent.getIntExtra("data", -1));
        ChildActivity child = Robolectric.buildActivity(ChildActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return child;
    }

    /** The inner intent of the chooser that the activity started last. */
    static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // This fails the test unless the last start went through a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static Dialog shareDialog(ChildActivity child) {
        // The share button opens a dialog. Its positive button shares the page as text and its
        // negative button shares it as an image.
        child.sharebtn.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The rate prompt among the dialogs shown since the last reset, or null. */
    static AlertDialog ratePrompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is a subclass of AlertDialog, so the list screen's loading dialog
            // would match without this exclusion.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) return (AlertDialog) dialog;
        }
        return null;
    }

    @Test
    public void listShowsEachEntryAsPlainTextAndHidesTheProgressDialog() throws Exception {
        ListViewActivity activity = launch();
        assertEquals(PLAIN.length, activity.listview.getCount());
        for (int i = 0; i < PLAIN.length; i++) assertEquals(PLAIN[i], activity.listview.getItemAtPosition(i));
        assertFalse(activity.pd.isShowing());
    }

    @Test
    public void aChangedDatabaseReplacesTheListInsteadOfAddingToIt() throws Exception {
        ListViewActivity activity = launch();
        // setValue sends the new node to the listeners already added on this path. Idling then
        // delivers it, and the list must shrink from three rows to two rather than grow to five.
        FirebaseDatabase.getInstance().getReference("recycler_data").setValue(new ArrayList<>(Arrays.asList("Second", "Third")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.listview.getCount());
        assertEquals("Third", activity.listview.getItemAtPosition(1));
    }

    @Test
    public void noNetworkWarnsAndStillListsTheEntries() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device with no mobile radio has no mobile network info.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Mobile is absent and wifi is disconnected, so no network is connected. The list still
        // loads, because the database is a local file.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ListViewActivity activity = launch();
        assertTrue(ShadowToast.showedToast("Check internet connection..."));
        assertEquals(PLAIN.length, activity.listview.getCount());
    }

    @Test
    public void rowOpensReadingScreenThatPagesThroughTheEntries() throws Exception {
        ChildActivity child = openRow(1);
        ViewPager pager = child.mViewPager;
        assertEquals(1, pager.getCurrentItem());
        assertEquals(PLAIN.length, pager.getAdapter().getCount());
        // Passing false switches pages without a scroll animation, so a single idle settles the
        // pager.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        String shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Only the page on screen starts at the pager's current scroll offset, and its first
            // child holds the text.
            if (page.getLeft() == pager.getScrollX()) shown = ((TextView) ((ViewGroup) page).getChildAt(0)).getText().toString();
        }
        assertEquals(PLAIN[2], shown);
    }

    @Test
    public void copyPutsTheShownPageOnTheClipboard() throws Exception {
        ChildActivity child = openRow(0);
        child.copybtn.performClick();
        ClipboardManager clipboard = (ClipboardManager) child.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PLAIN[0], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAsTextSendsThePageAndTheStoreLink() throws Exception {
        ChildActivity child = openRow(2);
        shareDialog(child).findViewById(R.id.dialog_positive_btn).performClick();
        Intent sent = chosen(child);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(PLAIN[2] + "\n\nShared via: http://play.google.com/store/apps/details?id=com.bravera.warisshahkalam", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAsImageWritesTheScreenshotAndSendsIt() throws Exception {
        ChildActivity child = openRow(1);
        // With the storage permission granted, the image path writes the screenshot straight away
        // instead of asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shareDialog(child).findViewById(R.id.dialog_negative_btn).performClick();
        File image = new File(Environment.getExternalStorageDirectory(), "Waris Shah Kalam.png");
        assertTrue(image.length() > 0);
        Intent sent = chosen(child);
        assertEquals(Uri.fromFile(image), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(PLAIN[1]));
        assertEquals(View.VISIBLE, child.sharebtn.getVisibility());
        // After sharing, both buttons must be visible.
        assertEquals(View.VISIBLE, child.copybtn.getVisibility());
    }

    /**
     * The timeout makes the test fail instead of hanging if the permission path blocks.
     */
    @Test(timeout = 20000)
    public void shareAsImageWithoutPermissionAsksForItAndSharesNothing() throws Exception {
        ChildActivity child = openRow(1);
        shareDialog(child).findViewById(R.id.dialog_negative_btn).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(child).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(child).getNextStartedActivity().getAction());
        // After the permission request nothing else was started, so no chooser was ever opened.
        assertNull(shadowOf(child).getNextStartedActivity());
        assertEquals(View.VISIBLE, child.sharebtn.getVisibility());
    }

    @Test
    public void readingScreenRestartedWithoutTheListClosesItself() {
        // Clearing the list's shared entries mimics a reading screen restored without the list,
        // which must finish at once.
        ListViewActivity.values = null;
        assertTrue(Robolectric.buildActivity(ChildActivity.class).setup().get().isFinishing());
    }

    @Test
    public void optionsMenusOfBothScreens() throws Exception {
        // openRow launches the list again, so both screens are checked with fresh activities. Each
        // click is followed by exactly one read of the started intent, which keeps the queue
        // aligned.
        for (Activity activity : new Activity[]{launch(), openRow(0)}) {
            shadowOf(activity).clickMenuItem(R.id.feedback);
            assertEquals(Uri.fromParts("mailto", "feedback@example.com", null), chosen(activity).getData());
            shadowOf(activity).clickMenuItem(R.id.share);
            assertEquals("Check this android app: http://play.google.com/store/apps/details?id=com.bravera.warisshahkalam", chosen(activity).getStringExtra(Intent.EXTRA_TEXT));
            shadowOf(activity).clickMenuItem(R.id.rate);
            assertEquals(Uri.parse("market://details?id=com.bravera.warisshahkalam"), shadowOf(activity).getNextStartedActivity().getData());
            shadowOf(activity).clickMenuItem(R.id.more);
            assertEquals(Uri.parse("market://search?q=pub:ExampleDeveloper"), shadowOf(activity).getNextStartedActivity().getData());
        }
    }

    @Test
    public void ratePromptComesAfterEnoughLaunchesAndDaysAndNeverAfterNoThanks() throws Exception {
        // This makes launches 1 to 4. The count stays below 5, so no prompt can appear whatever
        // the date.
        for (int i = 1; i < AppRater.LAUNCHES_UNTIL_PROMPT; i++) launch();
        assertNull(ratePrompt());
        Context context = RuntimeEnvironment.getApplication();
        // Moving the first launch back exactly DAYS_UNTIL_PROMPT days makes the time check pass on
        // the next launch.
        context.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putLong("date_firstlaunch", System.currentTimeMillis() - AppRater.DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L).apply();
        launch();
        AlertDialog prompt = ratePrompt();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This clears the list of shown dialogs, so ratePrompt sees only the sixth launch. That
        // launch must return early because of the flag that No, thanks stored.
        ShadowDialog.reset();
        launch();
        assertNull(ratePrompt());
    }
}
