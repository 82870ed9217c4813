/*
 * Holds one quote record as strings: either a text quote or a picture quote with large and small
 * image addresses.
 */
package com.torvavel.quotes_jokes.POJOClasses;

public class QuotesItem {

    private String id, cat_id, cat_name, quote, quote_image_b, quote_image_s, likes, unlikes;

    public QuotesItem(String id, String cat_id, String cat_name, String quote_image_b, String quote_image_s, String likes, String unlikes) {
        // Delegates with a null quote, so getQuote gives null for picture items. Text items
        // likewise leave both image fields null.
        this(id, cat_id, cat_name, null, likes, unlikes);
        this.quote_image_b = quote_image_b;
        this.quote_image_s = quote_image_s;
    }

    public QuotesItem(String id, String cat_id, String cat_name, String quote, String likes, String unlikes) {
        this.id = id;
        this.cat_id = cat_id;
        this.cat_name = cat_name;
        this.quote = quote;
        this.likes = likes;
        this.unlikes = unlikes;
    }

    public String getQuote() {
        return quote;
    }

    public String getQuoteImageS() {
        return quote_image_s;
    }
}
