/*
 * Walks the course activity page by page, checking each page's title before pressing next. The
 * activity must be finishing after the fifth press.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralreren.camera.ui.course.CourseActivity;
import com.ralreren.geneliveman.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camera course walks its five pages with the next button and closes after the last. */
@RunWith(RobolectricTestRunner.class)
public class CameraCourseTest {

    @Test
    public void nextWalksTheFivePagesThenCloses() {
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class).setup().get();
        int[] titles = {R.string.course_open_camera_title, R.string.course_open_wifi_title,
                R.string.course_connect_wifi_title, R.string.course_input_wifi_pwd_title, R.string.course_click_connect_title};
        for (int title : titles) {
            // Pending fragment transactions are run first, so tv_title belongs to the page just
            // brought up by the previous click.
            course.getSupportFragmentManager().executePendingTransactions();
            assertEquals(course.getString(title), ((TextView) course.findViewById(R.id.tv_title)).getText().toString());
            Jobs.click(course.findViewById(R.id.btn_next));
        }
        // The fifth press, on the last page, closes the course instead of moving to a sixth page.
        assertTrue(course.isFinishing());
    }
}
