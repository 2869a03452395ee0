/*
 * Wraps Volley so that every instance shares one process-wide request queue. It offers three
 * request shapes: a JSON request whose reply is parsed into a JSONObject, a form request whose
 * string reply is parsed into a JSONObject, and a plain string request whose reply is passed on
 * unchanged. Each method builds its request and overrides the response parsing so that only status
 * 200 reaches the success listener. It then adds the request to the shared queue, and the result
 * comes back through ResponseCallback. The constructor creates the queue, so the queue exists
 * before any instance method can use it.
 */
package com.ralreren.camera.Model;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Set once by initQueue and then reused by every instance and subclass; because the request
     * methods are instance methods, a constructor has always run before they add to it.
     */
    protected static RequestQueue requestQueue = null;

    public ApiClient(Context context){
        initQueue(context);
    }

    /**
     * Synchronized on the class so that constructors running on two threads cannot both see null
     * and build two queues; once the queue exists, later context arguments are ignored.
     */
    synchronized static void initQueue(Context context){
        if(requestQueue==null){
            requestQueue = Volley.newRequestQueue(context);
            requestQueue.start();
        }

    }

    /**
     * onSuccess receives a JSONObject from requestJson and requestForm and a String from
     * requestString; onError receives Volley failures, the error built for non-200 replies, and,
     * for requestForm, a JSON parse failure wrapped in a VolleyError.
     */
    public interface ResponseCallback {
        void onSuccess(final Object result);
        void onError(VolleyError error);
    }

    /**
     * Only exactly 200 counts as success, so a 201 or 204 reply is delivered to onError.
     */
    final int successCode = 200;
    /**
     * data is the request body and may be null, as every GET in MiFiApi passes; the reply body
     * must be a JSON object.
     */
    public void requestJson(String url, int method, JSONObject data, final ResponseCallback callback){
        // the query string may carry the access token, so it is left out of the log
        int queryStart = url == null ? -1 : url.indexOf('?');
        Log.d("http", "url=" + (queryStart >= 0 ? url.substring(0, queryStart) : url));
        JsonObjectRequest request = new JsonObjectRequest(method, url, data,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("http result", "response=" + response);
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("http result", "http error " + error.toString());
                callback.onError(error);
            }
        }){

            // any status other than 200 is reported to the error listener
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response){

                Log.i("http result", "parseNetworkResponse "
                        + response.statusCode + "," + response.data);
                if(response.statusCode != successCode){
                    // Building the error from the response keeps it on the error, so onError can
                    // read the status code and body through error.networkResponse.
                    return Response.error(new VolleyError(response));
                }

                // For 200 the superclass decodes the body with the charset from the headers; a
                // body that is not a JSON object becomes a parse error and goes to onError.
                return super.parseNetworkResponse(response);
            }


        };


        requestQueue.add(request);
    }

    /**
     * The params map is sent as a URL-encoded form body through getParams, which Volley reads only
     * for methods that carry a body, such as POST; the string reply must be JSON object text.
     */
    public void requestForm(String url, int method, final Map<String,String> params, final ResponseCallback callback) {

        StringRequest request = new StringRequest(method, url,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.i("http result", "response=" + response);
                            // The JSONObject constructor throws for text that is not an object,
                            // such as an empty reply or "[]", and that failure is turned into
                            // onError below.
                            callback.onSuccess(new JSONObject(response));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError(new VolleyError(e));
                        }
                    }
                }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("http result", "http error " + error.toString());
                callback.onError(error);
            }
        }){

            // any status other than 200 is reported to the error listener
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response){

                Log.i("http result", "parseNetworkResponse "
                        + response.statusCode + "," + response.data);
                if(response.statusCode != successCode){
                    return Response.error(new VolleyError(response));
                }

                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The caller's map is returned as given; Volley encodes its entries as the body in
                // its default UTF-8 parameter encoding.
                return params;
            }
        };


        requestQueue.add(request);
    }

    /**
     * The argument order differs from the other two methods (method before url), and the reply
     * text reaches onSuccess unparsed as a String.
     */
    public void requestString(int method, String url, final ResponseCallback callback){
        StringRequest stringRequest = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("http result", "response=" + response);
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("http result", "http error " + error.toString());
                callback.onError(error);
            }
        }){

            // any status other than 200 is reported to the error listener
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response){

                Log.i("http result", "parseNetworkResponse "
                        + response.statusCode + "," + response.data);
                if(response.statusCode != successCode){
                    return Response.error(new VolleyError(response));
                }

                return super.parseNetworkResponse(response);
            }


        };
        requestQueue.add(stringRequest);
    }
}
