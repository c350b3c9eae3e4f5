/*
 * Shows a two-tab screen whose header buttons swap a child fragment into
 * frame_more_requested_container: MusicTopFragment for FRAGMENT_MUSIC_TOP and AskMusicFragment for
 * any other code. The first tab comes from setFragmentToShow if it was called before inflation.
 * Otherwise it comes from the "fragment" argument written by newInstance, or it is the top-music
 * tab when there are no arguments. onViewInflated must run assignViews and setupColors before
 * showFragment, because showFragment reads the views and colours they fill.
 */
package br.com.nortevo.radiovida.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.utils.FragmentUtils;

/**
 * This class provides to show either Musics Top or Ask Song
 */
public class MoreRequestedFragment extends BaseFragment {

    public final static String TAG = "MoreRequestedFragment";

    /**
     * Tab codes used by newInstance, setFragmentToShow and showFragment. showFragment treats any
     * value other than FRAGMENT_MUSIC_TOP as the ask-song tab.
     */
    public static final int FRAGMENT_MUSIC_TOP = 1;

    public static final int FRAGMENT_ASK_MUSIC = 2;

    /**
     * Bundle key that newInstance writes and onViewInflated reads.
     */
    private static final String ARG_FRAGMENT = "fragment";

    private RelativeLayout relativeMoreRequestedButton;

    private TextView textMoreRequestedButton;

    private View separatorMoreRequestedButton;

    private RelativeLayout relativeMoreRequestedAskSongButton;

    private TextView textMoreRequestedAskSongButton;

    private View separatorMoreRequestedAskSongButton;

    private int selectedColor;

    private int defaultColor;

    /**
     * -1 means no tab has been chosen yet, so onViewInflated falls back to the arguments. Once
     * resolved, the value stays, and a later inflation of the same instance reuses it. Tab clicks
     * never change it.
     */
    private int fragment = -1;

    public static MoreRequestedFragment newInstance() {
        return newInstance(FRAGMENT_MUSIC_TOP);
    }

    /**
     * The stored code is read only when setFragmentToShow has left the field at -1.
     */
    public static MoreRequestedFragment newInstance(int fragment) {
        MoreRequestedFragment moreRequestedFragment = new MoreRequestedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_FRAGMENT, fragment);
        moreRequestedFragment.setArguments(bundle);
        return moreRequestedFragment;
    }

    /**
     * Only read in onViewInflated, so it sets the tab for the next inflation and does not switch a
     * tab already on screen.
     */
    public void setFragmentToShow(int fragment) {
        this.fragment = fragment;
    }

    /**
     * Uses the inherited view field, so it can only run once the layout has been inflated.
     */
    private void assignViews() {
        relativeMoreRequestedButton = (RelativeLayout) view.findViewById(R.id.relative_more_requested_button);
        textMoreRequestedButton = (TextView) view.findViewById(R.id.text_more_requested_button);
        separatorMoreRequestedButton = view.findViewById(R.id.separator_more_requested_button);
        relativeMoreRequestedAskSongButton = (RelativeLayout) view.findViewById(R.id.relative_more_requested_ask_song_button);
        textMoreRequestedAskSongButton = (TextView) view.findViewById(R.id.text_more_requested_ask_song_button);
        separatorMoreRequestedAskSongButton = view.findViewById(R.id.separator_more_requested_ask_song_button);
    }

    /**
     * Clicks call showFragment directly, so they leave the fragment field unchanged.
     */
    private void setupActions() {
        relativeMoreRequestedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(FRAGMENT_MUSIC_TOP);
            }
        });
        relativeMoreRequestedAskSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(FRAGMENT_ASK_MUSIC);
            }
        });
    }

    /**
     * Resolved on every inflation; showFragment uses these two fields to grey the idle label and
     * darken the chosen one.
     */
    private void setupColors() {
        defaultColor = getResources().getColor(R.color.flat_gray);
        selectedColor =  getResources().getColor(R.color.flat_black);
    }

    @Override
    protected void onViewInflated(){
        super.onViewInflated();
        assignViews();
        setupActions();
        setupColors();

        // Example: newInstance(FRAGMENT_ASK_MUSIC) with no setFragmentToShow leaves -1 here, so 2
        // is read and the ask-song tab opens. If the key were absent, getInt would return 0, which
        // showFragment handles as the ask-song tab.
        if(fragment == -1) {
            if(getArguments() != null) {
                fragment = getArguments().getInt(ARG_FRAGMENT);
            } else {
                fragment = FRAGMENT_MUSIC_TOP;
            }
        }
        showFragment(fragment);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    protected String getFragmentNameForAnalytics() {
        return null;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_more_requested;
    }

    @Override
    protected String getFragmentTitle() {
        return getString(R.string.title_most_requested);
    }

    /**
     * Each call builds a new child instance, even when the same tab is tapped again.
     */
    private void showFragment(int fragment) {
        BaseFragment baseFragment;
        TextView selectedTextView;
        View separator;
        if(fragment == FRAGMENT_MUSIC_TOP) {
            baseFragment = MusicTopFragment.newInstance();
            selectedTextView = textMoreRequestedButton;
            separator = separatorMoreRequestedButton;
        } else {
            baseFragment = AskMusicFragment.newInstance();
            selectedTextView = textMoreRequestedAskSongButton;
            separator = separatorMoreRequestedAskSongButton;
        }
        // Both tabs are reset first so that, after the next two lines, only the chosen tab is dark
        // with its separator visible.
        separatorMoreRequestedButton.setVisibility(View.GONE);
        separatorMoreRequestedAskSongButton.setVisibility(View.GONE);
        textMoreRequestedButton.setTextColor(defaultColor);
        textMoreRequestedAskSongButton.setTextColor(defaultColor);
        selectedTextView.setTextColor(selectedColor);
        separator.setVisibility(View.VISIBLE);
        // Replaces whatever child is in the container; the previous list fragment is swapped out
        // rather than kept.
        FragmentUtils.replaceFragment(getFragmentManager(), baseFragment,
                R.id.frame_more_requested_container, false);
    }
}
