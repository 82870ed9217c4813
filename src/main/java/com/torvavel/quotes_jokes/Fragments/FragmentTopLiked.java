/*
 * Shows the most-liked quotes in a RecyclerView, as a two-column image grid when mode is 0 and as
 * a single-column text list otherwise. onCreateView sets up the layout and an endless-scroll
 * listener and starts the first LoadTopLiked when a connection is reported. Each LoadTopLiked run
 * clears Constants.arrayList_TopLiked, then parses the next Constants.dataLoadNumber entries of a
 * response fetched only once, and appends them to arrayList on the main thread. Paging depends on
 * shared fields: arrayList's size is the cursor, json holds the single response, isOver stops
 * loading and isFirst decides whether the adapter is created or refreshed.
 */
package com.torvavel.quotes_jokes.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torvavel.quotes_jokes.Adapters.AdapterImageByCat;
import com.torvavel.quotes_jokes.POJOClasses.QuotesItem;
import com.torvavel.quotes_jokes.R;
import com.torvavel.quotes_jokes.utils.Constants;
import com.torvavel.quotes_jokes.utils.EndlessRecyclerViewScrollListener;
import com.torvavel.quotes_jokes.utils.JSONParser;
import com.torvavel.quotes_jokes.utils.Methods;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTopLiked extends Fragment {

    /**
     * Root array from the response, reread from json on each run.
     */
    JSONArray quotes = null;
    RecyclerView recyclerView;
    /**
     * Set only by the first run while the list is empty; later runs slice the same object.
     */
    JSONObject json;
    GridLayoutManager lLayout;
    AdapterImageByCat adapterImageByCat;
    LinearLayoutManager linearLayout;
    ArrayList<QuotesItem> arrayList;
    JSONParser jParser = new JSONParser();
    int mode;
    /**
     * isOver ends paging once a run sees no entries beyond its slice; isFirst is true until the
     * adapter exists.
     */
    Boolean isOver = false, isFirst = true;
    Methods methods;

    /**
     * Returns a separate fragment; mode is stored in its arguments under "someInt", where the
     * framework keeps it across recreation.
     */
    public FragmentTopLiked newInstance(int mode) {
        FragmentTopLiked topLiked = new FragmentTopLiked();
        Bundle args = new Bundle();
        args.putInt("someInt", mode);
        topLiked.setArguments(args);
        return topLiked;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_latest, container, false);
        // Without the argument mode defaults to 0, the image grid.
        mode = getArguments().getInt("someInt", 0);

        arrayList = new ArrayList<>();
        lLayout = new GridLayoutManager(getActivity(), 2);
        methods = new Methods(getActivity());

        recyclerView = view.findViewById(R.id.recyclerView_latest);
        recyclerView.setHasFixedSize(true);

        if (mode == 0) {
            // Mode 0 replaces the grid manager built above with a fresh one that gets the span
            // lookup.
            lLayout = new GridLayoutManager(getActivity(), 2);

            lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header rows span both columns and other cells take one.
                    return adapterImageByCat.isHeader(position) ? lLayout.getSpanCount() : 1;
                }
            });
            recyclerView.setLayoutManager(lLayout);


            // Near the end of the list the listener posts a new task after 500 ms, or asks the
            // adapter to hide its header when paging is over.
            recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(lLayout) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    if (!isOver) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new LoadTopLiked().execute();
                            }
                        }, 500L);
                    } else {
                        adapterImageByCat.hideHeader();
                    }
                }
            });

        } else {
            linearLayout = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayout);
            recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayout) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    if (!isOver) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new LoadTopLiked().execute();
                            }
                        }, 500L);
                    } else {
                        adapterImageByCat.hideHeader();
                    }
                }
            });
        }

        // Connectivity is checked only for this first load; offline and any exception show the
        // same toast, and no adapter is attached.
        try {
            if (methods.isConnectingToInternet()) {
                new LoadTopLiked().execute();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.net_not_conn), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), getResources().getString(R.string.net_not_conn), Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    public class LoadTopLiked extends AsyncTask<String, String, String> {

        // The slice is loaded here off the main thread and added to arrayList in onPostExecute.
        ArrayList<QuotesItem> loaded = new ArrayList<>();


        @Override
        protected void onPreExecute() {
            // Runs on the main thread before every load, so the shared
            // Constants.arrayList_TopLiked is emptied each time a slice is requested.
            Constants.arrayList_TopLiked.clear();
            super.onPreExecute();

        }

        /**
         * Starts its slice at the current list size, so items already shown are never re-read.
         */
        protected String doInBackground(String... args) {
            ArrayList<NameValuePair> params = new ArrayList<>();
            // The POST request happens only while the list is empty; later runs reuse json.
            if (arrayList.size() == 0) {
                if (mode == 0) {
                    json = jParser.makeHttpRequest(Constants.URL_TOPLIKED_IMAGE, "POST", params);
                    // In image mode the raw response is written to the error log.
                    Log.e("json", json.toString());
                } else {
                    json = jParser.makeHttpRequest(Constants.URL_TOPLIKED_TEXT, "POST", params);
                }
            }
            try {

                quotes = json.getJSONArray(Constants.TAG_ROOT);

                // With a page size of 10 and 15 entries: at size 0, 15 <= 10 is false and entries
                // 0 to 9 load; at size 10, 15 <= 20 is true, so this slice is the last.
                if (quotes.length() <= arrayList.size() + Constants.dataLoadNumber) {
                    isOver = true;
                }

                // the page end is fixed before items are added
                int start = arrayList.size();
                // The bound is a full page from start; reading past the array end throws
                // JSONException, which ends the loop with only the entries read so far, 10 to 14
                // in the example.
                for (int i = start; i < (start + Constants.dataLoadNumber); i++) {

                    JSONObject c = quotes.getJSONObject(i);
                    String id = c.getString("id");
                    String cat_id = c.getString("cat_id");
                    String cat_name = c.getString("category_name");
                    String Likes = c.getString("quotes_likes");
                    String Unlikes = c.getString("quotes_unlikes");
                    QuotesItem objItem;
                    if (mode == 0) {
                        String quotes_image_b = c.getString("quote_image_b");
                        String quotes_image_s = c.getString("quote_image_s");
                        objItem = new QuotesItem(id, cat_id, cat_name, quotes_image_b, quotes_image_s, Likes, Unlikes);
                        loaded.add(objItem);
                    } else {
                        String quote = c.getString("quote");
                        objItem = new QuotesItem(id, cat_id, cat_name, quote, Likes, Unlikes);
                        loaded.add(objItem);
                    }

                }
            } catch (JSONException e) {
                // Here a parse failure does not set isOver; paging stops only if the length check
                // above already set it.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String args) {
            // The base call runs first, then the slice is appended on the main thread.
            super.onPostExecute(args);
            arrayList.addAll(loaded);
            if (getActivity() != null) {
                // The first result creates and attaches the adapter. Later slices were appended to
                // arrayList above and only need notifyDataSetChanged.
                if (isFirst) {
                    if (mode == 0) {
                        adapterImageByCat = new AdapterImageByCat(getActivity(), arrayList, "image");
                    } else {
                        adapterImageByCat = new AdapterImageByCat(getActivity(), arrayList, "text");
                    }
                    isFirst = false;
                    recyclerView.setAdapter(adapterImageByCat);
                } else {
                    adapterImageByCat.notifyDataSetChanged();
                }
            }
        }
    }
}
