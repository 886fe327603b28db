/*
 * Robolectric tests for the area weather screen, city search, 15-day forecast, the start-time
 * check against the weather, and place search from the main map. Screens are built with
 * `Robolectric.buildActivity` and linked by replaying the intents they start and the results they
 * set. The server's request log and stored tables show what each screen fetched or saved. `items`
 * reads RecyclerView adapter counts, so the waits can poll until asynchronous loads arrive.
 */
package com.velrerel.dronecontrolsys;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.activity.CitySearchActivity;
import com.velrerel.dronecontrolsys.activity.Fly15DayWeatherActivity;
import com.velrerel.dronecontrolsys.activity.FlyWeatherActivity;
import com.velrerel.dronecontrolsys.activity.PoiSearchActivity;
import com.velrerel.dronecontrolsys.activity.WeatherShowActivity;
import com.velrerel.dronecontrolsys.bean.CityBean;
import com.velrerel.dronecontrolsys.bean.PoiItemBean;

import org.junit.Test;
import com.amap.api.maps.MapView;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Area weather, city change and 15 days; start time against the weather; place search. */
public class WeatherPlaceTest extends MsgsTestBase {


    /**
     * Returns 0 while no adapter is set yet, so a `waitUntil` on the count keeps polling instead
     * of throwing.
     */
    private static int items(Activity a, int id) {
        RecyclerView.Adapter adapter = ((RecyclerView) a.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void areaTableFindsDistrictsWithOrWithoutSuffixesElseTheCity() {
        // District lookup accepts names with or without the 省/市/区 suffixes, and falls back to the
        // city's id when the district is unknown ("高新"). It returns null when nothing matches at
        // all.
        List<CityBean> all = CityBean.getCityList();
        assertEquals("101280704", CityBean.searchDistrictId("广东省", "珠海市", "香洲区", all));
        assertEquals("101280704", CityBean.searchDistrictId("广东", "珠海", "香洲", all));
        assertEquals("101280701", CityBean.searchDistrictId("广东", "珠海", "高新", all));
        assertNull(CityBean.searchDistrictId("广东", "汕头", "金平", all));
    }

    @Test
    public void areaWeatherChangesCityAndShows15Days() throws Exception {
        login();
        FlyWeatherActivity weather = Robolectric.buildActivity(FlyWeatherActivity.class, new Intent()
                .putExtra("provinceName", "广东省").putExtra("cityName", "珠海市").putExtra("districtName", "香洲区")).setup().get();
        // The screen is treated as loaded once the horizontal list has 7 items. The 48-hour list
        // then has 8.
        waitUntil(() -> items(weather, R.id.id_recyclerview_horizontal) == 7);
        assertEquals("香洲区", text(weather, R.id.tvTitle));
        assertEquals(8, items(weather, R.id.id_recyclerview_48_hours_weather));
        String desc = text(weather, R.id.tv_realtime_suit4flydesc);
        // The fly-suitability text must appear exactly when the wind sorts lexically below "5级"
        // (for example "3级") and the sky text is a substring of "晴多云阴", such as "晴" or "多云".
        assertEquals(desc.equals("适宜飞行"), text(weather, R.id.tv_realtime_windspeed).compareTo("5级") < 0
                && "晴多云阴".contains(text(weather, R.id.tv_realtim_weather)));

        tap(weather.findViewById(R.id.iv_add));
        Intent pick = shadowOf(weather).getNextStartedActivity();
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class, pick).setup().get();
        ((EditText) search.findViewById(R.id.search_edit_view)).setText("深圳");
        ListView results = search.findViewById(R.id.city_search_result_view);
        // Results update as soon as the text is set. "深圳" gives two rows.
        assertEquals(2, results.getAdapter().getCount());
        results.getAdapter().getView(0, null, results).performClick();
        assertEquals(CitySearchActivity.RESULT_CODE, shadowOf(search).getResultCode());
        Intent chosen = shadowOf(search).getResultIntent();
        assertEquals("101280601", chosen.getStringExtra("city_id"));
        // A second search screen opened with the same intent shows one history entry: the city
        // just picked.
        CitySearchActivity again = Robolectric.buildActivity(CitySearchActivity.class, pick).setup().get();
        assertEquals(1, ((GridView) again.findViewById(R.id.city_history_list_view)).getAdapter().getCount());

        // Delivering the pick renames the title, and the screen then requests weather with the
        // chosen city's areaId.
        shadowOf(weather).receiveResult(pick, CitySearchActivity.RESULT_CODE, chosen);
        assertEquals("深圳", text(weather, R.id.tvTitle));
        waitUntil(() -> server.requestsTo("GetAppMixedWeatherInfo").stream().anyMatch(r -> r.getRequestLine().contains("areaId=101280601")));

        tap(weather.findViewById(R.id.tv_weather_15day));
        Fly15DayWeatherActivity days = Robolectric.buildActivity(Fly15DayWeatherActivity.class,
                shadowOf(weather).getNextStartedActivity()).setup().get();
        waitUntil(() -> items(days, R.id.id_recyclerview_15day_weather) == 15);
    }

    @Test
    public void areaWeatherShowsTheSunWhereTheDecimalMarkIsAComma() throws Exception {
        Locale before = Locale.getDefault();
        // Under the German locale, numbers format with a decimal comma. The test passes if the
        // weather still loads its 7 items. The old locale is restored in `finally`, so later tests
        // are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            login();
            FlyWeatherActivity weather = Robolectric.buildActivity(FlyWeatherActivity.class, new Intent()
                    .putExtra("provinceName", "广东省").putExtra("cityName", "珠海市").putExtra("districtName", "香洲区")).setup().get();
            waitUntil(() -> items(weather, R.id.id_recyclerview_horizontal) == 7);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void startTimeIsCheckedAndReturnedWithTheDuration() throws Exception {
        login();
        WeatherShowActivity show = Robolectric.buildActivity(WeatherShowActivity.class,
                new Intent().putExtra("cityId", "101280701")).setup().get();
        // The list holds 24 plus 6 entries.
        waitUntil(() -> items(show, R.id.weather_list_view) == 24 + 6);

        // The screen's default start is read before the date is overwritten.
        String start = text(show, R.id.weather_date_view) + " " + text(show, R.id.weather_time_view);
        ((TextView) show.findViewById(R.id.weather_date_view)).setText("2020-1-1");
        show.findViewById(R.id.title_right_view).performClick();
        assertEquals("开始时间不能早于当前时间", ShadowToast.getTextOfLatestToast());

        String[] parts = start.split(" ");
        ((TextView) show.findViewById(R.id.weather_date_view)).setText(parts[0]);
        show.findViewById(R.id.title_right_view).performClick();
        assertEquals(WeatherShowActivity.resultCode, shadowOf(show).getResultCode());
        Intent result = shadowOf(show).getResultIntent();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d H:mm", Locale.CHINA);
        // The returned end is 30 minutes after the start in "yyyy-M-d H:mm" form, for example
        // "2030-5-1 10:00" to "2030-5-1 10:30".
        assertEquals(30 * 60000L, f.parse(result.getStringExtra("end")).getTime() - f.parse(result.getStringExtra("start")).getTime());
    }

    @Test
    public void placeSearchShowsHotPlacesAndReturnsTheChosenTip() throws Exception {
        login();
        // Three search records with one duplicate, which the hot labels show as two entries with
        // the repeated place first.
        for (String[] r : new String[][]{{"B01", "珠海金湾机场"}, {"B02", "港珠澳大桥"}, {"B01", "珠海金湾机场"}}) {
            JsonObject rec = row("CityCode", "0756", "CityName", "珠海市", "KeywordCode", r[0], "KeywordName", r[1]);
            rec.addProperty("Latitude", 22.0);
            rec.addProperty("Longitude", 113.3);
            server.store.table("searchRecords").add(rec);
        }
        Address airport = new Address(Locale.CHINA);
        airport.setFeatureName("珠海金湾机场");
        airport.setAdminArea("广东省");
        airport.setLocality("珠海市");
        airport.setSubLocality("金湾区");
        airport.setPostalCode("0756");
        airport.setLatitude(22.006);
        airport.setLongitude(113.376);
        // the AMap stand-in's geocoder (input tips and reverse geocoding) knows this place
        shadowOf(GeocodeSearch.geocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(airport));

        // the main map's search bar opens the search with the located city
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "location_city", "珠海市");
        // The located city is stored before the main screen opens, so its search bar passes that
        // city on.
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "location_cityCode", "0756");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.flow_search_view).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        PoiSearchActivity search = Robolectric.buildActivity(PoiSearchActivity.class, open.intent).setup().get();
        ViewGroup hot = search.findViewById(R.id.search_hot_label_view);
        // Hot labels load asynchronously; the duplicate makes the expected count 2, not 3.
        waitUntil(() -> hot.getChildCount() == 2);
        assertEquals("珠海金湾机场", ((TextView) hot.getChildAt(0)).getText().toString());

        ((EditText) search.findViewById(R.id.search_edit_view)).setText("金湾");
        ListView tips = search.findViewById(R.id.search_result_list_view);
        // Typing requests input tips, and the configured geocoder returns exactly one.
        waitUntil(() -> tips.getAdapter().getCount() == 1);
        shadowOf(tips).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        PoiItemBean poi = shadowOf(search).getResultIntent().getParcelableExtra("poi");
        assertEquals("珠海金湾机场", poi.getKeywordName());
        assertEquals(22.006, poi.getLatitude(), 1e-9);
        int before = server.store.table("searchRecords").size();
        // Picking a tip stores one more search record, added asynchronously after the result is
        // set.
        waitUntil(() -> server.store.table("searchRecords").size() == before + 1);

        // the main map centres on the chosen place
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The main map's camera moves to the chosen place's latitude.
        assertEquals(22.006, ((MapView) main.findViewById(R.id.map)).getMap().getCameraPosition().target.latitude, 1e-9);

        // A new search screen opened with no extras still lists the picked place first in its
        // history.
        PoiSearchActivity next = Robolectric.buildActivity(PoiSearchActivity.class).setup().get();
        ViewGroup history = next.findViewById(R.id.search_history_label_view);
        assertEquals("珠海金湾机场", ((TextView) history.getChildAt(0)).getText().toString());
    }
}
