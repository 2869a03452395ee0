/*
 * Walks from the launcher through the intro, sign-in, main tabs and the screens they open, tapping
 * with real MotionEvents. Before each tap and after each open, check walks the view tree and
 * asserts that each visible view with a click listener has a size, that its centre lies in the
 * area shown, and that a hit test at its centre through touched lands on it or inside it. Native
 * graphics and the fixed qualifiers give real layout sizes. open consumes the intent the last tap
 * started, so each open must follow a tap that starts a screen.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/**
 * The way in from the start on a 360x740 dp phone, by touch: every control each screen shows has a size, lies on
 * the screen (or in its scrolling parent) and is what a touch at its centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {
    private final ApiServer server = Jobs.api();

    @Before
    public void noMifi() {
        AccountKit.mifiAbsent();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void everyControlOnTheWayInCanBeTouched() {
        LiveFlow.cameras();
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Activity lead = open(launcher);
        tap(lead.findViewById(R.id.page_nextview));
        tap(lead.findViewById(R.id.lead_login_view));
        Jobs.signIn(lead, "walker");
        Activity main = open(lead);
        RecyclerView hot = main.findViewById(R.id.recyclerView);
        AccountKit.waitWithClock(() -> hot.getChildCount() > 1);
        tap(hot.findViewById(R.id.live_item_live_image));
        open(main);

        tap(main.findViewById(R.id.main_v2_rank));
        RecyclerView ranks = main.findViewById(R.id.listview);
        AccountKit.waitWithClock(() -> ranks.getChildCount() > 0);
        tap(ranks.findViewById(R.id.rank_top_1_head));
        open(main);

        tap(main.findViewById(R.id.main_v2_device));
        tap(main.findViewById(R.id.devices_add_btn));
        Activity picker = open(main);
        tap(picker.findViewById(R.id.device_add_m1_layout));
        // The dialog has its own window, so its controls are found and tapped through its decor
        // view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(dialog.findViewById(R.id.device_add_dialog_video));
        open(picker);

        tap(main.findViewById(R.id.main_v2_personal));
        tap(main.findViewById(R.id.ll_fans));
        tap(main.findViewById(R.id.iv_settings));
        open(main);
        tap(main.findViewById(R.id.main_v2_live));
        open(main);
    }

    /** Starts the activity the given one asked for, as the host does, and checks what it shows. */
    private static Activity open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from + " opened nothing", intent);
        try {
            // asSubclass turns a component that is not an Activity into a ClassCastException
            // instead of a bad build.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            check(screen.getWindow().getDecorView());
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void check(View root) {
        // Idling the main looper runs pending layout and posted work before anything is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // The shown area starts as the root's own bounds, outside any scrolling parent.
        check(root, root, new Rect(0, 0, root.getWidth(), root.getHeight()), false);
    }

    /**
     * Checks each shown control under view against the area its screen shows; in a scrolling parent, those it
     * shows whole (a user scrolls to the others).
     */
    private static void check(View root, View view, Rect shown, boolean scrolled) {
        // Invisible and gone views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Rect r = bounds(view);
        if (view.hasOnClickListeners()) {
            String name = String.valueOf(view);
            assertTrue(name + " has no size", r.width() > 0 && r.height() > 0);
            // Inside a scrolling parent the centre may lie off screen, since a user can scroll to
            // it.
            assertTrue(name + " lies off the screen at " + r, scrolled || shown.contains(r.centerX(), r.centerY()));
            // The hit test runs only where a touch could reach the view now: outside scrollers, or
            // wholly inside a scroller's shown area.
            if (!scrolled || shown.contains(r)) {
                View reached = touched(root, r.centerX(), r.centerY());
                assertTrue(name + " is covered by " + reached, reached != null && within(reached, view));
            }
        }
        if (view instanceof ViewGroup) {
            // Only these container types narrow the shown area; other groups pass their parent's
            // area down unchanged.
            boolean scrolls = view instanceof ScrollView || view instanceof AbsListView
                    || view instanceof RecyclerView || view instanceof ViewPager;
            Rect inner = new Rect(r);
            // intersect clips inner to shown and returns false when they do not overlap, in which
            // case the parent's area is kept; for example a list at 0,100 to 720,1000 inside 0,0
            // to 720,1480 yields 0,100 to 720,1000.
            if (!scrolls || !inner.intersect(shown)) {
                inner = shown;
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // In a scroller, children wholly outside the shown area are rows scrolled away and
                // are not checked.
                if (!scrolls || Rect.intersects(bounds(child), inner)) {
                    // Once a scroller is passed, scrolled stays true for every descendant.
                    check(root, child, inner, scrolled || scrolls);
                }
            }
        }
    }

    private static Rect bounds(View view) {
        // Window coordinates, so bounds, touched and the tap's events all use one frame.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static boolean within(View view, View ancestor) {
        // Walks up parents until the parent is not a View; a null view, as touched may return,
        // gives false.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** The topmost clickable view a touch at x, y reaches, as ViewGroup hands touches on. */
    private static View touched(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE || !bounds(view).contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Children are tried last first, the one drawn on top, as ViewGroup dispatches; only
            // child order is used.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View reached = touched(((ViewGroup) view).getChildAt(i), x, y);
                if (reached != null) {
                    return reached;
                }
            }
        }
        // A non-clickable view returns null so its parent's earlier children and the parent itself
        // are tried next.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /** A finger's tap at the centre of the view, through its window, once its screen is checked. */
    private static void tap(View view) {
        View root = view.getRootView();
        check(root);
        Rect r = bounds(view); // after the check's idle, which may lay the screen out anew
        assertTrue(view + " is not reached by a touch", within(touched(root, r.centerX(), r.centerY()), view));
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one time and carry no meta state.
            MotionEvent event = MotionEvent.obtain(now, now, action, r.centerX(), r.centerY(), 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // frames go on for a second: scrolls (the intro's pager) move as they are drawn
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames 16 ms apart cover about one second.
        for (int frame = 0; frame < 60; frame++) {
            HomeFeedTest.later(16);
            root.draw(canvas);
        }
    }
}
