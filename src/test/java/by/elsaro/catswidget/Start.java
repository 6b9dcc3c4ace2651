/*
 * Renders the picker for a freshly placed widget into a PNG, with native graphics so the drawing
 * has real pixels.
 */
package by.elsaro.catswidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Does the home screen's part: places one widget, opens its configure activity and saves what
 * the picker shows. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = MainActivityTest.open(MainActivityTest.place());
        View screen = activity.getWindow().getDecorView();
        // The decor view has its size only after setup's layout; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist there, as it
        // does under Maven.
        File file = new File("target/picker.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The picker's screen: " + file.getAbsolutePath());
    }
}
