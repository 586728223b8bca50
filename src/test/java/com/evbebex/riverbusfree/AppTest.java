package com.evbebex.riverbusfree;

import static com.evbebex.riverbusfree.Phone.text;
import static org.junit.Assert.assertEquals;

import com.evbebex.riverbusfree.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Wednesday 4 March 2015, 10:00 in London. */
    static final long WEDNESDAY_10AM = 1425463200000L;

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> main = Phone.start(WEDNESDAY_10AM);
        MainActivity activity = main.get();
        System.out.println(text(activity, R.id.westArrivalLeftTextView) + "|" + text(activity, R.id.westArrivalTextView) + "|" + text(activity, R.id.westArrivalRightTextView));
        System.out.println(text(activity, R.id.eastArrivalLeftTextView) + "|" + text(activity, R.id.eastArrivalTextView) + "|" + text(activity, R.id.eastArrivalRightTextView));
        System.out.println(text(activity, R.id.tweetTextView));
    }
}
