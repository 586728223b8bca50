/*
 * Checks that getUserTimeline gives a timeline for a known account. It gives null both for an
 * unknown account, which the server answers with 404, and once the server has forgotten its
 * tokens, which it answers with 401.
 */
package com.evbebex.riverbusfree;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evbebex.riverbusfree.twitter.TwitterApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import twitter.TwitterStub;

@RunWith(RobolectricTestRunner.class)
public class TwitterApiTest {

    /** Runs on the main thread, which the token request must not need to release the wait. */
    @Test(timeout = 30000)
    public void aFailedRequestOrARefusedTokenGivesNoTimeline() throws Exception {
        TwitterStub twitter = Phone.twitter();
        // Phone.twitter has already set twitter.api.url, so the shared client reaches the local
        // server.
        TwitterApi api = new TwitterApi(((RiverBusApplication) RuntimeEnvironment.getApplication()).getHttpClient());
        assertNotNull(api.getUserTimeline("riverwatch"));

        assertNull(api.getUserTimeline("nosuchaccount"));

        twitter.revokeTokens();
        assertNull(api.getUserTimeline("riverwatch"));
    }
}
