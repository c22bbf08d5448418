// Stand-in for the app's backend: films now showing / coming soon, a city's regions and its cinemas.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class FilmApi {
    private static final String P = "/uglyorange/api/";

    static void register(StubServer s) {
        s.post(P + "qmm/film/hot-showing", r -> films(r, false));
        s.post(P + "qmm/film/wait-show", r -> films(r, true));
        s.post(P + "place/region/{}", r -> {
            JSONObject city = r.store.find("cities", "id", r.var(0));
            JSONObject o = new JSONObject(true);
            o.put("rows", city == null ? new ArrayList<>() : city.getJSONArray("regions"));
            return o;
        });
        // a city's cinemas, "step" rows a page
        s.post(P + "qmm/cinema/list", r -> {
            String city = r.need("cityId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : r.store.all("cinemas")) {
                if (city.equals(c.getString("cityId"))) rows.add(c);
            }
            return Store.page(rows, r);
        });
    }

    /** Showing films newest release first, coming ones soonest first. */
    private static JSONObject films(Req r, boolean coming) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : r.store.all("films")) {
            if (f.getBooleanValue("coming") == coming) rows.add(f);
        }
        rows.sort((a, b) -> a.getString("publishDate").compareTo(b.getString("publishDate")) * (coming ? 1 : -1));
        JSONObject o = new JSONObject(true);
        o.put("rows", rows);
        return o;
    }
}
