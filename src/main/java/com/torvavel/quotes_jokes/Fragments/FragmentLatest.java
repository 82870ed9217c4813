/*
 * Shows the newest quotes in a RecyclerView, as a two-column image grid when mode is 0 and as a
 * single-column text list otherwise. onCreateView picks the layout, attaches an endless-scroll
 * listener and starts the first LoadLatest only if the device reports a connection. LoadLatest
 * fetches the whole JSON array once, then each run turns the next Constants.dataLoadNumber entries
 * into QuotesItem objects off the main thread and appends them to arrayList on it. The fields
 * arrayList, json, isOver and isFirst are shared by the fragment, its scroll callbacks and every
 * task run, so each run depends on the state the previous one left.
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

public class FragmentLatest extends Fragment {

    JSONArray quotes = null;
    RecyclerView recyclerView;
    /**
     * Holds the response of the first request; later runs slice this same object instead of
     * requesting again.
     */
    JSONObject json;
    GridLayoutManager lLayout;
    AdapterImageByCat adapterImageByCat;
    LinearLayoutManager linearLayout;
    ArrayList<QuotesItem> arrayList;
    JSONParser jParser = new JSONParser();
    int mode;
    /**
     * isOver turns true once the last slice has been read and stops further loads; isFirst stays
     * true until the first result attaches the adapter.
     */
    Boolean isOver = false, isFirst = true;
    Methods methods;

    /**
     * Builds a separate fragment rather than configuring this one; mode travels in the arguments
     * under "someInt", so the framework can restore it when it recreates the fragment.
     */
    public FragmentLatest newInstance(int mode) {
        FragmentLatest latest = new FragmentLatest();
        Bundle args = new Bundle();
        args.putInt("someInt", mode);
        latest.setArguments(args);

        return latest;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_latest, container, false);
        methods = new Methods(getActivity());
        // A missing argument falls back to 0, the image grid.
        mode = getArguments().getInt("someInt", 0);

        arrayList = new ArrayList<>();

        recyclerView = view.findViewById(R.id.recyclerView_latest);
        recyclerView.setHasFixedSize(true);

        if (mode == 0) {
            lLayout = new GridLayoutManager(getActivity(), 2);

            lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header rows take the full span count (2) so they stretch across both
                    // columns; every other cell takes one.
                    return adapterImageByCat.isHeader(position) ? lLayout.getSpanCount() : 1;
                }
            });
            recyclerView.setLayoutManager(lLayout);


            // The listener calls onLoadMore when scrolling nears the end; a new task is posted 500
            // ms later on the thread that created the Handler.
            recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(lLayout) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    if (!isOver) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new LoadLatest().execute();
                            }
                        }, 500L);
                    } else {
                        // Once every entry is loaded, no task is started and the adapter is asked
                        // to hide its header instead.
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
                                new LoadLatest().execute();
                            }
                        }, 500L);
                    } else {
                        adapterImageByCat.hideHeader();
                    }
                }
            });
        }

        // Only this first load checks connectivity; scroll-triggered loads do not. No connection
        // and any exception both show the same toast and leave the list without an adapter.
        try {
            if (methods.isConnectingToInternet()) {
                new LoadLatest().execute();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.net_not_conn), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), getResources().getString(R.string.net_not_conn), Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    public class LoadLatest extends AsyncTask<String, String, String> {

        // The slice is loaded here off the main thread and added to arrayList in onPostExecute.
        ArrayList<QuotesItem> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Reads the slice that starts at the current list size, so the list length doubles as the
         * paging cursor.
         */
        protected String doInBackground(String... args) {
            ArrayList<NameValuePair> params = new ArrayList<>();
            // Only the first run, while the list is empty, makes the POST request; each later run
            // reuses json from that first request.
            if (arrayList.size() == 0) {
                if (mode == 0) {
                    json = jParser.makeHttpRequest(Constants.URL_LATEST_IMAGE, "POST", params);
                } else {
                    json = jParser.makeHttpRequest(Constants.URL_LATEST_TEXT, "POST", params);
                }
            }

            try {

                quotes = json.getJSONArray(Constants.TAG_ROOT);

                // With a page size of 10 and 25 entries: at size 0, 25 <= 10 is false; at size 10,
                // 25 <= 20 is false; at size 20, 25 <= 30 is true, so this is the last slice.
                if (quotes.length() <= arrayList.size() + Constants.dataLoadNumber) {
                    isOver = true;
                }

                // the page end is fixed before items are added
                int start = arrayList.size();
                // The loop always asks for a full page; past the array end getJSONObject throws
                // JSONException, so the last slice keeps only the entries read before the throw
                // (20 to 24 in the example).
                for (int i = start; i < (start + Constants.dataLoadNumber); i++) {

                    // The fields read for every entry are id, cat_id, category_name, quotes_likes
                    // and quotes_unlikes; image mode adds quote_image_b and quote_image_s, text
                    // mode adds quote.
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
                e.printStackTrace();
                // Any parse failure, including running past the end, also ends paging.
                isOver = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String args) {
            // Appending happens on the main thread, after doInBackground has read arrayList.size()
            // for this slice.
            arrayList.addAll(loaded);
            if (getActivity() != null) {
                // The first result creates the adapter with the shared list and attaches it; later
                // results only call notifyDataSetChanged.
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
                super.onPostExecute(args);
            }
        }
    }
}
