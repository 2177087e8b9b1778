/*
 * Fetches a list of other apps from the server through one static method, with no instance state.
 * The response is read only when its code field equals 1; each data entry then becomes a MoreApp
 * with id, name, pack, img and rate. A JSON error or a code other than 1 still leads to onSuccess,
 * with whatever entries were read, possibly none.
 */
package english.education.learning_level_3.model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import english.education.learning_level_3.model.entity.MoreApp;
import english.education.learning_level_3.utils.App;
import english.education.learning_level_3.utils.Contants;
import english.education.learning_level_3.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppInterator {

    public static void GetListMoreApp(final Context context, final LoadCallBackListenerOut<ArrayList<MoreApp>> listenerOut) {
        final ArrayList<MoreApp> list = new ArrayList<MoreApp>();
        // The type query value is fixed here, so callers cannot choose it.
        String uri = Contants.API_MORE_APP + "?type=dictionary";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // code arrives as a string and is compared as an integer; any other value
                    // leaves the list empty.
                    if (Integer.parseInt(json.getString("code")) == 1) {
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.getJSONObject(i);
                            int id = Integer.parseInt(o.getString("id"));
                            String name = o.getString("name");
                            String pack = o.getString("pack");
                            String img = o.getString("img");
                            int rate = Integer.parseInt(o.getString("rate"));
                            MoreApp moreApp = new MoreApp(id, name, pack, img, rate);
                            list.add(moreApp);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listenerOut.onSuccess(list);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // list is filled only in onResponse, so this passes an empty list.
                listenerOut.onErrorNoNetwork(list);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // context comes from the final parameter, which the anonymous request reads when
                // Volley builds the headers.
                params.put("Authorization", "Bearer " + Session.getToken(context));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }
}
