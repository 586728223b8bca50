/*
 * Prints each screen of the navigation list as plain text: the dashboard's service, pier,
 * surrounding times and tweet, then the route map picture's size, then the About texts with their
 * link targets. It moves between screens by selecting navigation entries and uses await to wait
 * until a view of the next screen has appeared before reading it. The output depends on the moment
 * it runs, because the clock is set to the current time.
 */
package com.evbebex.riverbusfree;

import static com.evbebex.riverbusfree.Phone.await;
import static com.evbebex.riverbusfree.Phone.text;
import static com.evbebex.riverbusfree.Phone.times;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbebex.riverbusfree.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric as a phone would, at the real time in London, with the Twitter
 * stand-in in place of Twitter, and prints what each entry of the navigation list shows.
 * Run by the README's start command; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    private static void printLinks(TextView view) {
        Spanned text = (Spanned) view.getText();
        // Writes the visible text first, then each URLSpan's target in angle brackets on the same
        // line.
        StringBuilder line = new StringBuilder("  " + text);
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class))
            line.append(" <").append(link.getURL()).append(">");
        System.out.println(line);
    }

    @Test
    public void start() throws Exception {
        MainActivity main = Phone.start(System.currentTimeMillis()).get();
        String[] entries = main.getResources().getStringArray(R.array.actionbar_spinner_list);

        RadioGroup services = (RadioGroup) main.findViewById(R.id.servicesChooser);
        System.out.println(entries[0]);
        // The checked radio button's label is the service name.
        System.out.println("  Service: " + ((TextView) services.findViewById(services.getCheckedRadioButtonId())).getText());
        System.out.println("  Pier: " + ((Spinner) main.findViewById(R.id.pierSpinner)).getSelectedItem());
        for (String direction : new String[] {"west", "east"}) {
            String[] times = times(main, direction);
            // trim strips the two-space separators at the outer ends of the earlier and later
            // strings.
            System.out.println("  " + direction + ": earlier [" + times[0].trim() + "] next " + times[1] + " later [" + times[2].trim() + "]");
        }
        System.out.println("  Tweet: " + text(main, R.id.tweetTextView));

        main.getSupportActionBar().setSelectedNavigationItem(1);
        // The dashboard's tweet view disappears only once the route map fragment has replaced it.
        await(() -> main.findViewById(R.id.tweetTextView) == null);
        ViewGroup container = (ViewGroup) main.findViewById(R.id.mainFragmentContainer);
        // The container's first child is the fragment's root, and the root's first child is the
        // map image.
        ImageView map = (ImageView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        Drawable picture = map.getDrawable();
        System.out.println(entries[1]);
        System.out.println("  Route map picture, " + picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight());

        main.getSupportActionBar().setSelectedNavigationItem(2);
        await(() -> main.findViewById(R.id.about_page_dev_by) != null);
        System.out.println(entries[2]);
        printLinks((TextView) main.findViewById(R.id.about_page_dev_by));
        printLinks((TextView) main.findViewById(R.id.about_page_please_rate));
    }
}
