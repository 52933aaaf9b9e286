package com.quaviro.sdk.activity;
import android.content.*;
import android.graphics.Bitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.TestSupport;
import java.io.*;
@RunWith(RobolectricTestRunner.class)
public class DbgTest {
  @Test public void t() throws Exception {
    ShadowLog.stream = System.out;
    java.lang.reflect.Field f = com.quaviro.sdk.util.LogUtil.class.getDeclaredField("enabled"); f.setAccessible(true); f.set(null, true);
    File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("PNG size " + png.length());
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), BingoFullImageActivity.class).putExtra("url", png.getAbsolutePath());
    BingoFullImageActivity viewer = Robolectric.buildActivity(BingoFullImageActivity.class, intent).setup().get();
    BingoSdkCore.getInstance().setActivity(viewer);
    final boolean[] done = {false};
    com.quaviro.sdk.inner.util.GalleryImageSaver.saveImageToGallery(viewer, png.getAbsolutePath(), (c, m) -> { System.out.println("RESULT " + c + " " + m); done[0] = true; });
    TestSupport.waitFor(() -> done[0]);
  }
}
