/*
 * Checks that SelectedDBManager stores and reads poster lists and home page data under separate
 * request ids. Each answer goes back through the caller's DataTransmit callback. Answers arrive
 * asynchronously, so the test waits on the answer map. A delete run through LocalDataManager
 * afterwards must leave an empty poster list and no home page.
 */
package com.belnevia.seu.common.data.selected;

import static com.belnevia.seu.FeatureTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContextWrapper;

import com.belnevia.seu.activity.entity.HomePageEntity;
import com.belnevia.seu.activity.entity.SelectedPoster;
import com.belnevia.seu.common.data.localstorage.DataTransmit;
import com.belnevia.seu.common.data.localstorage.LocalDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SelectedDBManagerTest {
    /** A caller that keeps the last answer of each request id. */
    static class Caller extends ContextWrapper implements DataTransmit {
        /**
         * Keyed by request id, so a repeated id overwrites: two answers to QUERY_SELECTED leave
         * only the second.
         */
        final Map<Integer, Serializable> answers = new HashMap<Integer, Serializable>();

        Caller() {
            super(RuntimeEnvironment.getApplication());
        }

        public void DataTransmitResponse(Serializable data, int requestID) {
            answers.put(requestID, data);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachRequestIdStoresOrReadsItsOwnCache() throws Exception {
        final Caller caller = new Caller();
        SelectedDBManager db = new SelectedDBManager(caller);
        ArrayList<SelectedPoster> posters = new ArrayList<SelectedPoster>();
        SelectedPoster sp = new SelectedPoster();
        sp.setIdPost("7");
        // The apostrophe checks that a title containing a quote survives the round trip through
        // storage.
        sp.setTitlePost("it's");
        posters.add(sp);
        db.InsertSelectedData(posters, SelectedData.INSERT_SELECTED);
        HomePageEntity hpe = new HomePageEntity();
        hpe.setData("{\"a\":1}");
        db.InsertHomePageData(hpe, SelectedData.INSERT_HOME_PAGE);
        db.QuerySelectedData(SelectedData.QUERY_SELECTED);
        db.QueryHomePageData(SelectedData.QUERY_HOME_PAGE);
        // Four answers are expected: two inserts and two queries, each under its own id.
        waitFor(() -> caller.answers.size() == 4);
        assertEquals("it's", ((List<SelectedPoster>) caller.answers.get(SelectedData.QUERY_SELECTED)).get(0).getTitlePost());
        assertEquals("{\"a\":1}", ((HomePageEntity) caller.answers.get(SelectedData.QUERY_HOME_PAGE)).getData());

        // DELETE_POST_DATA, run through the shared save data, clears both caches: posters come
        // back as an empty list and the home page as null.
        LocalDataManager.getInstance(caller).getSaveData().execData(SelectedData.DELETE_POST_DATA, caller);
        caller.answers.clear();
        db.QuerySelectedData(SelectedData.QUERY_SELECTED);
        db.QueryHomePageData(SelectedData.QUERY_HOME_PAGE);
        // Waits until both query ids have answered before reading them.
        waitFor(() -> caller.answers.containsKey(SelectedData.QUERY_SELECTED)
                && caller.answers.containsKey(SelectedData.QUERY_HOME_PAGE));
        assertEquals(0, ((List<SelectedPoster>) caller.answers.get(SelectedData.QUERY_SELECTED)).size());
        assertNull(caller.answers.get(SelectedData.QUERY_HOME_PAGE));
    }
}
