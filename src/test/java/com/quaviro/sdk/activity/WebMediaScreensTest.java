/*
 * Exercises three media screens under Robolectric: the web page activity, the full-screen video
 * player and the full-screen image viewer, each fed a "url" extra through its intent. The view
 * helper looks up views by resource name through ResourceManager. Shadows report what the WebView
 * loaded, what the VideoView plays and which toasts were shown. The web page tests also check how
 * the orientation, showPageControl and isControllerBottom extras place the controller bar and its
 * buttons. They also check that the privacy intent action resolves to the same web activity.
 */
package com.quaviro.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.TestSupport;
import com.quaviro.sdk.inner.util.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** The web page, the video player and the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class WebMediaScreensTest {

    /**
     * The generic return lets each call site assign to its own view type without a cast, so a
     * wrong type fails at the call site.
     */
    private static <T extends View> T view(android.app.Activity a, String name) {
        return a.findViewById(ResourceManager.getId(a, name));
    }

    @Test
    public void webPageTakesUrlOrientationAndControllerExtras() {
        // Setting showPageControl to false hides the page buttons, and setting isControllerBottom
        // to true moves the bar to the end of its parent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BingoWebActivity.class)
                .putExtra("url", "http://127.0.0.1:18080/h5/notice")
                .putExtra("orientation", 2)
                .putExtra("showPageControl", false)
                .putExtra("isControllerBottom", true);
        BingoWebActivity page = Robolectric.buildActivity(BingoWebActivity.class, intent).setup().get();

        // 2 (landscape, as the side menu and H5 pages send it) becomes a landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        WebView webView = view(page, "bingo_web_view");
        assertEquals("http://127.0.0.1:18080/h5/notice", shadowOf(webView).getLastLoadedUrl());
        View bar = view(page, "bingo_web_controller");
        ViewGroup parent = (ViewGroup) bar.getParent();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar must be the last child of its parent, which puts it at the bottom when
        // isControllerBottom is set.
        assertEquals(parent.getChildCount() - 1, parent.indexOfChild(bar));
        // With showPageControl false the back button is gone, while the close button used below
        // still works.
        assertEquals(View.GONE, view(page, "bingo_web_back").getVisibility());
        view(page, "bingo_web_close").performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void privacyActionOfTheOneKeyPageOpensTheWebPage() {
        Intent intent = new Intent("com.quaviro.sdk.privacy.action").putExtra("url", "http://127.0.0.1:18080/h5/privacy");
        // Resolving through the package manager proves the manifest routes this action to
        // BingoWebActivity.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo;
        assertEquals(BingoWebActivity.class.getName(), info.name);

        BingoWebActivity page = Robolectric.buildActivity(BingoWebActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:18080/h5/privacy", shadowOf((WebView) view(page, "bingo_web_view")).getLastLoadedUrl());
        // Without extras: no forced orientation, the bar on top with back/forward.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, page.getRequestedOrientation());
        View bar = view(page, "bingo_web_controller");
        // Index 0 puts the bar first, that is on top, when isControllerBottom is absent.
        assertEquals(0, ((ViewGroup) bar.getParent()).indexOfChild(bar));
        assertEquals(View.VISIBLE, view(page, "bingo_web_forward").getVisibility());
    }

    @Test
    public void videoPlaysTheUrlExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BingoFullVideoActivity.class)
                .putExtra("url", "http://127.0.0.1:18080/h5/video.mp4");
        BingoFullVideoActivity player = Robolectric.buildActivity(BingoFullVideoActivity.class, intent).setup().get();
        VideoView video = view(player, "bingo_video_view");
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("http://127.0.0.1:18080/h5/video.mp4", shadow.getVideoURIString());
        // Robolectric never prepares media, so the test fires the prepared listener itself, and
        // the activity's listener then starts playback.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    public void imageViewerSavesTheImageToTheGallery() throws Exception {
        // An 8 by 8 PNG written to the cache dir gives the viewer a real local file to load by
        // path.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BingoFullImageActivity.class)
                .putExtra("url", png.getAbsolutePath());
        BingoFullImageActivity viewer = Robolectric.buildActivity(BingoFullImageActivity.class, intent).setup().get();
        // GalleryImageSaver writes through the core's activity.
        BingoSdkCore.getInstance().setActivity(viewer);
        // Robolectric's media provider gives the first insert id 1; its own file stream would need
        // java.io opened to reflection, so the test hands over a stream.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(viewer.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), 1), saved);
        ShadowToast.reset();

        view(viewer, "tv_save_image").performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast text doubles as the failure message, so a failed run shows what was actually
        // toasted; the saved name must start with export_ under Pictures/BingoGame.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片已保存:Pictures/BingoGame/export_"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(".png"));
        // A non-empty stream proves that image bytes went through the resolver, not only that a
        // toast appeared.
        assertTrue(saved.size() > 0);

        // an image that can't be loaded is reported as not saved
        intent.putExtra("url", new File(png.getParent(), "missing.png").getAbsolutePath());
        BingoFullImageActivity missing = Robolectric.buildActivity(BingoFullImageActivity.class, intent).setup().get();
        ShadowToast.reset();
        view(missing, "tv_save_image").performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }
}
