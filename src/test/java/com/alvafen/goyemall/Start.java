package com.alvafen.goyemall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the server replacement on a free loopback port (AppTest), the app pointed at it through
 * NetUtil's setting, MainActivity launched and its first screen loaded, a screenshot in target/start.png.
 * Run with: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@Config(qualifiers = "w360dp-h780dp")
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        // startMain settles, so the decor view has been laid out and has a size.
        Activity main = startMain();
        View root = main.getWindow().getDecorView();
        // createBitmap throws if the decor view has a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory Maven runs in.
        File out = new File("target/start.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath() + " (server " + server.baseUrl() + ")");
    }
}
