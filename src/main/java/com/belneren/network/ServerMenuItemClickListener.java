/*
 * Handles the server list's popup menu: one item opens the network scanner activity, the other
 * shows an add-server dialog kept in the fragment's dialog field.
 */
package com.belneren.network;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.belneren.mediacenter.R;
import com.belneren.samba.ActivityScanner;

final class ServerMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
   private ServerListFragment fragment;

   ServerMenuItemClickListener(ServerListFragment fragment) {
       this.fragment = fragment;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
       switch (item.getItemId()) {
           case R.id.SCAN_NETWORK:
               Intent intent = new Intent(fragment.getActivity(), ActivityScanner.class);
               fragment.startActivity(intent);
               break;
           case R.id.ADD_ftpSERVER:
               // only open a new dialog if none is currently showing
               if (fragment.dialog == null || !fragment.dialog.isShowing()) {
                   fragment.dialog = fragment.createAddDialog(null, "ftpservers");
                   fragment.dialog.show();
               }
               break;
       }
       // true is returned for every item, so the menu treats any click as consumed, even one that
       // matches neither case.
       return true;
   }
}
