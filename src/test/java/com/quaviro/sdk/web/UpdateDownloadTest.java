/*
 * Tests the update download path. DownloadManager fetches the GameServer's file into a MediaStore
 * Downloads entry and resumes a cancelled transfer with a Range request. BingoUpdateActivity
 * starts a download and broadcasts an install request. FakeMediaStore is registered under the
 * media authority, so the manager's inserts, queries and file opens land on files in the cache
 * directory. Recorder is the listener that collects progress and the final DownloadUri. The
 * download tests remove the URL's task before and after, so manager state does not carry between
 * them.
 */
package com.quaviro.sdk.web;

import static com.quaviro.sdk.web.FlowFixture.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.AttributeSet;

import com.google.gson.Gson;
import com.quaviro.sdk.R;
import com.quaviro.sdk.TestSupport;
import com.quaviro.sdk.activity.BingoUpdateActivity;
import com.quaviro.sdk.inner.bean.DownloadUri;
import com.quaviro.sdk.inner.bean.UpdateBean;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.view.ProgressButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.GameServer;

/** The app update: DownloadManager against the stand-in's file, and BingoUpdateActivity driving it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
    /**
     * The download address on the local server, built from the test port and the server's download
     * path.
     */
    private static final String URL = "http://127.0.0.1:" + TestSupport.PORT + GameServer.DOWNLOAD_PATH;

    /** The device's Downloads collection, holding one entry backed by a file. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Inserted values in order; the list size after an insert is the id that insert returns.
         */
        final List<ContentValues> rows = new ArrayList<>();

        /**
         * Each entry id maps to its own cache file, so id 1 maps to download-1.
         */
        File file(Uri uri) {
            return new File(getContext().getCacheDir(), "download-" + uri.getLastPathSegment());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The first insert gets id 1, the entry the tests later expect as the install uri.
            return ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // With no inserts the cursor is empty, which tells the caller no earlier entry exists.
            // Otherwise one row for entry 1 is built, whatever the selection.
            if (!rows.isEmpty()) {
                File file = file(ContentUris.withAppendedId(uri, 1));
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    // _ID is always 1. SIZE and DATA come from the backing file, so a partly
                    // written file reports its current length. Other columns echo the first
                    // inserted values.
                    values[i] = column.equals(MediaStore.MediaColumns._ID) ? 1 : column.equals(MediaStore.MediaColumns.SIZE)
                            ? file.length() : column.equals(MediaStore.MediaColumns.DATA) ? file.getPath() : rows.get(0).get(column);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the backing file in the requested mode, so the manager reads and writes a real
            // file.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates report one changed row without storing anything.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** Records progress and the result; with cancel set it cancels the download at its first progress. */
    static class Recorder implements DownloadManager.DownloadListener {
        /**
         * progress is a synchronized list and done is volatile, so polling from the test thread
         * sees what listener calls record.
         */
        final List<Float> progress = Collections.synchronizedList(new ArrayList<>());
        boolean cancel;
        volatile DownloadUri done;

        @Override
        public void onProgress(float current) {
            progress.add(current);
            // Cancelling inside the first progress call leaves a partial file for the entry.
            if (cancel) {
                DownloadManager.getInstance().cancelDownload(URL);
            }
        }

        @Override
        public void onComplete(DownloadUri downloadUri) {
            done = downloadUri;
        }

        @Override
        public void onFailure(String message) {
        }
    }

    @Test
    public void downloadReportsProgressResumesAfterCancelAndHandsOnInstallUri() throws Exception {
        GameServer server = TestSupport.server();
        FakeMediaStore store = Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadManager manager = DownloadManager.getInstance();
        manager.removeTask(URL);
        Recorder first = new Recorder();
        first.cancel = true;
        manager.setListener(first);
        manager.startDownload(activity, URL);
        Uri entry = ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1);
        // The URL leaves downloadCalls once the cancel has taken effect.
        TestSupport.waitFor(() -> !first.progress.isEmpty() && !manager.downloadCalls.containsKey(URL));
        Thread.sleep(200);
        // The length must be above zero and below the full file, showing that the first transfer
        // stopped midway.
        long partial = store.file(entry).length();
        assertTrue(partial > 0 && partial < GameServer.downloadBytes().length);

        Recorder second = new Recorder();
        manager.setListener(second);
        manager.startDownload(activity, URL);
        TestSupport.waitFor(() -> second.done != null);
        List<String> ranges = server.received(GameServer.DOWNLOAD_PATH);
        // The last request to the download path carried a Range header starting at the partial
        // length, so only the rest was fetched.
        assertEquals("bytes=" + partial + "-", ranges.get(ranges.size() - 1));
        assertEquals(entry, second.done.getInstallUri());
        assertArrayEquals(GameServer.downloadBytes(), Files.readAllBytes(store.file(entry).toPath()));
        // Progress counts the bytes saved before.
        assertTrue(second.progress.get(0) >= partial / (float) GameServer.downloadBytes().length);
        assertEquals(1.0f, second.progress.get(second.progress.size() - 1), 0f);
        // Removing the task leaves no manager state for the next test.
        manager.removeTask(URL);
    }

    @Test
    public void updateScreenDownloadsOnTapAndBroadcastsInstall() {
        TestSupport.server();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        DownloadManager.getInstance().removeTask(URL);
        // The bean points the update at the local file and reaches the activity as its data extra.
        UpdateBean bean = new Gson().fromJson("{\"downloadUrl\":\"" + URL + "\",\"size\":\"0.20\","
                + "\"versionDesc\":\"新版本\",\"forceUpdate\":false}", UpdateBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BingoUpdateActivity.class).putExtra("data", bean);
        BingoUpdateActivity activity = Robolectric.buildActivity(BingoUpdateActivity.class, intent).setup().get();
        // a device without Wi-Fi hardware has no Wi-Fi network info
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

        // The update button starts the flow, and the tip dialog it opens becomes the latest
        // dialog, which is where view finds the continue button.
        activity.findViewById(ResourceManager.getId(activity, "bingo_btn_update")).performClick();
        // Without Wi-Fi the large-download tip asks first.
        view("bingo_btn_continue").performClick();
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        // The first broadcast is the install request, and its uri extra must be the MediaStore
        // entry of the finished download.
        Intent install = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.quaviro.action.installapk", install.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1).toString(),
                install.getStringExtra("uri"));
        DownloadManager.getInstance().removeTask(URL);
    }

    @Test
    public void progressButtonWithoutFinishTextShowsItsDefaultWhenDone() {
        // The button gets showProcess set and no finish-text attribute.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.showProcess, "true").build();
        ProgressButton button = new ProgressButton(RuntimeEnvironment.getApplication(), attrs);
        button.start();
        button.setProgress(1d);
        // Full progress with no finish text shows the built-in label, which has two spaces between
        // its characters.
        assertEquals("完  成", button.getText().toString());
    }
}
