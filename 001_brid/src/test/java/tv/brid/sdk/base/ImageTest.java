/*
 * Runs the same checks against two image loaders, each given a URL and an ImageView, with images
 * served by the stub API server from a local data folder. The shared check proves that a view ends
 * up with the image of the last URL it was handed. It also proves that a cached image is handed
 * over as the same Bitmap object. settle() is the sync point: it starts one more load and polls
 * until its view has a drawable.
 */
package tv.brid.sdk.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BiConsumer;

import stubs.server.ApiServer;

/** Both image loaders: this package's and tv.brid.sdk.data.http's. */
@RunWith(RobolectricTestRunner.class)
public class ImageTest {
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port; the returned base URL is put in front of every
        // image path.
        base = ApiServer.start(0, "../stubs/data");
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    private static ImageView view() {
        return new ImageView(RuntimeEnvironment.getApplication());
    }

    /** Loads one more image into its own view and waits for it: the tasks run one at a time, so every earlier one is done. */
    private static ImageView settle(BiConsumer<String, ImageView> loader, String name) throws InterruptedException {
        ImageView view = view();
        loader.accept(base + "img/" + name + ".png", view);
        // Up to 500 rounds of 20 ms, about ten seconds in all, each sleeping for the loader and
        // then running the main looper so posted view updates land.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
        return view;
    }

    private static void viewKeepsTheImageOfTheLastUrlItWasGiven(BiConsumer<String, ImageView> loader) throws InterruptedException {
        ImageView view = view();
        loader.accept(base + "img/first.png", view);
        loader.accept(base + "img/second.png", view);
        // The first two loads target the same view and are never awaited directly; the view is
        // checked only after a separate load settles.
        settle(loader, "third");
        assertTrue(view.getDrawable() instanceof BitmapDrawable);

        // Loading cached.png once beforehand lets the later request for the same URL be answered
        // with that same bitmap.
        ImageView cached = settle(loader, "cached");
        view = view();
        // slow.png is requested first and cached.png second; the final assertSame shows that the
        // view keeps cached.png's bitmap whichever reply finishes last.
        loader.accept(base + "img/slow.png", view);
        loader.accept(base + "img/cached.png", view);
        settle(loader, "last");
        assertSame(((BitmapDrawable) cached.getDrawable()).getBitmap(), ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void viewKeepsTheImageOfTheLastUrlItWasGiven() throws InterruptedException {
        viewKeepsTheImageOfTheLastUrlItWasGiven(Image::loadToView);
        viewKeepsTheImageOfTheLastUrlItWasGiven(tv.brid.sdk.data.http.Image::loadToView);
    }

    @Test
    public void malformedUrlLoadsNothing() {
        // A string that is not a URL gives null rather than throwing.
        assertNull(Image.load("not a url"));
    }
}
