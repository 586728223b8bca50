/*
 * Shows the about page as a fragment. It inflates the about layout and fills the developer and
 * rating text views from string resources parsed as HTML. Each of those views gets a link movement
 * method, so links inside the strings respond to taps.
 */
package com.evbebex.riverbusfree.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.evbebex.riverbusfree.R;

public class AboutActivity extends SherlockFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        View v = inflater.inflate(R.layout.about, container, false);

        // Make all of the links clickable
        ((TextView) v.findViewById(R.id.about_page_dev_by)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) v.findViewById(R.id.about_page_dev_by)).setText(Html.fromHtml(getResources().getString(R.string.about_page_dev_by)));
        ((TextView) v.findViewById(R.id.about_page_please_rate)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) v.findViewById(R.id.about_page_please_rate)).setText(Html.fromHtml(getResources().getString(R.string.about_page_please_rate)));
        
        return v;
    }
}
