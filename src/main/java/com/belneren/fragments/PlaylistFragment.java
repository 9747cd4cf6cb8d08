/*
 * Fragment that lists saved streams as cards and opens dialogs to add, edit or act on them. reload
 * starts a LoadPlaylistsTask. The task reads every StreamEntry through a new StreamDao on a
 * background thread and builds a fresh CardAdapter with a header card followed by one card per
 * entry. onPostExecute then attaches that adapter on the UI thread. The add frame and popup menu
 * lead to the add dialogs, and card clicks lead to showItemMenu, whose choices are carried out by
 * PlaylistItemClickListener. The package-visible dialog and store fields are shared with these
 * listeners.
 */
package com.belneren.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.belneren.cardsui.Card;
import com.belneren.cardsui.CardAdapter;
import com.belneren.cardsui.CardHeader;
import com.belneren.cardsui.CardListView;
import com.belneren.config.StreamDao;
import com.belneren.config.StreamEntry;
import com.belneren.filemanager.AlertListAdapter;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class PlaylistFragment extends Fragment {
    private LoadPlaylistsTask loadTask;
    private View rootView;
    /**
     * Holds the add or edit dialog currently in use. The listeners check isShowing before
     * replacing it, so a second dialog is not stacked on top.
     */
    AlertDialog dialog;
    /**
     * Assigned anew by each load run. Every caller opens it, performs one operation and closes it
     * again.
     */
    StreamDao store;
    private List<StreamEntry> playlists;
    private CardAdapter<Card> cardAdapter;
    private CardListView cardList;
    private VideoCastManager castManager;
    private ProgressBar progressBar;
    private FrameLayout addFrame;

    /**
     * Pre-fills the streamname field from aux1 and the streamurl field from name, the reverse of
     * how the add and update listeners build entries. The update listener keeps the entry so it
     * can reuse its id and type.
     */
    final AlertDialog createEditDialog(StreamEntry entry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.add_singlestream_layout, null);
        if (entry != null) {
            ((EditText) view.findViewById(R.id.streamname)).setText(entry.getAux1());
            ((EditText) view.findViewById(R.id.streamurl)).setText(entry.getName());
        }
        builder.setView(view)
                .setPositiveButton("Update", new UpdateStreamClickListener(this, view, entry))
                .setNegativeButton("Cancel", new CancelClickListener(this))
                .setIcon(R.drawable.ic_launcher2);
        return builder.create();
    }

    /**
     * The type selects the layout: "single" inflates the single-stream form and any other value
     * inflates the M3U form. The same type string is stored on the entry that
     * AddStreamClickListener creates.
     */
    final AlertDialog createAddDialog(StreamEntry entry, String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view;
        if (type.equals("single")) {
            view = inflater.inflate(R.layout.add_singlestream_layout, null);
        } else {
            view = inflater.inflate(R.layout.add_m3utream_layout, null);
        }
        builder.setView(view)
                .setPositiveButton("Add", new AddStreamClickListener(this, view, type))
                .setNegativeButton("Cancel", new DismissCancelListener(this))
                .setIcon(R.drawable.ic_launcher2);
        return builder.create();
    }

    public static PlaylistFragment newInstance(int position) {
        PlaylistFragment fragment = new PlaylistFragment();
        Bundle args = new Bundle();
        // onCreateView reads this icon back to set the action bar icon, falling back to
        // ic_launcher if the key is absent.
        args.putInt("ICON_FRAGMENT", R.drawable.gse_menu_m3u); 

        args.putInt("ICON_FRAGMENT", R.drawable.gse_menu_m3u);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wraps the activity in the popup style theme before creating the menu, so the popup is drawn
     * with that style.
     */
    final void showPopupMenu(View view) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.popupMenuStyle);
        PopupMenu popup = new PopupMenu(wrapper, view);
        popup.getMenuInflater().inflate(R.menu.menu_add, popup.getMenu());
        popup.setOnMenuItemClickListener(new AddMenuItemClickListener(this));
        popup.show();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
        // This relies on castManager having been assigned in onCreateView.
        castManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
        // The update item is hidden while the cast route button is shown.
        menu.findItem(R.id.menu_update).setVisible(false);
        menu.findItem(R.id.media_route_menu_item).setVisible(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.listftpserver, container, false);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setIcon(getArguments().getInt("ICON_FRAGMENT", R.drawable.ic_launcher));

        addFrame = (FrameLayout)rootView.findViewById(R.id.frameLayout_add);
        progressBar=(ProgressBar)rootView.findViewById(R.id.progressBar1);

        cardList = (CardListView) rootView.findViewById(R.id.cardsList);
        // The saved state is handed to the card click forwarder.
        cardList.setOnCardClickListener(new CardClickForwarder(this, savedInstanceState));
        addFrame.setOnClickListener(new ViewClickForwarder(this));
        // Assigned here so that the options menu and onPause can use it. onResume fetches it
        // again.
        castManager = MainActivity.getCastManager(getActivity());
        castManager.reconnectSessionIfPossible(getActivity(), false);
        // Starts the first load while the view is being created. The progress bar found above is
        // what the task shows and hides.
        reload();



        return rootView;
    }


    @Override
    public final void onDestroy() {
        // Guards against castManager never having been assigned.
        if (castManager != null) {
            castManager.clearContext(getActivity());
        }
        super.onDestroy();

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only menu_update triggers a reload, but every item is reported as handled.
        switch (item.getItemId()) {
            case R.id.menu_update:
                reload();
                return true;

        }
        return true;
    }
    @Override
    public final void onPause() {
        super.onPause();
        // Balances the incrementUiCounter call made in onResume.
        castManager.decrementUiCounter();

    }
    @Override
    public final void onResume() {
        super.onResume();
        castManager = MainActivity.getCastManager(getActivity());
        castManager.incrementUiCounter();

    }
    /**
     * Builds the action list for the card at the given index. "single" entries get Play, Cast and
     * Cast (Corsa), any other type gets Open PlayList, and every type also gets Delete and Edit.
     * PlaylistItemClickListener compares these exact strings. If any step throws, the catch ends
     * the method without showing a dialog.
     */
    public final void showItemMenu(int index) {

        try {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            final View view = inflater.inflate(R.layout.gsealertdialog, null);
            ListView lv = (ListView) view.findViewById(R.id.list);

            ArrayList<String> labels = new ArrayList<String>();
            StreamEntry stream = cardAdapter.getItem(index).getStream();
            // The id is turned into a string here and parsed back with Integer.parseInt by the
            // listener.
            final String entryId = Integer.toString(stream.getId()).trim();
            // The name field holds the stream URL, matching how AddStreamClickListener stores it.
            final String entryUrl = stream.getName().trim();
            final String entryType = stream.getType().trim();

            if (entryType.equals("single")) {
                labels.add("Play");
                labels.add("Cast");
                labels.add("Cast (Corsa)");
            } else {
                labels.add("Open PlayList");
            }

            labels.add("Delete");
            labels.add("Edit");



            lv.setAdapter(new AlertListAdapter(getActivity(), labels));


            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
            alertDialog.show();
            // The listener gets the dialog so it can cancel it as its first step on a click.
            lv.setOnItemClickListener(new PlaylistItemClickListener(this, alertDialog, lv, entryUrl, stream, entryId));

        } catch (Exception e) {

        }

    }

    /**
     * Clears the static CardAdapter display flags, which affect every adapter, before each load.
     * Each call starts a new task instance, because an AsyncTask can only be executed once.
     */
    public final void reload() {
        CardAdapter.showThumbnails = false;
        CardAdapter.showDetails = false;
        CardAdapter.showMenus = false;
        loadTask = new LoadPlaylistsTask();
        try {
            loadTask.execute(new URL("http://WEWE.COM"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    final class LoadPlaylistsTask extends AsyncTask {
        private LoadPlaylistsTask() {
        }


        /**
         * Runs on the background thread. It replaces cardAdapter, so the list keeps its old
         * adapter until onPostExecute swaps in this one. For example, 3 stored entries give the
         * header "Total 3 playlists found" followed by 3 cards, while 0 entries give only the "No
         * playlist found" header.
         */
        private Integer loadPlaylists() {
            PlaylistFragment.this.cardAdapter = new CardAdapter<Card>(getActivity());
            try {
                store = new StreamDao(getActivity());
                store.open();
                playlists = store.getStreams();
                store.close();
                if (playlists.size() == 0)
                    cardAdapter.add(new CardHeader("No playlist found", "Please use + sign to add"));
                else
                    cardAdapter.add(new CardHeader("Total " +playlists.size()+ " playlists found", ""));

                for (int i = 0; i < playlists.size(); i++) {

                    StreamEntry streamEntry1 = playlists.get(i);
                    String subtitle="";
                    // A type other than "single" or "M3U" leaves the subtitle empty, so the card
                    // shows the URL followed by an empty line.
                    if (streamEntry1.getType().equals("single")) {
                        subtitle="Single link";
                    } else if (streamEntry1.getType().equals("M3U")) {
                        subtitle="M3U playlist";
                    }
                    try{

                       cardAdapter.add(new Card(streamEntry1.getAux1(), streamEntry1.getName() + "\n" + subtitle, "")
                               .setThumbnail(getActivity(), R.drawable.gse_menu_m3u)
                               .setTag(null)
                               .setStream(streamEntry1));

                    }
                    catch (Exception e){
                        e.printStackTrace();
                        cardAdapter.add(new Card(streamEntry1.getAux1(), streamEntry1.getName() + "\n" + subtitle, "")
                                      .setThumbnail(getActivity(), R.drawable.gse_menu_m3u)
                                      .setTag(null)
                                      .setStream(streamEntry1));
                    }


                }

               } catch (Exception e) {
               }

            // The result is always 0, and onPostExecute does not read it.
            return 0;
        }

        @Override
        protected final Object doInBackground(Object[] objects) {
            return loadPlaylists();
        }

        @Override
        protected final void onCancelled(Object o) {
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Runs on the UI thread, so it is safe to touch the views here.
            progressBar.setVisibility(View.GONE);
            cardList.setAdapter(cardAdapter);
            cardList.invalidateViews();
        }

        @Override
        protected final void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }


}
