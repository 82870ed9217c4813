/*
 * Holds the feed endpoints, the JSON root key and the page size that fragments and tests share,
 * all built from one base address.
 */
package com.torvavel.quotes_jokes.utils;

import com.torvavel.quotes_jokes.POJOClasses.QuotesItem;

import java.util.ArrayList;

public class Constants {

    // The quotes server; the replacement in stubs/ listens here.
    public static final String SERVER_URL = "http://localhost:8080/";

    /**
     * Each endpoint is SERVER_URL plus a fixed path, so changing the base moves all four feeds
     * together.
     */
    public static final String URL_LATEST_IMAGE = SERVER_URL + "api/latest_image";
    public static final String URL_LATEST_TEXT = SERVER_URL + "api/latest_text";
    public static final String URL_TOPLIKED_IMAGE = SERVER_URL + "api/topliked_image";
    public static final String URL_TOPLIKED_TEXT = SERVER_URL + "api/topliked_text";

    // Key of the array that holds the items in every feed response.
    public static final String TAG_ROOT = "quotes";

    // How many items each scroll to the end reveals.
    public static final int dataLoadNumber = 10;

    /**
     * Static and mutable, so its contents last as long as the process and are seen by every
     * reader.
     */
    public static ArrayList<QuotesItem> arrayList_TopLiked = new ArrayList<>();
}
