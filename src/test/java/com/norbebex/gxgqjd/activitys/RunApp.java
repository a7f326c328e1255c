/*
 * Launches the app through AppHost, waits until the first tab's adapter holds more than two items,
 * then prints the visible texts of each laid-out row and renders the window into a PNG file. texts
 * walks each row depth-first, so a row's texts print in layout order. The bitmap takes the decor
 * view's current size, and createBitmap fails when that width or height is zero.
 */
package com.norbebex.gxgqjd.activitys;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the server stand-in, then the manifest's launcher activity followed to the group screen
 * with tab One's items; prints the rows on screen and saves target/start.png. mvn -B test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void start() throws Exception {
        MainGroupActivity main = AppHost.launch();
        ListView list = AppHost.tab(main, 0).getListView();
        AppHost.waitFor(() -> list.getAdapter().getCount() > 2);
        AppHost.idle(3000);
        // getChildCount counts only the rows the ListView has laid out, not every item in the
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(list.getChildAt(i), row);
            System.out.println("row " + i + ":" + row);
        }
        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png");
    }

    private static void texts(View view, StringBuilder row) {
        // Hidden or gone TextViews add nothing. A TextView is never searched further, and newlines
        // are flattened so each row prints on one line.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            row.append("  ").append(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
