/*
 * Draws a Bubble for one sore point, centred at (150, 100), into a 300 by 200 bitmap and samples
 * pixels. The samples are red just below the centre, red inside the box farther down, and empty
 * just above the centre.
 */
package ua.lansaro.selfdefense;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ua.lansaro.selfdefense.model.SorePoint;
import ua.lansaro.selfdefense.view.Bubble;

/** The bubble draws its point's title in a box under a pointer at the point's centre. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BubbleTest {

    @Test
    public void drawsPointerAndBoxBelowTheCentre() {
        Context context = RuntimeEnvironment.getApplication();
        SorePoint point = new SorePoint(0, 0, 50, 50, "Throat");
        point.setCenter(new Point(150, 100));
        Bubble bubble = new Bubble(context);
        bubble.setNewPoint(point);
        // The bitmap starts fully transparent, which is why 0 means nothing was drawn; NATIVE
        // graphics mode makes draw really paint pixels.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bubble.draw(new Canvas(bitmap));

        int red = context.getResources().getColor(R.color.app_red);
        // 10 px below the centre (150, 100).
        assertEquals(red, bitmap.getPixel(150, 110));
        // The box (from 40 px below the centre), under the title and left of the pointer's base.
        assertEquals(red, bitmap.getPixel(130, 162));
        // 4 px above the centre stays empty.
        assertEquals(0, bitmap.getPixel(150, 96));
    }
}
