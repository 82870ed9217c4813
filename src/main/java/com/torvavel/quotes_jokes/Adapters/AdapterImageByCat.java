/*
 * Binds a list of QuotesItem to a RecyclerView and adds one trailing progress row while showHeader
 * is true. The list is stored by reference, so the caller can add items and then notify the
 * adapter. isHeader, getItemViewType and getItemCount all count from the same arrayList.size(),
 * which keeps the extra row last. The type string picks the layout and how each row is filled.
 */
package com.torvavel.quotes_jokes.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torvavel.quotes_jokes.POJOClasses.QuotesItem;
import com.torvavel.quotes_jokes.R;

import java.util.ArrayList;

/**
 * Shows each quote as its small picture ("image") or its text ("text"), followed by one loading
 * row, the header, until hideHeader() takes it away.
 */
public class AdapterImageByCat extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_PROG = 0, VIEW_ITEM = 1;

    private Context context;
    private ArrayList<QuotesItem> arrayList;
    private String type;
    private boolean showHeader = true;

    public AdapterImageByCat(Context context, ArrayList<QuotesItem> arrayList, String type) {
        this.context = context;
        this.arrayList = arrayList;
        this.type = type;
    }

    /**
     * The slot just past the last quote is the header. For example, with 10 quotes, position 10 is
     * the loading row. After hideHeader this still returns true for that position, but
     * getItemCount no longer reaches it.
     */
    public boolean isHeader(int position) {
        return position == arrayList.size();
    }

    public void hideHeader() {
        showHeader = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_PROG : VIEW_ITEM;
    }

    @Override
    public int getItemCount() {
        return arrayList.size() + (showHeader ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than "image", null included, gets the text layout.
        int layout = viewType == VIEW_PROG ? R.layout.row_progress
                : "image".equals(type) ? R.layout.row_quote_image : R.layout.row_quote_text;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        // ViewHolder is abstract, hence the empty anonymous subclass. The inflated root itself is
        // cast later, so each row layout's root must be an ImageView or a TextView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            // The progress row has no data to bind.
            return;
        }
        QuotesItem item = arrayList.get(position);
        if ("image".equals(type)) {
            Picasso.with(context).load(item.getQuoteImageS()).into((ImageView) holder.itemView);
        } else {
            ((TextView) holder.itemView).setText(item.getQuote());
        }
    }
}
