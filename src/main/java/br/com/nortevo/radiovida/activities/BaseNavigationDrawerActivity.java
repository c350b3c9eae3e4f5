/*
 * Base activity for screens with a left navigation drawer. It wires the drawer buttons, a
 * collapsible list of radio stations loaded from the local database, and a user header whose tap
 * logs in or out through subclass hooks. Fragment buttons swap one fragment into
 * frame_main_container, and the tag of the fragment now attached decides whether a swap is needed.
 * The Cities button only expands or collapses the station list, and the Info button opens the
 * credits screen. Subclasses supply a layout with the expected view IDs, assign player, and call
 * loadRadioStationList to fill the list.
 */
package br.com.nortevo.radiovida.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.adapters.RadioStationItemAdapter;
import br.com.nortevo.radiovida.fragments.AgendaFragment;
import br.com.nortevo.radiovida.fragments.BaseFragment;
import br.com.nortevo.radiovida.fragments.LiveFragment;
import br.com.nortevo.radiovida.fragments.MoreRequestedFragment;
import br.com.nortevo.radiovida.fragments.PhotosFragment;
import br.com.nortevo.radiovida.fragments.VideosFragment;
import br.com.nortevo.radiovida.helper.Player;
import br.com.nortevo.radiovida.models.RadioStation;
import br.com.nortevo.radiovida.utils.FragmentUtils;
import br.com.nortevo.radiovida.utils.TypefaceUtils;
import br.com.nortevo.radiovida.utils.ViewUtils;

import com.activeandroid.query.Select;

import java.util.List;

public abstract class BaseNavigationDrawerActivity extends BaseChildActivity {

    /**
     * These keys also serve as indexes into navigationDrawerItemsList. The loops below walk from 0
     * to size - 1, so the keys must stay contiguous from 0.
     */
    public static final int MENU_NAVIGATION_DRAWER_ITEM_LIVE = 0;
    public static final int MENU_NAVIGATION_DRAWER_ITEM_CITIES = 1;
    public static final int MENU_NAVIGATION_DRAWER_ITEM_AGENDA = 2;
    public static final int MENU_NAVIGATION_DRAWER_ITEM_MOST_REQUESTED = 3;
    public static final int MENU_NAVIGATION_DRAWER_ITEM_VIDEOS = 4;
    public static final int MENU_NAVIGATION_DRAWER_ITEM_PHOTOS = 5;
    public static final int MENU_NAVIGATION_DRAWER_ITEM_INFO = 6;
    /**
     * Assigned by subclasses. It is read when the drawer opens and when a station is tapped, so it
     * must be set before either can happen.
     */
    protected Player player;
    protected RadioStationItemAdapter radioStationItemAdapter;
    protected RelativeLayout relativeNavigationDrawerUserContainer;
    protected ImageView imageNavigationDrawerAvatarPlaceholder;
    protected ImageView imageNavigationDrawerAvatar;
    protected TextView textNavigationDrawerName;
    protected DrawerLayout drawerLayout;
    /**
     * Protected, so subclasses reach the same instance that the Live button attaches.
     */
    protected LiveFragment liveFragment;
    private Button buttonNavigationDrawerLive;
    private Button buttonNavigationDrawerCities;
    private Button buttonNavigationDrawerAgenda;
    private Button buttonNavigationDrawerMostRequested;
    private Button buttonNavigationDrawerVideos;
    private Button buttonNavigationDrawerPhotos;
    private Button buttonNavigationDrawerInfo;
    private View viewCitiesDivider;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Tag of the fragment now in the main container. It is null until the first fragment button
     * click, so that click detaches nothing.
     */
    private String currentSelectedFragmentTag;
    /**
     * Starts false, so the first toggleCities call expands the list.
     */
    private boolean listExpanded;
    private ListView listNavigationDrawerRadioStations;
    private SparseArray<Button> navigationDrawerItemsList;
    /**
     * Full measured height of the station list. It stays 0 until loadRadioStationList runs, and
     * until then expanding shows nothing.
     */
    private int radioStationListHeight;
    /**
     * True only while showAskFragment's click runs. handleMoreRequestedFragment reads it.
     */
    private boolean showAskMusicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views must be found first, because the drawer toggle, the buttons and the list setup
        // all use these fields.
        findViews();
        setupNavigationDrawer();
        setupNavigationDrawerButtons();
        setupListView();
        setupUserAction();
    }

    private void findViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_home);
        buttonNavigationDrawerLive = (Button) findViewById(R.id.button_navigation_drawer_live);
        buttonNavigationDrawerCities = (Button) findViewById(R.id.button_navigation_drawer_cities);
        buttonNavigationDrawerAgenda = (Button) findViewById(R.id.button_navigation_drawer_agenda);
        buttonNavigationDrawerMostRequested = (Button) findViewById(R.id.button_navigation_drawer_most_requested);
        buttonNavigationDrawerVideos = (Button) findViewById(R.id.button_navigation_drawer_videos);
        buttonNavigationDrawerPhotos = (Button) findViewById(R.id.button_navigation_drawer_photos);
        buttonNavigationDrawerInfo = (Button) findViewById(R.id.button_navigation_drawer_info);

        buttonNavigationDrawerLive.setTypeface(TypefaceUtils.getOpenSansRegular(this));
        buttonNavigationDrawerCities.setTypeface(TypefaceUtils.getOpenSansRegular(this));
        buttonNavigationDrawerAgenda.setTypeface(TypefaceUtils.getOpenSansRegular(this));
        buttonNavigationDrawerMostRequested.setTypeface(TypefaceUtils.getOpenSansRegular(this));
        buttonNavigationDrawerVideos.setTypeface(TypefaceUtils.getOpenSansRegular(this));
        buttonNavigationDrawerPhotos.setTypeface(TypefaceUtils.getOpenSansRegular(this));
        buttonNavigationDrawerInfo.setTypeface(TypefaceUtils.getOpenSansRegular(this));
        viewCitiesDivider = findViewById(R.id.view_cities_divider);
        listNavigationDrawerRadioStations = (ListView) findViewById(R.id.list_navigation_drawer_radio_stations);
        relativeNavigationDrawerUserContainer = (RelativeLayout) findViewById(R.id.relative_navigation_drawer_user_container);
        imageNavigationDrawerAvatarPlaceholder = (ImageView) findViewById(R.id.image_navigation_drawer_avatar_placeholder);
        textNavigationDrawerName = (TextView) findViewById(R.id.text_navigation_drawer_name);
        imageNavigationDrawerAvatar = (ImageView) findViewById(R.id.image_navigation_drawer_avatar);
    }

    private void setupNavigationDrawerButtons() {
        // The keys are appended in increasing order, which SparseArray.append handles without a
        // search.
        navigationDrawerItemsList = new SparseArray<>();

        navigationDrawerItemsList.append(MENU_NAVIGATION_DRAWER_ITEM_LIVE, buttonNavigationDrawerLive);
        navigationDrawerItemsList.append(MENU_NAVIGATION_DRAWER_ITEM_CITIES, buttonNavigationDrawerCities);
        navigationDrawerItemsList.append(MENU_NAVIGATION_DRAWER_ITEM_AGENDA, buttonNavigationDrawerAgenda);
        navigationDrawerItemsList.append(MENU_NAVIGATION_DRAWER_ITEM_MOST_REQUESTED, buttonNavigationDrawerMostRequested);
        navigationDrawerItemsList.append(MENU_NAVIGATION_DRAWER_ITEM_VIDEOS, buttonNavigationDrawerVideos);
        navigationDrawerItemsList.append(MENU_NAVIGATION_DRAWER_ITEM_PHOTOS, buttonNavigationDrawerPhotos);
        navigationDrawerItemsList.append(MENU_NAVIGATION_DRAWER_ITEM_INFO, buttonNavigationDrawerInfo);

        // Each fragment button captures one fragment instance here, and every click of that button
        // passes the same instance again.
        liveFragment = LiveFragment.newInstance();
        buttonNavigationDrawerLive.setOnClickListener(new OnDrawerFragmentNavigationItemClickListener<>(liveFragment));
        // Cities neither changes the selection nor closes the drawer. It only shows or hides the
        // station list below it.
        buttonNavigationDrawerCities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCities();
            }
        });
        buttonNavigationDrawerAgenda.setOnClickListener(new OnDrawerFragmentNavigationItemClickListener<>(AgendaFragment.newInstance()));
        buttonNavigationDrawerMostRequested.setOnClickListener(new OnDrawerFragmentNavigationItemClickListener<>(MoreRequestedFragment.newInstance()));
        buttonNavigationDrawerVideos.setOnClickListener(new OnDrawerFragmentNavigationItemClickListener<>(VideosFragment.newInstance()));
        buttonNavigationDrawerPhotos.setOnClickListener(new OnDrawerFragmentNavigationItemClickListener<>(PhotosFragment.newInstance()));
        // Info opens CreditsActivity instead of a fragment, so the current selection and the
        // attached fragment stay as they are.
        buttonNavigationDrawerInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCredits();
            }
        });
    }

    private void setupListView() {
        radioStationItemAdapter = new RadioStationItemAdapter(this, R.layout.item_radio_station);
        listNavigationDrawerRadioStations.setAdapter(radioStationItemAdapter);
        listNavigationDrawerRadioStations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RadioStation radioStation = radioStationItemAdapter.getItem(position);
                RadioStation currentRadioStation = player.getSelectedRadio();
                // A station restarts only when nothing is playing, no station is selected, or the
                // tapped station has a different ID. For example, with station 3 playing, tapping
                // 3 keeps the stream going, while tapping 5 calls startRadio for 5.
                if ((!player.isPlaying()) || (currentRadioStation == null) || (!currentRadioStation.getId().equals(radioStation.getId()))) {
                    player.startRadio(radioStation);
                }

                // The list was expanded for the tap, so this collapses it. The Live click then
                // selects Live, closes the drawer and shows the live fragment.
                toggleCities();
                buttonNavigationDrawerLive.performClick();
            }
        });
    }

    private void setupUserAction() {
        relativeNavigationDrawerUserContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder's visibility stands for the login state: while it shows, a tap
                // logs in, and otherwise a tap logs out.
                if (imageNavigationDrawerAvatarPlaceholder.getVisibility() == View.VISIBLE) {
                    loginFacebook();
                }
                else {
                    logoutFacebook();
                }
            }
        });
    }

    private void showCredits() {
        Intent intent = new Intent(this, CreditsActivity.class);
        startActivity(intent);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after onCreate makes the drawer indicator match the drawer state restored by the
        // framework.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home icon to open or close the drawer. Other items go to
        // the superclass.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
        else {
            super.onBackPressed();
        }
    }

    private void setupNavigationDrawer() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The playing station may have changed while the drawer was closed, so the
                // highlight is refreshed on every open.
                radioStationItemAdapter.setRadioStationSelected(player.getSelectedRadio());
                invalidateOptionsMenu();

                // Hides the soft keyboard so it does not cover the drawer when the drawer opens
                // from a screen with text input.
                if (ViewUtils.isSoftKeyboardOpenned(BaseNavigationDrawerActivity.this))
                    ViewUtils.hideSoftKeyboard(BaseNavigationDrawerActivity.this);
            }
        };

        drawerToggle.setDrawerIndicatorEnabled(true);
        // Registers the toggle so it receives the drawer's open and close events.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * The key must be one of the MENU_ constants, since any other key has no button in the array.
     * For Cities or Info, this call leaves every item unselected, because those listeners do not
     * select their button.
     */
    public void selectNavigationDrawerMenuItem(int key) {
        clearNavigationDrawerSelections();
        navigationDrawerItemsList.get(key).performClick();
    }

    private void clearNavigationDrawerSelections() {
        for (int i = 0; navigationDrawerItemsList.size() > i; i++) {
            navigationDrawerItemsList.get(i).setSelected(false);
        }
    }

    /**
     * Returns 0 both when Live is selected and when nothing is selected.
     */
    private int getSelectedNavigationDrawerItemKey() {
        for (int i = 0; navigationDrawerItemsList.size() > i; i++) {
            if (navigationDrawerItemsList.get(i).isSelected()) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Returns the view ID of the selected button, or 0 when none is selected.
     */
    private int getSelectedNavigationDrawerItemId() {
        for (int i = 0; navigationDrawerItemsList.size() > i; i++) {
            if (navigationDrawerItemsList.get(i).isSelected()) {
                return navigationDrawerItemsList.get(i).getId();
            }
        }

        return 0;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    protected void loadRadioStationList() {
        // Reads every RadioStation row through ActiveAndroid and appends each to whatever the
        // adapter already holds.
        List<RadioStation> radioStationList = new Select().from(RadioStation.class).execute();
        for (RadioStation radioStation : radioStationList) {
            radioStationItemAdapter.add(radioStation);
        }

        // Measured after the rows are added, so the height covers every loaded item. toggleCities
        // uses it when expanding.
        radioStationListHeight = ViewUtils.getListViewHeightBasedOnItems(listNavigationDrawerRadioStations);
    }

    protected void toggleCities() {
        // Collapsing sets the list height to 0 and hides the divider, with the city icon and
        // regular type. Expanding restores the measured height and shows the divider, with a back
        // arrow and bold type.
        if (listExpanded) {
            buttonNavigationDrawerCities.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_city, 0, 0, 0);
            ViewUtils.setListViewHeight(listNavigationDrawerRadioStations, 0);
            viewCitiesDivider.setVisibility(View.GONE);
            buttonNavigationDrawerCities.setTypeface(TypefaceUtils.getOpenSansRegular(this));
        }
        else {
            buttonNavigationDrawerCities.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_left, 0, 0, 0);
            ViewUtils.setListViewHeight(listNavigationDrawerRadioStations, radioStationListHeight);
            viewCitiesDivider.setVisibility(View.VISIBLE);
            buttonNavigationDrawerCities.setTypeface(TypefaceUtils.getOpenSansBold(this));
        }

        // The flag flips after the views change, so it always describes the state now on screen.
        listExpanded = !listExpanded;
    }

    protected void closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * The flag is read only when MoreRequestedFragment is attached. If that fragment is already
     * showing, the listener skips the swap, and the flag is reset here so a later plain tap shows
     * the list.
     */
    public void showAskFragment() {
        showAskMusicFragment = true;
        // performClick runs the listener synchronously, so the flag is still true when
        // handleMoreRequestedFragment reads it.
        buttonNavigationDrawerMostRequested.performClick();
        showAskMusicFragment = false;
    }

    protected abstract void loginFacebook();

    protected abstract void logoutFacebook();

    /**
     * Shared click behavior for drawer items: clear every selection, mark the tapped view and
     * close all drawers.
     */
    private class OnDrawerNavigationItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            clearNavigationDrawerSelections();
            v.setSelected(true);
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Extends the shared behavior with a fragment swap for buttons that show a fragment in the
     * main container.
     */
    private class OnDrawerFragmentNavigationItemClickListener<T extends BaseFragment> extends OnDrawerNavigationItemClickListener {

        private final T fragment;
        private final String fragmentTag;

        private OnDrawerFragmentNavigationItemClickListener(final T fragment) {
            this.fragment = fragment;
            // The tag is read once at construction and compared against currentSelectedFragmentTag
            // on every click.
            this.fragmentTag = fragment.getFragmentTag();
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);

            // Tapping the button whose fragment is already showing builds no transaction, so that
            // tap only updates the selection and closes the drawer.
            if (!fragmentTag.equals(currentSelectedFragmentTag)) {
                FragmentTransaction fragmentTransaction = FragmentUtils.ensureTransaction(getSupportFragmentManager());

                // Only the fragment found under the previous tag is detached. If the fragment
                // manager no longer holds it, the swap just attaches the new one.
                if (currentSelectedFragmentTag != null) {
                    Fragment fragmentToRemove = FragmentUtils.findFragment(getSupportFragmentManager(), currentSelectedFragmentTag);
                    if (fragmentToRemove != null) {
                        FragmentUtils.detachFragment(fragmentTransaction, fragmentToRemove);
                    }
                }

                // The tag is updated before the commit, so a quick second tap on the same button
                // skips the swap.
                currentSelectedFragmentTag = fragmentTag;

                handleMoreRequestedFragment();

                FragmentUtils.attachFragment(fragmentTransaction, R.id.frame_main_container, fragment, fragmentTag);
                FragmentUtils.commitTransactions(fragmentTransaction, false);
            }
        }

        /**
         * Chooses which sub-screen MoreRequestedFragment opens on: the ask-music form during
         * showAskFragment, and the top list otherwise.
         */
        private void handleMoreRequestedFragment() {
            if (fragment instanceof MoreRequestedFragment) {
                if (showAskMusicFragment) {
                    ((MoreRequestedFragment) fragment).setFragmentToShow(MoreRequestedFragment.FRAGMENT_ASK_MUSIC);
                }
                else {
                    ((MoreRequestedFragment) fragment).setFragmentToShow(MoreRequestedFragment.FRAGMENT_MUSIC_TOP);
                }

                // Clearing here means only the first attach after showAskFragment opens the ask
                // form.
                showAskMusicFragment = false;
            }
        }
    }
}
