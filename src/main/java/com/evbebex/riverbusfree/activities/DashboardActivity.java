package com.evbebex.riverbusfree.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.evbebex.riverbusfree.R;
import com.evbebex.riverbusfree.RiverBusApplication;
import com.evbebex.riverbusfree.schedules.Schedules;
import com.evbebex.riverbusfree.twitter.Tweet;
import com.evbebex.riverbusfree.twitter.TwitterApi;
import com.evbebex.riverbusfree.utils.DateTime;
import com.evbebex.riverbusfree.utils.PierLocations;

import java.util.Arrays;
import java.util.List;

import org.apache.http.client.HttpClient;

public class DashboardActivity extends SherlockFragment
{
    /**
     * Static so the chosen service survives the fragment being recreated by navigation; onResume
     * rebuilds the spinner from selectedServiceStops.
     */
    private static String selectedService = Schedules.COMMUTER;
    private static ArrayAdapter<String> pierAdapter;
    private static int selectedServiceStops = R.array.commuter_stops;
    private static final String TAG = "RiverBus";
    private static final int LOCATION_UPDATE_TIME = 1 * 60 * 1000; // 1 minute
    /**
     * Static so a fix from an earlier instance can reselect the nearest pier straight away on
     * resume.
     */
    private static Location lastLocation = null;
    public static final int SCROLL_DELAY = 30;

    // Reference to this fragment, used from within the listeners
    private final SherlockFragment thisActivity = this;

    private LocationManager mLocationManager = null;
    private LocationListener mLocationListener;

    private HttpClient mHttpClient;
    private TwitterApi mTwitterApi;

    private List<Tweet> mTimeline;

    // Used to know number of piers
    private int numPiers;

    // Used to scroll the text views on the schedule
    private Handler westScrollHandler = new Handler();
    private Handler eastScrollHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dashboard, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Register for location updates
        registerLocationListener();

        // Setup quick connection to Twitter.
        RiverBusApplication app = (RiverBusApplication) getActivity().getApplication();
        mHttpClient = app.getHttpClient();
        mTwitterApi = new TwitterApi(mHttpClient);
        new TimelineTask().execute("thamesclippers");

        // Get the ArrayList of stops for the pier spinner on initialize application
        String[] pierNames = getResources().getStringArray(selectedServiceStops);
        // The last index, not the count: the east schedule runs the stops in reverse, so spinner
        // position p maps to east row numPiers - p. With five stops numPiers is 4 and position 1
        // reads east row 3.
        numPiers = pierNames.length - 1;

        // Listen for when the radio checked listener is fired
        RadioGroup servicesRadioGroup = (RadioGroup) getView().findViewById(R.id.servicesChooser);
        servicesRadioGroup.setOnCheckedChangeListener(servicesToggleListener);
        servicesRadioGroup.check(servicesRadioGroup.getChildAt(Arrays.asList(Schedules.SERVICES).indexOf(selectedService)).getId());

        // Intial setup of pier names
        updatePiers(pierNames);
        
        // Setup listeners for state change in the togglebuttons
        getView().findViewById(R.id.commuterServiceButton).setOnClickListener(routeToggleListener);
        getView().findViewById(R.id.tateServiceButton).setOnClickListener(routeToggleListener);
        getView().findViewById(R.id.hiltonServiceButton).setOnClickListener(routeToggleListener);
        getView().findViewById(R.id.putneyServiceButton).setOnClickListener(routeToggleListener);
        getView().findViewById(R.id.tweetTextView).setOnClickListener(tweetViewClickListener);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        unregisterLocationListener();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        registerLocationListener();
        String[] pierNames = getResources().getStringArray(selectedServiceStops);

        // Update the list of pier names on resume
        updatePiers(pierNames);

        // Illicits a location update
        if (lastLocation != null)
            makeUseOfNewLocation(lastLocation);
    }

    private void registerLocationListener()
    {
        Log.i(TAG, "Registered the listener");
        // Guarded so onActivityCreated and onResume, which both call this, register only one
        // listener; unregister clears the manager to reopen the guard.
        if (mLocationManager == null)
        {
            mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            mLocationListener = new LocationListener()
            {
                @Override
                public void onLocationChanged(Location location)
                {
                    makeUseOfNewLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) 
                {
                }

                @Override
                public void onProviderEnabled(String provider) 
                {
                }

                @Override
                public void onProviderDisabled(String provider)
                {
                }

            };

            // Register listener for network provider
            String locationProvider = LocationManager.NETWORK_PROVIDER;

            // requestLocationUpdates throws IllegalArgumentException when the network provider is
            // unavailable; the dashboard then works without location.
            try
            {
                // Minimum distance 0, so updates are limited only by the one minute interval.
                mLocationManager.requestLocationUpdates(locationProvider, LOCATION_UPDATE_TIME, 0, mLocationListener);
            }
            catch (IllegalArgumentException ae)
            {
                // Consume the Network/GPS exception ...
            }
        }
    }

    private void unregisterLocationListener()
    {
        Log.i(TAG, "Unregistered the listener");
        if (mLocationManager != null)
        {
            mLocationManager.removeUpdates(mLocationListener);
            // Allow the listener to be registered again on resume
            mLocationManager = null;
        }
    }

    private void makeUseOfNewLocation(Location location)
    {
        lastLocation = location;
        // The returned id is used directly as a spinner position, so it must index the current
        // service's stop list.
        int closestPierId = PierLocations.getClosestPier(location, selectedService);
        Spinner pierSpinner = (Spinner) getView().findViewById(R.id.pierSpinner);
        pierSpinner.setSelection(closestPierId);
    }
    
    /**
     * listener for checked state changes of the service toggle buttons
     */
    final RadioGroup.OnCheckedChangeListener servicesToggleListener = new RadioGroup.OnCheckedChangeListener()
    {
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
        {
            int pierNamesLocation = 0;
            // The buttons are ToggleButtons in a RadioGroup, which does not uncheck them itself,
            // so each one is set here.
            for (int i = 0; i < radioGroup.getChildCount(); i++)
            {
                final ToggleButton view = (ToggleButton) radioGroup.getChildAt(i);
                view.setChecked(view.getId() == checkedId);
                if (view.getId() == checkedId)
                    pierNamesLocation = i;
            }

            // Update the information from the initial route from the dashboard
            selectedService = Schedules.SERVICES[pierNamesLocation];
            selectedServiceStops = Schedules.STOPS_LINK[pierNamesLocation];
            String[] pierNames = thisActivity.getResources().getStringArray(selectedServiceStops);
            // Recomputed before updatePiers so the east lookup in the new item listener uses the
            // new service's stop count.
            numPiers = pierNames.length - 1;
            updatePiers(pierNames);

            // Will refresh the location info because service has changed
            if (lastLocation != null)
                makeUseOfNewLocation(lastLocation);
        }
    };

    /**
     * Sets up the spinner values, called from the location change, and the selected toggle change
     * ArrayList of pier names to construct the spinner from
     */
    public void updatePiers(String[] pierNames)
    {
        // Initialize and apply the values to the pier spinner
        pierAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, pierNames);
        pierAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner pierSpinner = (Spinner) getView().findViewById(R.id.pierSpinner);
        pierSpinner.setAdapter(pierAdapter);
        pierSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int spinnerId, long id)
            {
                // Query the schedule and print the first time, and all time remaining
                // West pier
                String[] correctSchedule = Schedules.get(selectedService, Schedules.WEST)[spinnerId];
                ((TextView) getView().findViewById(R.id.westArrivalLeftTextView)).setText(DateTime.getLeftTimes(correctSchedule));
                ((TextView) getView().findViewById(R.id.westArrivalTextView)).setText(DateTime.getNextTime(correctSchedule));
                ((TextView) getView().findViewById(R.id.westArrivalRightTextView)).setText(DateTime.getRightTimes(correctSchedule));
                // Delayed so the text views are laid out and have their new widths before
                // scrolling; getView() is null if the fragment was torn down in the meantime.
                westScrollHandler.postDelayed(new Runnable()
                {
                   public void run()
                   {
                       if (getView() != null)
                       {
                           HorizontalScrollView scroll = (HorizontalScrollView) getView().findViewById(R.id.westScrollView);
                           scrollToCenter(scroll);
                       }
                   }
                }, SCROLL_DELAY);
                
                // East pier
                correctSchedule = Schedules.get(selectedService, Schedules.EAST)[numPiers - spinnerId];
                ((TextView) getView().findViewById(R.id.eastArrivalLeftTextView)).setText(DateTime.getLeftTimes(correctSchedule));
                ((TextView) getView().findViewById(R.id.eastArrivalTextView)).setText(DateTime.getNextTime(correctSchedule));
                ((TextView) getView().findViewById(R.id.eastArrivalRightTextView)).setText(DateTime.getRightTimes(correctSchedule));
                eastScrollHandler.postDelayed(new Runnable()
                {
                   public void run()
                   {
                       if (getView() != null)
                       {
                           HorizontalScrollView scroll = (HorizontalScrollView) getView().findViewById(R.id.eastScrollView);
                           scrollToCenter(scroll);
                       }
                   }
                }, SCROLL_DELAY);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
            }
        });
    }

    /**
     * Scrolls so the middle child (the next time) sits centred: first child's width, minus half
     * the viewport, plus half the middle child, plus the end padding. Widths 200, 80 and viewport
     * 300 give 200 - 150 + 40 = 90 plus padding.
     */
    public static void scrollToCenter(HorizontalScrollView scroll)
    {
        if (scroll != null)
        {
            float emptySpaceAtEnd = scroll.getResources().getDimension(R.dimen.schedule_scroll_empty_space_at_ends);
            int xSize = ((LinearLayout) scroll.getChildAt(0)).getChildAt(0).getWidth();
            xSize = xSize - scroll.getWidth() / 2;
            xSize = (int) (xSize + ((LinearLayout) scroll.getChildAt(0)).getChildAt(1).getWidth() / 2 + emptySpaceAtEnd);
            scroll.smoothScrollTo(xSize, 0);
        }
    }

    /**
     * Called when a service toggle button is clicked
     */
    public void onToggle(View view)
    {
        // Force the button to stay checked
        final ToggleButton butt = (ToggleButton) view;
        // Clicking a checked toggle unchecks it; forcing it back keeps exactly one service
        // selected, like a radio button.
        if (!butt.isChecked())
            butt.setChecked(true);
        ((RadioGroup) view.getParent()).check(view.getId());
    }

    public void setTimeWest(String time)
    {
        final TextView view = (TextView) getView().findViewById(R.id.westArrivalTextView);
        view.setText(time);
    }

    /**
     * listener for when a tweet has been clicked
     */
    final View.OnClickListener tweetViewClickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            tweetClickListener(view);
        }
    };

    /**
     * listener for when a route toggle has been clicked
     */
    final View.OnClickListener routeToggleListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            onToggle(view);
        }
    };
    
    /**
     * Fetches a user's latest tweet off the main thread, as getUserTimeline waits for the token
     * request and the network, and shows it
     */
    private class TimelineTask extends AsyncTask<String, Void, List<Tweet>>
    {
        @Override
        protected List<Tweet> doInBackground(String... usernames)
        {
            return mTwitterApi.getUserTimeline(usernames[0]);
        }

        @Override
        protected void onPostExecute(List<Tweet> timeline)
        {
            mTimeline = timeline;
            // A refused or failed request gives no timeline; the view may be gone by now
            if (mTimeline != null && !mTimeline.isEmpty() && getView() != null)
                ((TextView) getView().findViewById(R.id.tweetTextView)).setText(mTimeline.get(0).text);
        }
    }

    /**
     * Take the user to the Thames Clippers twitter page
     */
    public void tweetClickListener(View view)
    {
        String clippersUrl = "https://twitter.com/thamesclippers";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(clippersUrl));
        startActivity(i);
    }
}
