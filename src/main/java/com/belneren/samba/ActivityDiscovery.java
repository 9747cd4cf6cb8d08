/*
 * Scans the device's Wi-Fi subnet for hosts and lists them, then offers to add a chosen host as a
 * server through a dialog. refreshRange turns the current Wi-Fi address and prefix into the range
 * that startScan hands to a ScanTask. The task reports each host through addHost, which appends it
 * to hosts and adds a matching null row to deviceAdapter. getView then reads each host back from
 * hosts by row position. When the scan ends, onScanFinished resets the button and progress bars,
 * and results returned from a child activity replace hosts at their stored index.
 */
package com.belneren.samba;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.R;

import java.util.ArrayList;
import java.util.List;

public final class ActivityDiscovery extends NetworkActivity implements AdapterView.OnItemClickListener 
{
	/**
	 * Hash of the Wi-Fi state the range was last computed for, so the range is rebuilt only when
	 * that state changes.
	 */
	private int lastHash = 0;
	/**
	 * Despite its name, this holds the device's own IPv4 address as a long, and the range is
	 * derived from it.
	 */
	long networkBase = 0;
	long rangeStart = 0;
	long rangeEnd = 0;
	private static LayoutInflater inflater = null;
	/**
	 * Stays null until startScan runs, so addHost and onItemClick depend on a scan having started
	 * first.
	 */
	List<HostEntry> hosts = null;
	DeviceListAdapter deviceAdapter;
	ScanTask scanTask = null;
	AlertDialog dialog;
	private Button scanButton;

	/**
	 * The server-IP field is prefilled from the entry's name; Add hands the inflated view and
	 * label to AddServerSaveListener to read the fields back.
	 */
	static AlertDialog createAddServerDialog(final ActivityDiscovery discovery, final StreamEntry entry, final String label) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(discovery);
		final View view = discovery.getLayoutInflater().inflate(R.layout.add_samberserver, null);
		((EditText) view.findViewById(R.id.serverip)).setText(entry.getName());
		builder.setView(view).setPositiveButton("Add", new AddServerSaveListener(discovery, view, label))
				.setNegativeButton("Cancel", new DialogCancelListener(discovery)).setIcon(R.drawable.ic_launcher2);
		return builder.create();
	}

	static void startScan(final ActivityDiscovery discovery) {
		// scan method selector, always the default one
		int method = 0;
		try {
			// Parsing a constant always yields 0, so the default branch and DefaultScanTask are
			// always used.
			method = Integer.parseInt("0");
		} catch (NumberFormatException e) {
		}
		switch (method) {
		case 1:
			discovery.scanTask = new AlternateScanTask(discovery);
			break;
		case 2:
			break;
		default:
			discovery.scanTask = new DefaultScanTask(discovery);
			break;
		}
		// The range has to be set before execute, because the task reads it once it is running.
		discovery.scanTask.setRange(discovery.networkBase, discovery.rangeStart, discovery.rangeEnd);
		discovery.scanTask.execute(new Void[0]);
		discovery.showToast("Start Scanning .... ");
		discovery.setProgressBarVisibility(true);
		discovery.setProgressBarIndeterminateVisibility(true);
		// The adapter is cleared and hosts is replaced together, so row positions and list indexes
		// start again from 0 in step.
		discovery.deviceAdapter.clear();
		discovery.hosts = new ArrayList<HostEntry>();
	}


	@Override
	protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
		case 1:
			if ((resultCode == RESULT_OK) && (data != null) && (data.hasExtra("com.belneren.mediacenter.extra"))) {
				final HostEntry he = data.getParcelableExtra("com.belneren.mediacenter.extra");
				if (he != null) {
					// The returned entry carries the index addHost gave it, so it overwrites that
					// same slot and keeps rows and hosts aligned.
					hosts.set(he.index, he);

				}

			}
			break;

		default:
			break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Both progress features have to be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.networkscan);

		// The inflater is static and shared by every DeviceListAdapter, and it is replaced each
		// time an activity instance is created.
		inflater = LayoutInflater.from(context);

		scanButton = (Button) findViewById(R.id.btn_discover);
		scanButton.setOnClickListener(new RescanClickListener(this));

		deviceAdapter = new DeviceListAdapter(context);

		final ListView mscanlistView = (ListView) findViewById(R.id.output);
		mscanlistView.setAdapter(deviceAdapter);
		mscanlistView.setItemsCanFocus(false);
		mscanlistView.setOnItemClickListener(this);

	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		

		return true;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Row position equals the index in hosts, because every row was added by addHost at the
		// same moment as its entry.
		final HostEntry candidate = hosts.get(position);
		final AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setItems(new CharSequence[] {
            "Add this Device"
			}, new AddServerConfirmListener(this, candidate));

        adb.setNegativeButton("Cancel", null);
        adb.show();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
	
		return (false);
	}

	@Override
	public final void onResume() {

		super.onResume();

	}

	@Override
	protected final void stopScan() {
		// Cancelling with interruption stops a running scan; nulling the field lets onScanFinished
		// and a later startScan see that no task is active.
		if(scanTask!=null){
        scanTask.cancel(true);
        scanTask = null;
		}
	}

	
	public final void onScanFinished() {
		scanTask = null;
		scanButton.setClickable(true);
		scanButton.setEnabled(true);
		scanButton.setText("Finnish/Scan again");
		// After the first scan, the button gets RescanClickListenerAlt instead of the
		// RescanClickListener set in onCreate.
		scanButton.setOnClickListener(new RescanClickListenerAlt(this));
		setProgressBarVisibility(false);
		setProgressBarIndeterminateVisibility(false);
	}

	@Override
	protected final void refreshRange() {
		if (lastHash != wifi.hashCode())
		{
			lastHash = wifi.hashCode();
			stopScan();
			networkBase = IpUtils.toLong(wifi.ip);
			int hostBits = 32 - wifi.prefixLength;
			if (wifi.prefixLength < 31) {
				rangeStart = (networkBase >> hostBits) << hostBits;
				rangeStart++; //exclude 'network' address
				rangeEnd = rangeStart | ((1 << hostBits) - 1);
				rangeEnd--; //exclude 'broadcast' address
			} else { //no network or broadcast address to exclude for /31 and /32
				rangeStart = (networkBase >> hostBits) << hostBits;
				rangeEnd = rangeStart | ((1 << hostBits) - 1);
			}
		}

	}

	
	public final void addHost(final HostEntry host) {
		// The index is recorded before adding so the entry knows its own slot; onActivityResult
		// uses it to write the entry back.
		host.index = hosts.size();
		hosts.add(host);
		// A null item only grows the adapter's count and triggers a redraw; the row's data comes
		// from hosts in getView.
		deviceAdapter.add(null);
	}

	
	public final void showToast(final String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * ArrayAdapter over null placeholders whose count mirrors hosts; getView builds each row from
	 * hosts.get(position).
	 */
	final class DeviceListAdapter extends ArrayAdapter<Void> 
	{
		private final ActivityDiscovery outer = ActivityDiscovery.this;

		public DeviceListAdapter(final Context context) {
			super(context, R.layout.listhostaddress, R.id.list);
		}

		@SuppressWarnings("deprecation")
		@Override
		public final View getView(final int position, View convertView, final ViewGroup parent) {
			final View row;
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				row = inflater.inflate(R.layout.listhostaddress, null);
				holder = new ViewHolder();
				holder.listText = (TextView) row.findViewById(R.id.listtext);
				holder.macText = (TextView) row.findViewById(R.id.mac);
				holder.vendorText = (TextView) row.findViewById(R.id.vendor);
				holder.logoView = (ImageView) row.findViewById(R.id.logo);
				row.setTag(holder);
			} else {
				row = convertView;
				holder = (ViewHolder) row.getTag();
			}
			final HostEntry he = hosts.get(position);
          // Type 0 always gets the router icon. The other two branches pick the same icon by
          // matching substrings in the lowercased hostname, checked in order: ipad, iphone,
          // android, chromecast, then the generic server icon.
          if (he.deviceType == 0) {
				 holder.logoView.setImageResource(R.drawable.gse_menu_router);
			}
			else if (he.status != 1 && he.hardwareAddress.equals("00:00:00:00:00:00")) 
			{
					if (he.hostname != null && he.hostname.toLowerCase().contains("ipad")) {
						holder.logoView.setImageResource(R.drawable.gse_menu_ipad);
					} else if (he.hostname != null && he.hostname.toLowerCase().contains("iphone")) {
						holder.logoView.setImageResource(R.drawable.gse_menu_iphone);
					}  
					else if (he.hostname != null && he.hostname.toLowerCase().contains("android")) 
					{
						holder.logoView.setImageResource(R.drawable.gse_menu_androidphone);			
					}
					else if (he.hostname != null && he.hostname.toLowerCase().contains("chromecast")) 
					{ holder.logoView.setImageResource(R.drawable.gse_menu_chromecast);} 
					else 
					{
						holder.logoView.setImageResource(R.drawable.gse_menu_server1);
					}    
			}
			else 
			{

					if (he.hostname != null && he.hostname.toLowerCase().contains("ipad")) {
						holder.logoView.setImageResource(R.drawable.gse_menu_ipad);
					} else if (he.hostname != null && he.hostname.toLowerCase().contains("iphone")) {
						holder.logoView.setImageResource(R.drawable.gse_menu_iphone);
					}  
					else if (he.hostname != null && he.hostname.toLowerCase().contains("android")) 
					{
						holder.logoView.setImageResource(R.drawable.gse_menu_androidphone);			
					}
					else if (he.hostname != null && he.hostname.toLowerCase().contains("chromecast")) 
					{ holder.logoView.setImageResource(R.drawable.gse_menu_chromecast);} 
					else 
					{
						holder.logoView.setImageResource(R.drawable.gse_menu_server1);
					}  
			} 
						
			if ((he.hostname == null) || (he.hostname.equals(he.ipAddress))) {
				holder.listText.setText(he.ipAddress);
			} else {
				holder.listText.setText(he.hostname + " (" + he.ipAddress + ")");
			}

			// An all-zero hardware address hides the MAC and vendor lines; otherwise a missing
			// vendor shows the info_unknown string.
			if (!he.hardwareAddress.equals("00:00:00:00:00:00")) {
				
				holder.macText.setText(he.hardwareAddress);
				if (he.vendor != null) {
					holder.vendorText.setText(he.vendor);
				} else {
					holder.vendorText.setText(R.string.info_unknown);
				}
				holder.macText.setVisibility(View.VISIBLE);
				holder.vendorText.setVisibility(View.VISIBLE);
			} else {
				holder.macText.setVisibility(View.GONE);
				holder.vendorText.setVisibility(View.GONE);
			}
			return row;
		}
	}

	/**
	 * Caches a row's child views in the row's tag so getView can refill a recycled row without new
	 * lookups.
	 */
	static final class ViewHolder {
		ImageView logoView;
		TextView listText;
		TextView vendorText;
		TextView macText;

	}
}
