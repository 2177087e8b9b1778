/*
 * Supplies an OAuth2 access token. The one kept in Session is reused while it is younger than its
 * expires_in seconds; otherwise a new one is requested. The stored value is the JSON data object
 * from an earlier token response, and the cached path reads expires_in, access_token and
 * created_at from it. A fresh token comes from a form-encoded password-grant POST; on success the
 * whole data object is saved for the next call and its access_token is passed on. The cached path
 * calls the listener synchronously, and the server path calls it later from Volley.
 */
package english.education.learning_level_3.model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import english.education.learning_level_3.R;
import english.education.learning_level_3.utils.App;
import english.education.learning_level_3.utils.Contants;
import english.education.learning_level_3.utils.Session;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Oauth2AccessTokenInterator {
    private Context context;
    public Oauth2AccessTokenInterator(Context context_) {
        context = context_;
    }

    public void GetToken(final LoadCallBackListenerOut<String> listenerOut){
        String str = Session.getAccessToken(context);
        boolean call_server = false;
        // An empty stored value skips parsing and goes straight to the server.
        if(str.equals("")){
            call_server = true;
        }else{
            try {
                JSONObject js = new JSONObject(str);
                int expires_in = Integer.parseInt(js.getString("expires_in"));
                String access_token = js.getString("access_token");
                String created_at = js.getString("created_at");
                // created_at is parsed in the device's default time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date oldDate = dateFormat.parse(created_at);

                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The current time is formatted as wall-clock time in this fixed zone and parsed
                // back with the default-zone formatter. Both values go through the same parser, so
                // lTime is the gap in milliseconds between two wall-clock readings.
                sf.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
                String strDate = sf.format(new Date());
                long lTime = dateFormat.parse(strDate).getTime() - oldDate.getTime();

                // expires_in is in seconds and is scaled to milliseconds. For example, expires_in
                // 3600 allows 3,600,000 ms, so a token created two hours ago (7,200,000 ms) is
                // refreshed.
                if(lTime > expires_in*1000){
                    call_server = true;
                }else{
                    listenerOut.onSuccess(access_token);
                }
            }catch (Exception e1){
                // Stored data that can't be read is replaced by a new token.
                e1.printStackTrace();
                call_server = true;
            }
        }
        if(call_server){
            //call sever
            String uri = Contants.API_TOKEN;

            StringRequest jsObjRequest = new StringRequest(Request.Method.POST, uri,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                if(Integer.parseInt(json.getString("code")) == 1){
                                    // The data object is saved as a string so the next GetToken
                                    // can read its fields. If any field is missing or unreadable,
                                    // that next call falls back to the server.
                                    Session.setAccessToken(context,json.getString("data"));
                                    String access_token = json.getJSONObject("data").getString("access_token");
                                    listenerOut.onSuccess(access_token);
                                }else{
                                    // A code other than 1, or a body that is not valid JSON,
                                    // passes the raw response text to the error callback.
                                    listenerOut.onErrorNoNetwork(response);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listenerOut.onErrorNoNetwork(response);
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport errors report the localized no_internet message instead of a
                    // response body.
                    listenerOut.onErrorNoNetwork(context.getResources().getString(R.string.no_internet));
                }
            }){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("client_id", "YOUR_CLIENT_ID");
                    params.put("client_secret", "YOUR_CLIENT_SECRET");
                    params.put("grant_type", "password");
                    params.put("username", "api");
                    params.put("password", "YOUR_API_PASSWORD");

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // Declares the form encoding that matches the body built from getParams.
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(jsObjRequest);
        }
    }
}
