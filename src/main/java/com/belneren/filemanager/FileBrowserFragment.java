/*
 * Fragment that lists a folder's entries in a ListView and lets the user move between folders.
 * Navigation state lives in static fields (currentPath, fileList, fileAdapter) that the back, home
 * and refresh listeners read and write directly, so every instance shares one state. browseTo
 * records the path, shows it in the header and starts a LoadFilesTask. That task calls
 * udcu20ac$1.Ü€ off the UI thread and, in onPostExecute, installs a new FileListAdapter2 over the
 * strings it returned. onCreateView must run before any navigation, since it binds the views that
 * the task and listeners touch and starts the first load.
 */
package com.belneren.filemanager;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.udcu20ac$1;
import com.dropbox.client2.c.uccu152;
import com.belneren.config.StreamDao;
import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.R;
import com.belneren.samba.GseWebService;
import com.belneren.samba.MimeTypes;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public final class FileBrowserFragment extends Fragment {
    AlertDialog dialog;
    boolean initialized = true;
    /**
     * Created with the field initializers, before onCreateView attaches it to listView.
     */
    private AdapterView.OnItemClickListener itemClickListener = new FileBrowserItemClickListener(this);
    ListView listView;
    private TextView folderPathView;
    private ProgressBar progressBar;
    /**
     * Static so the navigation listeners can look up positions in it; each completed load replaces
     * it, so a reference kept elsewhere points at an older listing.
     */
    static FileListAdapter2 fileAdapter;
    /**
     * Written by browseTo on the UI thread and written again by LoadFilesTask's background step
     * once the listing call returns.
     */
    public static String currentPath;
    /**
     * Backs fileAdapter. It is recreated in onCreateView and replaced by each load.
     */
    public static ArrayList<String> fileList;
    StreamDao streamDao;
    /**
     * Only the latest task is referenced; starting a new one leaves any earlier one to finish on
     * its own.
     */
    private LoadFilesTask loadTask;
    ImageButton backButton;
    private ImageButton homeButton;
    private ImageButton refreshButton;

    /**
     * One-shot load of a single folder: the worker step fills loaded, and the UI-thread steps
     * toggle the progress bar and install the result.
     */
    final class LoadFilesTask extends AsyncTask<Object, Object, Integer> {
        private String path;
        private FileBrowserFragment owner;
        /**
         * Stays null if the listing call throws, which onPostExecute uses to keep the previous
         * fileList.
         */
        private ArrayList<String> loaded;

        public LoadFilesTask(String path) {
            this.owner = FileBrowserFragment.this;
            this.path = path;
        }

        private Integer loadFiles() {
            try {
                // An exception here skips both the currentPath update and the copy below, so
                // neither reflects the failed path.
                ArrayList<String> files = udcu20ac$1.Ü€(this.path);
                FileBrowserFragment.currentPath = this.path;
                // Filled only after the listing call returns, so a failing path leaves the old
                // entries showing; fileList is replaced on the UI thread, in onPostExecute.
                this.loaded = new ArrayList<>();
                for (String path : files) {
                    this.loaded.add(path);
                }
            } catch (Exception ex) {
            }
            // The result is 0 whether or not the load succeeded; failure shows only as loaded
            // being null.
            return Integer.valueOf(0);
        }

        public final Integer doInBackground(Object... params) {
            return loadFiles();
        }

        protected final void onPreExecute() {
            this.owner.progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        public final void onProgressUpdate(Object[] values) {
        }

        /**
         * Runs on the UI thread after doInBackground, so it may touch the views.
         */
        public final void onPostExecute(Integer resultCode) {
            this.owner.progressBar.setVisibility(View.GONE);
            if (this.loaded != null) FileBrowserFragment.fileList = this.loaded;
            // A new adapter is built even when loading failed, in which case the list is redrawn
            // from the previous fileList.
            FileBrowserFragment.fileAdapter = new FileListAdapter2(this.owner.getActivity(), FileBrowserFragment.fileList);
            this.owner.listView.setAdapter(FileBrowserFragment.fileAdapter);
        }
    }

    /**
     * Updates currentPath and the header text at once, then loads the listing asynchronously, so
     * for a moment the header shows the new path while the list still shows the old folder.
     */
    final void browseTo(String newPath) {
        currentPath = new String(newPath);
        this.folderPathView.setText(currentPath);
        getActivity();
        this.loadTask = new LoadFilesTask(newPath);
        try {
            // The URL argument is not read by the task.
            this.loadTask.execute(new URL("http://WEWE.COM"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds, but does not show, the playlist dialog. When stream is non-null the fields are
     * prefilled: the name box from getAux1 and the URL box from getName. The Add listener receives
     * the inflated view and playlistPath so that it can read the edited fields.
     */
    static AlertDialog buildPlaylistDialog(FileBrowserFragment fragment, StreamEntry stream, String playlistPath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
        builder.setTitle("Add M3U Playlist");
        View dialogView = inflater.inflate(R.layout.add_singlestream_layout, null);
        if (stream != null) {
            ((EditText) dialogView.findViewById(R.id.streamname)).setText(stream.getAux1());
            ((EditText) dialogView.findViewById(R.id.streamurl)).setText(stream.getName());
        }
        builder.setView(dialogView).setPositiveButton("Add", new AddPlaylistListener(fragment, dialogView, playlistPath))
                .setNegativeButton("Cancel", new CancelPlaylistListener(fragment)).setIcon(R.drawable.ic_launcher2);
        return builder.create();
    }

    /**
     * Stores the files menu icon under ICON_FRAGMENT, which onCreateView reads back to set the
     * action bar icon.
     */
    public static FileBrowserFragment newInstance(int position) {
        FileBrowserFragment fragment = new FileBrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ICON_FRAGMENT", R.drawable.gse_menu_files);
        bundle.putInt("ICON_FRAGMENT", R.drawable.gse_menu_files);
        fragment.setArguments(bundle);
        return fragment;
    }

    static boolean markInitialized(FileBrowserFragment fragment, boolean value) {
        fragment.initialized = true;
        return true;
    }

    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the list view gets a header title; other views' menus are left as passed in.
        if (v.getId() == R.id.list) {
            menu.setHeaderTitle("Chromecast");
        }
    }

    /**
     * Binds the views, installs an empty list and adapter, chooses a start folder and starts
     * loading it, then wires the toolbar buttons.
     */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.file_browser, null);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setIcon(getArguments().getInt("ICON_FRAGMENT", R.drawable.ic_launcher));
        getActivity().getIntent();
        uccu152.udc.Ü€(getActivity());
        // Only warns; setup continues when external storage is not mounted.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Toast.makeText(getActivity(), getString(R.string.sdcardnotfound), Toast.LENGTH_SHORT).show();
        }
        this.folderPathView = (TextView) rootView.findViewById(R.id.folderpath);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        this.listView = (ListView) rootView.findViewById(R.id.list);
        this.listView.setEmptyView(rootView.findViewById(android.R.id.empty));
        this.listView.setOnItemClickListener(this.itemClickListener);
        // An empty list and adapter go in first, so the view has an adapter before the
        // asynchronous load replaces it.
        fileList = new ArrayList<>();
        fileAdapter = new FileListAdapter2(getActivity(), fileList);
        this.listView.setAdapter(fileAdapter);
        // The start folder is the external storage directory if that is a folder, otherwise
        // uccu152.udc.ÜŠ. For example, if that path is a regular file, udcu20ac$1.Ü€ is called
        // with it and the start still falls back to uccu152.udc.ÜŠ.
        String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        try {
            File defaultDirectory = new File(defaultPath);
            if (defaultDirectory.exists() && defaultDirectory.isDirectory()) {
                defaultPath = defaultDirectory.getAbsolutePath();
            } else {
                if (defaultDirectory.exists() && defaultDirectory.isFile()) {
                    FilenameUtils.getExtension(defaultDirectory.getName());
                    udcu20ac$1.Ü€(getActivity(), defaultDirectory);
                }
                defaultPath = uccu152.udc.ÜŠ;
            }
        } catch (Exception e) {
            defaultPath = uccu152.udc.ÜŠ;
        }
        try {
            File f = new File(defaultPath);
            // If the chosen path is not an existing folder, nothing is loaded, the list stays
            // empty and currentPath keeps whatever value it already had.
            if (f.exists() && f.isDirectory()) {
                browseTo(f.getAbsolutePath());
            }
        } catch (Exception ex) {
            Toast.makeText(getActivity(), "cannot load filesystem", Toast.LENGTH_SHORT).show();
        }
        this.streamDao = new StreamDao(getActivity());
        // The button listeners run only on a click, after this method returns, so wiring them
        // after the first load starts is enough.
        this.backButton = (ImageButton) rootView.findViewById(R.id.backbutton);
        this.backButton.setOnClickListener(new BackButtonListener(this));
        this.homeButton = (ImageButton) rootView.findViewById(R.id.homebutton);
        this.homeButton.setOnClickListener(new HomeButtonListener(this));
        this.refreshButton = (ImageButton) rootView.findViewById(R.id.refreshbutton);
        this.refreshButton.setOnClickListener(new RefreshButtonListener(this));
        // Makes a long press on the list call onCreateContextMenu.
        registerForContextMenu(this.listView);
        return rootView;
    }

    public final void onDestroy() {
        super.onDestroy();
    }

    public final void onPause() {
        super.onPause();
    }

    public final void onResume() {
        super.onResume();
        // Repeats on every resume the uccu152.udc.Ü€ call made in onCreateView.
        uccu152.udc.Ü€(getActivity());
    }

    public final String buildUrl(String path) {
        return "http://" + GseWebService.getLocalIp(getActivity()) + ":" + MimeTypes.serverPort + "/" + path;
    }
}
