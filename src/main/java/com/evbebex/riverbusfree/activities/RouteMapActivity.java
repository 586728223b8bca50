package com.evbebex.riverbusfree.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.evbebex.riverbusfree.R;

/**
 * A fragment, despite its name; MainActivity shows it for the second entry of the navigation list.
 */
public class RouteMapActivity extends SherlockFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Shows the route map picture; the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.route_map, container, false);
    }
}
