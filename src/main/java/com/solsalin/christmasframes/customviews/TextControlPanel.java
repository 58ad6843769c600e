package com.solsalin.christmasframes.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.solsalin.christmasframes.R;
import com.solsalin.christmasframes.adapter.FeatureAdapter;
import com.solsalin.christmasframes.adapter.FontAdapter;
import com.solsalin.christmasframes.adapter.GradientAdapter;
import com.solsalin.christmasframes.model.GradientConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.utils.AppHelper;

/**
 * The editor's panel for the selected text box: a row of features (edit, font, colour, copy,
 * close) under a row of options for the chosen feature (the fonts or the colours).
 */
public class TextControlPanel extends LinearLayout {

    private static final int EDIT = 0, FONT = 1, COLOUR = 2, COPY = 3, CLOSE = 4;
    private Activity activity;
    private TextArtView textArtView;
    private TextControlPanelListener listener;
    private RecyclerView optionList;
    private FontAdapter fontAdapter;
    private GradientAdapter gradientAdapter;

    public TextControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface TextControlPanelListener {
        void onClose();

        void onEdit(String text);

        void onCopy(TextArtView view);
    }

    public void setOnTextControlPanelListener(TextControlPanelListener listener) {
        this.listener = listener;
    }

    /**
     * The text box that the panel styles.
     */
    public void setTextArtEntity(TextArtView view) {
        textArtView = view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        activity = (Activity) getContext();
        optionList = (RecyclerView) findViewById(R.id.rvTextOptions);
        optionList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        RecyclerView featureList = (RecyclerView) findViewById(R.id.rvTextFeatures);
        featureList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        FeatureAdapter featureAdapter = new FeatureAdapter(activity, Arrays.asList(R.drawable.feature_edit,
                R.drawable.feature_font, R.drawable.feature_colour, R.drawable.feature_copy, R.drawable.feature_close));
        featureAdapter.setOnFeatureClickListener(new FeatureAdapter.FeatureClickListener() {
            @Override
            public void onFeatureClick(int position) {
                onFeature(position);
            }
        });
        featureList.setAdapter(featureAdapter);
    }

    private void onFeature(int position) {
        switch (position) {
            case EDIT:
                listener.onEdit(textArtView.getTexts());
                break;
            case FONT:
                optionList.setAdapter(fontAdapter());
                break;
            case COLOUR:
                optionList.setAdapter(gradientAdapter());
                break;
            case COPY:
                listener.onCopy(textArtView);
                break;
            case CLOSE:
                listener.onClose();
                break;
        }
    }

    /**
     * The fonts in the assets' Font folder; a pick applies it to the text box.
     */
    private FontAdapter fontAdapter() {
        if (fontAdapter == null) {
            final ArrayList<String> fonts = new ArrayList<>();
            try {
                fonts.addAll(Arrays.asList(activity.getAssets().list("Font")));
            } catch (IOException e) {
                e.printStackTrace();
            }
            fontAdapter = new FontAdapter(activity, fonts);
            fontAdapter.setClickListener(new FontAdapter.FontClickListener() {
                @Override
                public void onFontClick(int position) {
                    textArtView.applyFont(fonts.get(position), false);
                }
            });
        }
        return fontAdapter;
    }

    /**
     * The colours of Gradient.json; an entry of one colour sets the text colour, one of more sets
     * a gradient.
     */
    private GradientAdapter gradientAdapter() {
        if (gradientAdapter == null) {
            List<GradientConfig.GradientEntry> entries = new ArrayList<>();
            try {
                entries = new Gson().fromJson(new AppHelper(activity).readAsset("Gradient.json"), GradientConfig.class).getGradient();
            } catch (IOException e) {
                e.printStackTrace();
            }
            final List<GradientConfig.GradientEntry> colourSets = entries;
            gradientAdapter = new GradientAdapter(activity, colourSets, false);
            gradientAdapter.setClickListener(new GradientAdapter.GradientClickListener() {
                @Override
                public void onGradientClick(int position) {
                    applyColours(colourSets.get(position).getColors());
                }
            });
        }
        return gradientAdapter;
    }

    private void applyColours(List<String> colours) {
        int first = Color.parseColor(colours.get(0));
        if (colours.size() == 1) {
            textArtView.setTextColor(first);
            textArtView.setTextColorChanged(first);
        } else {
            int center = colours.size() > 2 ? Color.parseColor(colours.get(1)) : 0;
            textArtView.setGradientColors(first, center, Color.parseColor(colours.get(colours.size() - 1)));
        }
    }
}
