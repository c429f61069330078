package cn.obsarex.im;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.luck.picture.lib.utils.DoubleUtils;
import com.obsarex.base.utils.SpManager;
import com.obsarex.standin.BackendServer;
import com.obsarex.standin.SignInService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Tests against the backend stand-in, started once per class and emptied before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    /**
     * One server is shared by all tests of a subclass and runs from the class's start to its end.
     */
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer();
        backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void pointAtBackend() throws ReflectiveOperationException {
        // The backend is emptied before sign-in stores its data, so each test starts from the same
        // server state.
        backend.reset();
        // blankj's SPUtils keeps the first test app's preferences for the whole run: each test
        // starts from what sign-in stores.
        SPUtils.getInstance().clear();
        SpManager.getInstance().setLoginModel(SignInService.signIn(RuntimeEnvironment.getApplication()));
        SpManager.getInstance().setBootInfo(SignInService.bootInfo(RuntimeEnvironment.getApplication()));
        // PictureSelector's tap guard is a static time, which would outlive this test's device clock.
        Field lastTap = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        // The base URL is set again in every test because goOffline points it at a dead server.
        SpManager.getInstance().setBaseUrl(backend.getBaseUrl());
    }

    /**
     * Runs the main looper until the condition holds, as callbacks from other threads arrive.
     */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 500 rounds of 20 ms, about 10 s, and then the assert fails instead
        // of hanging.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A finger drag over the view, from one height to another.
     */
    protected static void drag(View view, float fromY, float toY) {
        // All three events share one down time; the move comes 50 ms and the lift 60 ms after it,
        // at a fixed x of 10.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    /**
     * Points the app at a backend that has stopped, so its requests fail as with no network.
     */
    protected static void goOffline() throws IOException {
        // start() returns the base URL. Once the server has stopped, nothing answers at that
        // address.
        BackendServer gone = new BackendServer();
        SpManager.getInstance().setBaseUrl(gone.start());
        gone.stop();
    }

    /**
     * The first text view under the view that reads the text, or null.
     */
    protected static View find(View view, String text) {
        // The text must match exactly. The search is depth-first in child order, so the first
        // match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
