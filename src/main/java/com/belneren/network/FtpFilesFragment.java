/*
 * Shows one folder of an FTP server as a list and starts downloads from it. onCreateView reads the
 * server's connection details from MediaHelper.selectedChannel, makes the local download folder
 * and lists either the root or the folder that was open before. openDirectory is the single way to
 * change folder: it records currentPath and atRoot, then LoadFilesTask logs in on a worker thread,
 * lists the folder and swaps in a new adapter. The click listeners call back into openDirectory,
 * setBackVisible and downloadFile. currentPath and adapter are static, so they outlive the view
 * and are shared with other code. Each listing opens and closes its own connection.
 */
package com.belneren.network;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.MediaHelper;
import com.belneren.mediacenter.R;
import com.belneren.samba.GseWebService;
import com.belneren.samba.MimeTypes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * The "FTP Server" tab: lists one folder of the server chosen in ServerListFragment
 * (MediaHelper.selectedChannel) and starts downloads from it.
 */
public class FtpFilesFragment extends Fragment {

	// Current remote folder, without a trailing "/"
	public static String currentPath;
	static SharedPreferences prefs;
	/**
	 * Replaced by a new instance after every successful listing rather than updated, so a stored
	 * reference can go stale.
	 */
	static FtpFileAdapter adapter;

	String rootPath;
	String host;
	String port;
	String username;
	String password;

	ListView listView;
	ImageButton backButton;
	private ProgressBar progressBar;
	/**
	 * Starts true, so a first view lists rootPath; openDirectory keeps it current.
	 */
	boolean atRoot = true;
	boolean searchActive;

	public FtpFilesFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.ftp_browser, container, false);
		// The fields are copied as the entry stores them: the name is the host, the url the user
		// name and the local folder the FTP root path.
		StreamEntry server = MediaHelper.selectedChannel;
		host = server.getName();
		port = server.getPort();
		username = server.getUrl();
		password = server.getPassword();
		rootPath = server.getLocalDir();
		// Makes the download folder before any download starts. An existing folder is fine, and
		// the result is ignored.
		new File(MediaHelper.ftpDownloadDir).mkdirs();

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		listView = (ListView) rootView.findViewById(R.id.list);
		listView.setEmptyView(rootView.findViewById(android.R.id.empty));
		listView.setOnItemClickListener(new FtpEntryClickListener(this));
		// An empty list until LoadFilesTask finishes, so the empty view shows meanwhile.
		adapter = new FtpFileAdapter(getActivity(), new ArrayList<FTPFile>());
		listView.setAdapter(adapter);
		backButton = (ImageButton) rootView.findViewById(R.id.backbutton);
		backButton.setOnClickListener(new ParentDirectoryClickListener(this));
		rootView.findViewById(R.id.homebutton).setOnClickListener(new DirectoryClickListener(this));
		// a new view (back from the other tab) shows the folder left open
		setBackVisible(!atRoot);
		// When the view is rebuilt, currentPath still holds the last folder because it is static.
		openDirectory(atRoot ? rootPath : currentPath);
		return rootView;
	}

	/**
	 * Lists path on a worker thread; currentPath is path from now on.
	 */
	void openDirectory(String path) {
		currentPath = path;
		// Plain string comparison, so "/pub/" and "/pub" count as different folders.
		atRoot = path.equals(rootPath);
		new LoadFilesTask(path).execute();
	}

	void setBackVisible(boolean visible) {
		backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	void downloadFile(FTPFile file) {
		// The name is appended directly, so ftpDownloadDir must end with a separator for the file
		// to land inside it.
		String localPath = MediaHelper.ftpDownloadDir + file.getName();
		NotificationManager notificationManager = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity());
		builder.setContentTitle("Downloading " + file.getName() + " ...")
				.setContentText("Download in progress")
				.setSmallIcon(R.drawable.ic_about);
		Toast.makeText(getActivity(), "Check progress on Notification", Toast.LENGTH_SHORT).show();
		// currentPath is read now, so moving to another folder while the download runs doesn't
		// change the folder it reads from.
		new Thread(new FtpDownloadTask(this, file, currentPath, localPath, builder,
				notificationManager, file.hashCode())).start();
	}

	/**
	 * URL of remotePath on the app's own web server (GseWebService), which reads the file from
	 * the FTP server named in MimeTypes.
	 */
	static String buildStreamUrl(FtpFilesFragment fragment, String remotePath) {
		// "/" is left unescaped, so "/Music/My Song.mp3" becomes ".../ftp/Music/My%20Song.mp3";
		// MimeTypes cuts "/ftp" off and gets the path back.
		return "http://" + GseWebService.getLocalIp(fragment.getActivity()) + ":"
				+ MimeTypes.serverPort + "/ftp" + Uri.encode(remotePath, "/");
	}

	final class LoadFilesTask extends AsyncTask<Void, Void, ArrayList<FTPFile>> {
		private String path;
		private String error;

		LoadFilesTask(String path) {
			this.path = path;
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<FTPFile> doInBackground(Void... params) {
			FTPClient client = new FTPClient();
			// Set before connect, because the client uses the encoding for the control connection
			// that connect opens.
			client.setControlEncoding("UTF-8");
			client.setAutodetectUTF8(true);
			String user = username;
			String pass = password;
			// the same default credentials as FtpDownloadTask
			if (user.length() == 0 && pass.length() == 0) {
				user = "guest";
				pass = "guest";
			}
			try {
				// A non-numeric port throws NumberFormatException, which the catch below turns
				// into the error toast.
				client.connect(host, Integer.parseInt(port.trim()));
				if (!client.login(user, pass)) {
					error = client.getReplyString();
					return null;
				}
				// Passive mode has to be set before listFiles, so the data connection is opened
				// from the device.
				client.enterLocalPassiveMode();
				ArrayList<FTPFile> files = new ArrayList<FTPFile>();
				for (FTPFile file : client.listFiles(path)) {
					// Servers may list the folder itself and its parent; leaving them out means
					// only real entries can be clicked.
					if (!file.getName().equals(".") && !file.getName().equals("..")) {
						files.add(file);
					}
				}
				client.logout();
				return files;
			} catch (Exception e) {
				error = e.getMessage();
				return null;
			} finally {
				// Runs on every path, including a failed login and an exception.
				try {
					client.disconnect();
				} catch (IOException e) {
				}
			}
		}

		@Override
		protected void onPostExecute(ArrayList<FTPFile> files) {
			// The fragment may have been detached while the task ran, and then getActivity() has
			// no activity to show a toast.
			if (!isAdded()) {
				return;
			}
			progressBar.setVisibility(View.GONE);
			// null always means failure; error then holds the server's reply or the exception
			// message.
			if (files == null) {
				Toast.makeText(getActivity(), "Cannot open " + host + ": " + error,
						Toast.LENGTH_LONG).show();
				return;
			}
			// The list is replaced as a whole, so scroll position and old rows are dropped.
			adapter = new FtpFileAdapter(getActivity(), files);
			listView.setAdapter(adapter);
		}
	}
}
