package com.evbebex.riverbusfree;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evbebex.riverbusfree.twitter.Tweet;
import com.evbebex.riverbusfree.twitter.TwitterApi;

import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import twitter.TwitterStub;

@RunWith(RobolectricTestRunner.class)
public class TwitterApiTest {

    /** getUserTimeline waits for the token, which arrives on the main thread: call it off it. */
    private static List<Tweet> timeline(TwitterApi api, String user) throws Exception {
        FutureTask<List<Tweet>> request = new FutureTask<>(() -> api.getUserTimeline(user));
        new Thread(request).start();
        Phone.await(request::isDone);
        return request.get();
    }

    @Test
    public void aFailedRequestOrARefusedTokenGivesNoTimeline() throws Exception {
        TwitterStub twitter = Phone.twitter();
        TwitterApi api = new TwitterApi(((RiverBusApplication) RuntimeEnvironment.getApplication()).getHttpClient());
        assertNotNull(timeline(api, "riverwatch"));

        assertNull(timeline(api, "nosuchaccount"));

        twitter.revokeTokens();
        assertNull(timeline(api, "riverwatch"));
    }
}
