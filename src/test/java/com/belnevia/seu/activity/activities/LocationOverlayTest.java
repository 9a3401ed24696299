/*
 * Starts the map screen with latitude, longitude and title passed as string extras. It checks that
 * the map centres on that point, holds one itemized overlay whose first item carries the title,
 * and shows the title in a visible pop-up text view.
 */
package com.belnevia.seu.activity.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.belnevia.seu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationOverlayTest {

    @Test
    public void showsOneMarkerWithItsTitleAtThePlaceGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationOverlay.class);
        intent.putExtra("lat", "32.5");
        intent.putExtra("lon", "118.75");
        intent.putExtra("title", "Library");
        LocationOverlay a = Robolectric.buildActivity(LocationOverlay.class, intent).setup().get();
        MapView map = (MapView) a.findViewById(R.id.myMapView);
        // "32.5" comes back as 32500000 (32.5 × 1,000,000) and "118.75" as 118750000, so the
        // extras are read as decimal degrees and stored in millionths.
        assertEquals(32500000, map.getMapCenter().getLatitudeE6());
        assertEquals(118750000, map.getMapCenter().getLongitudeE6());
        assertEquals(1, map.getOverlays().size());
        ItemizedOverlay<?> marker = (ItemizedOverlay<?>) map.getOverlays().get(0);
        assertEquals("Library", marker.getItem(0).getTitle());
        TextView bubble = (TextView) a.findViewById(R.id.pop_text);
        assertEquals("Library", bubble.getText().toString());
        assertEquals(View.VISIBLE, bubble.getVisibility());
    }
}
