/*
 * Hosts the app's screens in one activity, with an action-bar drop-down list that switches between
 * the schedule, map and about fragments. onCreate puts the action bar in list navigation mode and
 * fills the list from a string-array resource. Its listener swaps the fragment in the main
 * container by matching the text of the selected entry. centerWestView and centerEastView let
 * views in the layout ask for the schedule scroll views to be re-centred after a short delay,
 * reusing DashboardActivity's centring routine.
 */
package com.evbebex.riverbusfree.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.SpinnerAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.evbebex.riverbusfree.R;

public class MainActivity extends SherlockFragmentActivity
{
    // Used to scroll the text views on the schedule
    private Handler westScrollHandler = new Handler();
    private Handler eastScrollHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Setting up the main navigation for the actions bar
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setDisplayShowTitleEnabled(false);

        // Set up the spinner
        SpinnerAdapter navSpinAdapter = ArrayAdapter.createFromResource(this, R.array.actionbar_spinner_list, android.R.layout.simple_spinner_dropdown_item);

        // Replaces the main fragment when a navigation item is selected.
        // The entries come from the actionbar_spinner_list array resource
        ActionBar.OnNavigationListener navListener = new ActionBar.OnNavigationListener()
        {
            // The same array feeds the adapter, so itemPosition indexes the label shown at that
            // spot; renaming an entry in the resource without changing the matching strings below
            // stops it from opening anything.
            String[] strings = getResources().getStringArray(R.array.actionbar_spinner_list);

            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId)
            {
                Fragment nextActivity = null;

                // Schedule
                if (strings[itemPosition].equals("RiverBus Schedule"))
                    nextActivity = new DashboardActivity();

                // Map
                else if (strings[itemPosition].equals("RiverBus Map"))
                    nextActivity = new RouteMapActivity();

                // About
                else if (strings[itemPosition].equals("About"))
                    nextActivity = new AboutActivity();

                // A label matching none of the three strings leaves nextActivity null; returning
                // false reports the selection as not handled and keeps the current fragment.
                if (nextActivity == null)
                    return false;

                // Set up the transaction for the supportmanager
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Each selection builds a new fragment, so nothing carries over between switches,
                // and replace removes whatever already sits in mainFragmentContainer.
                FragmentTransaction ft = fragmentManager.beginTransaction();

                // Replace the fragment
                ft.replace(R.id.mainFragmentContainer, nextActivity);

                // commit the transaction
                ft.commit();
                return true;
            }
        };

        actionBar.setListNavigationCallbacks(navSpinAdapter, navListener);

        // Show the main layout that holds the selected fragment
        setContentView(R.layout.main);
    }

    public void centerWestView(View v)
    {
        // postDelayed waits SCROLL_DELAY milliseconds before measuring, giving the scroll view's
        // children time to get their laid-out widths, which scrollToCenter relies on.
        westScrollHandler.postDelayed(new Runnable()
        {
           public void run()
           {
                // The view is looked up in the whole activity when the runnable runs;
                // scrollToCenter does nothing on null, so a schedule that is no longer shown is
                // skipped.
                HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.westScrollView);
                DashboardActivity.scrollToCenter(scroll);
           }
        }, DashboardActivity.SCROLL_DELAY);
    }
    
    public void centerEastView(View v)
    {
        eastScrollHandler.postDelayed(new Runnable()
        {
           public void run()
           {
                // Same lookup as the west side, with the east scroll view id.
                HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.eastScrollView);
                DashboardActivity.scrollToCenter(scroll);
           }
        }, DashboardActivity.SCROLL_DELAY);
    }
}
