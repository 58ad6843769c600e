/*
 * Lists card groups as rows, each with a localized title, a horizontal strip of that group's
 * frames and a view-all button. Binding a row picks the title from the group's name map by the
 * device language, falling back to the "en" entry. It then gives the row's inner RecyclerView a
 * fresh FrameAdapter in horizontal mode. The languageMatched field is scratch state shared across
 * binds and is reset at the end of each one, while taps on the title or the view-all button both
 * report the row's adapter position through the optional OnGroupClickListener.
 */
package com.solsalin.christmasframes.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsalin.christmasframes.R;
import com.solsalin.christmasframes.customviews.CTextView;
import com.solsalin.christmasframes.model.CardLayout;
import com.solsalin.christmasframes.utils.SpacingDecoration;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CardGroupAdapter extends RecyclerView.Adapter<CardGroupAdapter.CardGroupViewHolder> {

    private Activity activity;
    private List<CardLayout> cardGroups;
    private boolean languageMatched = false;
    /**
     * Package-private and may be null; both click handlers check it before use.
     */
    OnGroupClickListener listener;

    public CardGroupAdapter(Activity activity, List<CardLayout> layoutGroups) {
        super();
        this.activity = activity;
        this.cardGroups = layoutGroups;
    }

    /**
     * Runs on every bind, so a recycled row gets a new FrameAdapter and layout manager for its
     * group each time. The decoration count check keeps a recycled inner list from gaining one
     * more SpacingDecoration on each rebind.
     */
    private void setupInnerList(RecyclerView innerList, CardLayout cardGroup) {
        FrameAdapter adapter = new FrameAdapter(activity, cardGroup, true);
        innerList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        if (innerList.getItemDecorationCount() == 0) {

            SpacingDecoration spacingDecoration = new SpacingDecoration(
                    activity.getResources().getDimensionPixelSize(R.dimen.size_text_05));
            innerList.addItemDecoration(spacingDecoration);
        }
        innerList.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return cardGroups.size();
    }

    @Override
    public CardGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CardGroupViewHolder holder, int position) {
        bindGroupHolder(holder, position);
    }

    /**
     * Example: with device language "de" and a name map holding only "en" and "fr", no key
     * matches, so the "en" title is shown; if the map has no "en" entry either, null is passed to
     * setText.
     */
    public void bindGroupHolder(CardGroupViewHolder holder, int position) {
        String language = Locale.getDefault().getLanguage();
        String key = "";

        // Looks for a title whose key equals the device language code. A group with no name map
        // has no title.
        HashMap<String, String> names = cardGroups.get(position).getName();
        for (String x : names != null ? names.keySet() : Collections.<String>emptySet()) {
            if (x.equals(language)) {
                languageMatched = true;
                key = x;
            }
        }

        // fall back to English when the device language has no title
        if (!languageMatched) {
            key = "en";
        }


        holder.titleText.setText(names != null ? names.get(key) : null);
        setupInnerList(holder.templatesList, cardGroups.get(position));
        // Reset because the flag is a field: left true, it would stop the next row's bind from
        // falling back to "en".
        languageMatched = false;
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    public CardGroupViewHolder createGroupHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_display_horiz, parent, false);
        return new CardGroupViewHolder(view);
    }

    public interface OnGroupClickListener {
        void onGroupClick(int pos);
    }

    /**
     * Its own onClick is empty and is never registered on a view, so clicks arrive only through
     * the two anonymous listeners set in the constructor.
     */
    class CardGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CTextView titleText;
        RecyclerView templatesList;
        AppCompatImageView viewAllButton;

        public CardGroupViewHolder(View view) {
            super(view);

            titleText = (CTextView) view.findViewById(R.id.tvTitle);
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set after rows are bound;
                    // the value passed is the holder's current adapter position, which
                    // RecyclerView reports as NO_POSITION while the row is being removed.
                    if (listener != null){
                        listener.onGroupClick(getAdapterPosition());
                    }
                }
            });
            templatesList = (RecyclerView) view.findViewById(R.id.rvTemplates);
            viewAllButton = (AppCompatImageView) view.findViewById(R.id.ivViewAll);
            viewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGroupClick(getAdapterPosition());
                    }
                }
            });

        }

        @Override
        public void onClick(View v) {
        }
    }
}
